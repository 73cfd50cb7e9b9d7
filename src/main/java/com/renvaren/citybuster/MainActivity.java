/*
 * Hosts the Unity game as its Android activity and gives the Unity side a set of public methods
 * for ads, Flurry analytics, sharing, rating, vibration, notifications, a daily bonus counter and
 * device-quality probes. Calls that touch views or ad SDKs do not act directly: they post a
 * message code to MyHandler, whose handleMessage does the work on the main thread. Ad SDK events
 * come back through the DoodleAdsListener callbacks and go on to Unity through UnitySendMessage.
 * onCreate must run first, because it reads device stats, assigns the AB group and starts Flurry,
 * loads the ads-free and notification flags, opens the daily-bonus store and shows a scaled
 * loading overlay until Unity asks to hide it. Play-time and exit-page values that Unity reports
 * along the way are logged to Flurry in onDestroy.
 */
package com.renvaren.citybuster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.BannerSize;
import com.doodlemobile.helper.DAdsConfig;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity implements DoodleAdsListener {

	/**
	 * Public message code posted by internalBilling; its value sits far above the private HANDLER_
	 * codes (1 to 16), so the two sets never collide in handleMessage.
	 */
	public static final int MSG_CALL_BILLING = 100001;
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage from the ad callbacks, so
	 * it must match an object in the running Unity scene.
	 */
	public static String UnityPlatformObjName = "Platform";
	/**
	 * Last per-session and total play times passed to saveGamePlayTime; SaveInfoOnAppQuit buckets
	 * them as minutes, as its event labels show.
	 */
	private long gamePlay;
	private long totalPlay;
	/**
	 * Logged as the exit page when Unity never calls saveGameExitPage.
	 */
	private String exitPageName = "NoData"; 
	/**
	 * Kept in step with the "adsFree" key of prefs; while true, banner and interstitial requests
	 * return early, but video ads are still shown.
	 */
	private boolean adsFree;
	/**
	 * Set by vibrate and read by the handler when HANDLER_VIBRATE arrives, so a second vibrate
	 * call made before the first is handled overwrites both values.
	 */
	private long vibrateTime = 20;
	private int vibrateAmplitude = 20;

	private SharedPreferences prefs;
	private RelativeLayout fakeLoading;
	/**
	 * Stamped at the end of onCreate; internalGetTimeLeft measures against it.
	 */
	private long endLoadingTime;
	private Vibrator vibrator;
	
	private final String ABTest_CurType_Key="ABTest_Type";
	private final String ABTest_Prefs_Key="ABTest";
	private final String ABTest_GamePlay_Key="ABTest_GamePlay_Key";
	private final String ABTest_Level_Key="ABTest_Level_Key";
	private final String ABTest_Theme_Key="ABTest_Theme_Key";
	/**
	 * Key that holds the stored AB group: 0 or 1 for a new player, 2 for a player who already had
	 * game progress.
	 */
	private final String ABTest_Level_Key_1="ABTest_Level_Key_1";
	/**
	 * Group returned by SetABTest (0, 1 or 2); getCurrentABType folds 2 into 1 before handing it
	 * to Unity.
	 */
	private int CurABType=0;
	/**
	 * Suffix ("A", "B" or "Upgrade") appended to the Flurry version name; saveABTestPostfix can
	 * change it later, but by then the version name is already sent.
	 */
	private String abTestPostfix="A";
	private BannerSize bannerSize = BannerSize.BANNER;
	
	/**
	 * Assigns the group once and then keeps it. On first run the key is absent, so a player whose
	 * PlayerPrefs already hold IsFirstPlayLevel gets 2, and anyone else gets 0 or 1 at random.
	 * Every later call just reads the stored value. commit writes synchronously, so the group is
	 * on disk before Flurry is configured.
	 */
	private int SetABTest()
    {
        SharedPreferences ABTestSharedPrefs = getSharedPreferences(ABTest_Prefs_Key, Context.MODE_PRIVATE);
        
        if (!ABTestSharedPrefs.contains(ABTest_Level_Key_1))
        {
        	boolean NotFirstPlay = false;
			// Unity keeps PlayerPrefs on Android in this SharedPreferences file, so a key the game
			// has already written marks a player who has played before.
			SharedPreferences prefs = getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
			if(prefs.contains("IsFirstPlayLevel"))
				NotFirstPlay = true;
			
			if(NotFirstPlay)
			{
				ABTestSharedPrefs.edit().putInt(ABTest_Level_Key_1,2).commit();
			}
			else
			{
				// Splits new players roughly half and half between groups 0 and 1.
				if(Math.random()<0.5)
	        	{
	        		ABTestSharedPrefs.edit().putInt(ABTest_Level_Key_1,0).commit();
	        	}
	        	else
	            {
	        		ABTestSharedPrefs.edit().putInt(ABTest_Level_Key_1,1).commit();
	            }
			}
        }
        return ABTestSharedPrefs.getInt(ABTest_Level_Key_1,0);          
    }
    
    /**
     * Builds the Flurry version name from the app's versionName plus the group suffix and starts
     * Flurry with it. For example, versionName "1.2" in group 1 gives "1.2-B". If the package
     * lookup fails, the name becomes "Unkown-B".
     */
    private void SetABTestFlurryName()
    {    	
    	CurABType=SetABTest();
    	
    	// Group 2, or any value other than 0 or 1, keeps this suffix.
    	abTestPostfix="Upgrade";//原有的老用户
    	if(CurABType==0)
    	{
    		abTestPostfix="A";    	    	
    	}
    	else if(CurABType==1)
    	{
    		abTestPostfix="B";    		
    	}
    	Log.i("ABTest","current ab type is " +CurABType+" "+abTestPostfix);
    	
    	String FlurryVersionName="Unkown";
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            FlurryVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FlurryVersionName=FlurryVersionName+"-"+abTestPostfix;
    	Log.i("FlurryTest",FlurryVersionName);
    			
        new FlurryAgent.Builder()
    	.withDataSaleOptOut(false) //if not set default is false
    	.withCaptureUncaughtExceptions(true)
    	.withIncludeBackgroundSessionsInMetrics(true)
    	.withLogLevel(Log.VERBOSE)
    	.withLogEnabled(false)
    	.build(this, "FLURRY_API_KEY");
        
     FlurryAgent.setVersionName(FlurryVersionName);
    }
	
	private void SetNormalFlurryName()
	{
		String FlurryVersionName="Unkown";
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            FlurryVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        boolean NotFirstPlay = false;
		SharedPreferences prefs = getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
		if(prefs.contains("IsFirstPlayLevel"))
			NotFirstPlay = true;
		if(NotFirstPlay)
			FlurryVersionName=FlurryVersionName+"-upgrade";
		FlurryAgent.setVersionName(FlurryVersionName);
		new FlurryAgent.Builder()
		.withLogEnabled(false)
		.build(this, "FLURRY_API_KEY"); 
	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			if (hasFocus)
			{
				// Immersive sticky flags can be cleared while the window lacks focus (for example,
				// behind a dialog or a full-screen ad), so they are reapplied on every focus gain
				// to keep the game full screen.
				findViewById(android.R.id.content).setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Device probes run before super.onCreate starts the Unity player; if one fails, its field
		// keeps its default (0 MB, API 8).
		try {
			phoneMemory=_GetPhoneMemory(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			API_LEVEL=android.os.Build.VERSION.SDK_INT;
		} catch (Exception e) {
			e.printStackTrace();
		}		
		GetScreenPixel(); 
		super.onCreate(savedInstanceState);
		
		SetABTestFlurryName();

		// The "adsFree" file holds both the ads-free and the notification flags; setAdsFree and
		// setNotificationStatus write back to it.
		prefs = getSharedPreferences("adsFree", Context.MODE_PRIVATE);
		adsFree = prefs.getBoolean("adsFree", false);
		isNotificationOn = prefs.getBoolean("notification", true);
		// Opens the separate daily-bonus store; the static bonus methods need this to have run
		// first.
		init(this);
		
		View viewLoadingBG = getLayoutInflater().inflate(R.layout.main, null);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The navigation bar height is added so the overlay is laid out against the whole screen
		// that immersive mode exposes.
		int navigationBarSize = getNavigationBarHeight(this);
		float width = metrics.widthPixels;
		float height = metrics.heightPixels + navigationBarSize;

		{
			// The art is laid out for 720x1280, and the smaller ratio keeps its aspect. For
			// example, on a 1080x2400 screen scaleX is 1.5 and scaleY is 1.875, so scale is 1.5.
			// The logo becomes 744x462 px, with a left margin of 168 and a top margin of 312,
			// which puts its centre at about 22.7% of the height.
			float scaleX = width / 720.0f;
			float scaleY = height / 1280.0f;
			float scale = scaleX > scaleY ? scaleY : scaleX;

			ImageView logo = viewLoadingBG.findViewById(R.id.logo);
			int logoWidth = (int) (496.0f * scale);
			int logoHeight = (int) (308.0f * scale);
				
			RelativeLayout.LayoutParams params_logo = new RelativeLayout.LayoutParams(
					logo.getLayoutParams());
			params_logo.setMargins(
					(int) (width * 0.5f - logoWidth * 0.5f),
					(int) (height * 0.226562f - logoHeight * 0.5f),
					0, 0);
			params_logo.width = logoWidth;
			params_logo.height = logoHeight;
			logo.setLayoutParams(params_logo);

			
			// The loading text is 250x46 at design size, centred horizontally, with its centre at
			// three quarters of the screen height.
			ImageView loading = viewLoadingBG.findViewById(R.id.loadingtext);
			int loadingWidth = (int) (250.0f * scale);
			int loadingHeight = (int) (46.0f * scale);
			RelativeLayout.LayoutParams params_loading = new RelativeLayout.LayoutParams(
					loading.getLayoutParams());
			params_loading.setMargins(
					(int) (width * 0.5f - loadingWidth * 0.5f),
					(int) (height * 0.75f - loadingHeight * 0.5f), 0, 0);
			params_loading.width = loadingWidth;
			params_loading.height = loadingHeight;
			loading.setLayoutParams(params_loading);
		}

		// The overlay is added on top of the Unity view. It stays there until
		// HANDLER_FAKE_LOADING_HIDE hides fake_loading, which can be looked up only now that the
		// inflated views are in the window.
		addContentView(viewLoadingBG, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		fakeLoading = findViewById(R.id.fake_loading);
		
		endLoadingTime=System.currentTimeMillis();

		DoodleAds.setVideoShowStrategy(DoodleAds.VideoShowStrategy.FirstFirst);
		
		// Passes this activity as the DoodleAdsListener that supplies the ad configs below and
		// receives the ad callbacks.
		DoodleAds.onCreate(this, this);
		// Facebook setup runs only on API 15 and above, and any exception is swallowed so that it
		// cannot stop startup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			try
			{
				FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
				FacebookSdk.sdkInitialize(getApplicationContext());
				AppEventsLogger.activateApp(this);
			}catch(Exception e) {}
		}
		
		
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		Log.i("Vibrate","has vibrate "+vibrator.hasVibrator());
		
		Log.i("ForQuality","Phone Model android "+getModel());
		Log.i("ForQuality","Phone Memeory " + getPhoneMemory());
		Log.i("ForQuality","Android Version "+ getAPILevel());
		Log.i("ForQuality","Screen Pixel : "+ ScreenWidthPixel+"*"+ScreenHeightPixel +" "+ ScreenPixelCount);
	}

	/**
	 * Looks up the system dimen by name and returns -1 when the platform has no such resource.
	 */
	public static int getNavigationBarHeight(Context c) {
		Resources resources = c.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return -1;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public BannerConfig[] getAdmobBannerConfigs() {
		return new BannerConfig[]{new BannerConfig(AdsType.Admob, "ca-app-pub-0000000000000000/0000000000", true, BannerSize.BANNER)};
	}

	@Override
	public DAdsConfig[] getInterstitialConfigs() {
		// Six entries alternate Facebook and Admob using indexes 0 to 2, so each Var interstitial
		// array needs at least three ids.
		return new DAdsConfig[]{
				new DAdsConfig(AdsType.Facebook, Var.FBInterstitials[0]),
				new DAdsConfig(AdsType.Admob, Var.AdmobInterstitials[0]),
				new DAdsConfig(AdsType.Facebook, Var.FBInterstitials[1]),
				new DAdsConfig(AdsType.Admob, Var.AdmobInterstitials[1]),
				new DAdsConfig(AdsType.Facebook, Var.FBInterstitials[2]),
				new DAdsConfig(AdsType.Admob, Var.AdmobInterstitials[2]),
		};
	}

	@Override
	public void onInterstitialAdLoaded() {

	}

	@Override
	public void onInterstitialAdClosed() {
		UnityPlayer.UnitySendMessage(UnityPlatformObjName, "InterstitialClosedCallBack", "");
	}

	@Override
	public DAdsConfig[] getVideoAdsConfigs() {
		// Facebook and Admob ids alternate over indexes 0 to 2, with one Unity Ads rewardedVideo
		// placement last; each Var video array needs at least three ids.
		return new DAdsConfig[]{
				new DAdsConfig(AdsType.Facebook, Var.FacebookVideoId[0]),
				new DAdsConfig(AdsType.Admob, Var.AdmobVideoId[0]),
				new DAdsConfig(AdsType.Facebook, Var.FacebookVideoId[1]),
				new DAdsConfig(AdsType.Admob, Var.AdmobVideoId[1]),			
				new DAdsConfig(AdsType.Facebook, Var.FacebookVideoId[2]),
					new DAdsConfig(AdsType.Admob, Var.AdmobVideoId[2]),
				new DAdsConfig(AdsType.UnityAds, "UNITY_GAME_ID",  "rewardedVideo")
		};
	}

	@Override
	public void onVideoAdsReady(AdsType type) {
		// Sends the AdsType in string form, so Unity can tell which network is ready; the skipped
		// callback sends an empty string instead.
		UnityPlayer.UnitySendMessage(UnityPlatformObjName, "VideoAdsReadyCallBack", "" + type);
	}

	@Override
	public void onVideoShowStart(AdsType type) {

	}

	@Override
	public void onVideoAdsClosed(AdsType type) {
		UnityPlayer.UnitySendMessage(UnityPlatformObjName, "VideoAdsClosedCallBack", "" + type);
	}

	@Override
	public void onVideoAdsSkipped(AdsType type) {
		UnityPlayer.UnitySendMessage(UnityPlatformObjName, "VideoAdsSkippedCallBack", "");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry sessions follow the activity's visibility: they start here and end in onStop.
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DoodleAds.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		DoodleAds.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		DoodleAds.onDestroy();
		// Play-time and exit-page events use whatever Unity reported most recently before the
		// activity is destroyed.
		SaveInfoOnAppQuit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void internalCreateBilling(final String billingData) {
		
	}

	public void internalBilling(final String billingData) {
		myHandler.sendMessage(myHandler.obtainMessage(MSG_CALL_BILLING, billingData));
	}

	/**
	 * Unity calls these methods from its own thread, so ad and view work is posted to myHandler to
	 * run on the main thread; readiness checks read DoodleAds directly.
	 */
	public void internalShowAdsBanner() {
		Log.i("tag", "show banner call; adsFree=" + adsFree);
		if (adsFree)
			return;
		myHandler.sendEmptyMessage(HANDLER_ShowBanner);
	}
	
	public boolean internalBannerAdsReady() {
		Boolean isBannerReady = DoodleAds.isBannerLoaded();
		Log.i("android platfrom","internal banner ads ready call "+isBannerReady.toString());
		return isBannerReady;
	}

	public void internalHideAdsBanner() {
		myHandler.sendEmptyMessage(HANDLER_HideBanner);
	}

	public boolean internalIsInterstitialAdsReady() {
		Log.i("android platfrom","internal isinterstitial ready call");
		return DoodleAds.hasInterstitialAdsReady();
	}

	public void internalShowAdsInterstitial(){
		Log.i("tag", " adsFree=" + adsFree);
		if (adsFree)
			return;

		myHandler.sendEmptyMessage(HANDLER_ShowInterstitial);
	}

	public void internalShowVideoAds() {
		myHandler.sendEmptyMessage(HANDLER_ShowVideoAds);
	}

	public boolean internalIsVideoAdsReady() {
		boolean ready = DoodleAds.isVideoAdsReady();
		Log.d("doodleads test", "internal video is ready call " + ready);
		return ready;
	}

	public boolean internalIsAdsFree() {
		return adsFree;
	}

	/**
	 * Returns milliseconds until endLoadingTime. Because that value is stamped once at the end of
	 * onCreate, calls made later return zero or less, for example about -3000 three seconds later.
	 */
	public long internalGetTimeLeft() {
		return endLoadingTime - System.currentTimeMillis();
	}

	public long internalGetServerTime() {
		return 0;
	}


	public void internalHideFakeLoading() {
		Log.i("tag", "internalHideFakeLoading");
		myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
	}

	public void internalMoreGames()
	{
		myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
	}

	/**
	 * Opens the store page through the market: scheme; if no app handles it, the handler shows a
	 * toast instead.
	 */
	public void internalRating()
	{
		Log.i("tag", " rating game");
		myHandler.sendEmptyMessage(HANDLER_RATING);
	}

	public void flurryLogEvent(String eventName)
	{
		FlurryAgent.logEvent(eventName);
	}

	/**
	 * Wraps one key/value pair in a map, so each call logs an event with a single parameter.
	 */
	public void flurryLogEventMap(String eventName,String key,String value)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		FlurryAgent.logEvent(eventName, map);
	}

	// daily bonus
	private static final long XDAY=24*3600*1000L;
	/**
	 * Static state shared by all instances and loaded by init; every bonus method reads it, so
	 * init must run before any of them.
	 */
	private static SharedPreferences preferences;
	private static int bonusCount;
	private static long bonusTime;
	
	public int internalGetBonusCount()
	{
		return GetBonusCount(System.currentTimeMillis());
	}
	
	public int internalGetBonusAlreadyGet()
	{
		return GetBonusAlreadyGot();
	}
	
	public void internalSetBonusCount()
	{
		SetBonusCount(System.currentTimeMillis());
	}
	
	private static void InitDailyBonus()
	{
		// -1 means no bonus has ever been claimed, and a BonusTime of 0 means there is no claim
		// time yet.
		bonusCount = preferences.getInt("BonusCount", -1);
		bonusTime = preferences.getLong("BonusTime", 0);
	}

	public static void init(Context context)
	{
		preferences = context.getSharedPreferences(".dmgames_prefs", Context.MODE_PRIVATE);
		InitDailyBonus();
	}
	
	public static int GetBonusAlreadyGot()
	{
		return bonusCount;
	}
	
	/**
	 * Returns 0 when nothing was ever claimed, bonusCount + 1 when today's UTC day is at least one
	 * day past the last claim, and otherwise -1. For example, a claim at 23:59 UTC followed by a
	 * call at 00:01 gives offday 1, so the next bonus is offered after two minutes. A non-positive
	 * time, or a clock set backwards, gives -1.
	 */
	public static int GetBonusCount(long nowTime)
	{
		if(nowTime<=0)
		{
			return -1;
		}		
		
		long lastTime;
		if(bonusTime==0)
		{
			lastTime=nowTime;
		}
		else
		{
			lastTime=bonusTime;
		}
		
		long offday = nowTime/XDAY - lastTime/XDAY;
		if(bonusCount == -1)
		{
			return 0;
		}
		if (offday >= 1)
			return bonusCount + 1;

		return -1;
	}
	
	/**
	 * Records a claim using the same day rule: the first claim stores count 0, a claim on a later
	 * UTC day increments the count, and a second claim on the same day changes nothing. The count
	 * and the time are committed in two separate writes.
	 */
	public static void SetBonusCount(long nowTime)
	{
		if(nowTime<=0)
		{
			return;
		}	
		
		long lastTime;
		if(bonusTime==0)
		{
			lastTime=nowTime;
		}
		else
		{
			lastTime=bonusTime;
		}
		
		long offday = nowTime/XDAY- lastTime/XDAY;
		if(bonusCount==-1)
		{
			bonusCount=0;
			bonusTime=nowTime;
			preferences.edit().putInt("BonusCount",bonusCount).commit();
			preferences.edit().putLong("BonusTime",bonusTime).commit();
		}
		else
		{
			if(offday>0)
			{
				bonusCount++;
				bonusTime=nowTime;
				preferences.edit().putInt("BonusCount",bonusCount).commit();
				preferences.edit().putLong("BonusTime",bonusTime).commit();
			}
		}
	}
	
	// daily bonus end
	
	private boolean test = true;

	/**
	 * Created in a field initializer with no Looper argument, so it binds to the thread that
	 * constructs the activity, which is the main thread.
	 */
	private MyHandler myHandler = new MyHandler();

	private final int HANDLER_FAKE_LOADING_HIDE = 1;

	private final int HANDLER_ShowBanner = 2;
	private final int HANDLER_HideBanner = 3;
	private final int HANDLER_ShowInterstitial = 4;
	private final int HANDLER_ShowVideoAds = 5;

	private final int HANDLER_BILLING_CREATE = 8;
	private final int HANDLER_SHOW_TOAST_LONG = 9;
	private final int HANDLER_SHOW_TOAST_SHORT = 10;

	private final int HANDLER_MOREGAMES = 11;

	private final int HANDLER_RATING = 12;
	
	private final int HANDLER_VIBRATE = 15;
	private final int HANDLER_VIBRATE_NEW = 16;

	/**
	 * The whole switch runs inside a try, so a failing SDK or view call is logged instead of
	 * escaping into the main looper.
	 */
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what)
				{
					case HANDLER_VIBRATE_NEW:
						break;
					case HANDLER_VIBRATE:
						// Amplitude is applied only on API 26 and above when the hardware supports
						// it; otherwise the vibration uses duration alone.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator.hasAmplitudeControl()) {
							// API 26+ with amplitude control
							vibrator.vibrate(VibrationEffect.createOneShot(vibrateTime, vibrateAmplitude));
						} else {
							vibrator.vibrate(vibrateTime);
						}
						break;
					case MSG_CALL_BILLING:
						break;

					case HANDLER_BILLING_CREATE:
						break;

					case HANDLER_FAKE_LOADING_HIDE:
						fakeLoading.setVisibility(View.GONE);
						break;
					case HANDLER_ShowBanner:
						DoodleAds.showBanner(true);
						break;
					case HANDLER_HideBanner:
						DoodleAds.showBanner(false);
						break;
					case HANDLER_ShowInterstitial:
						DoodleAds.showInterstitial();
						break;
					case HANDLER_ShowVideoAds:
						Log.d("doodleads","show video ads");
						DoodleAds.showVideoAds();
						break;
					case HANDLER_SHOW_TOAST_LONG:
						// A null text, for example from showToastLong(null), shows no toast.
						if(msg.obj != null)
							Toast.makeText(MainActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
						break;
					case HANDLER_SHOW_TOAST_SHORT:
						if(msg.obj != null)
							Toast.makeText(MainActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case HANDLER_MOREGAMES:
						break;
					case HANDLER_RATING:
						Intent rate = new Intent(Intent.ACTION_VIEW);
						rate.setData(Uri.parse("market://details?id="+ getPackageName()));
						try {
							startActivity(rate);
						} catch (Exception e) {
							Toast.makeText(MainActivity.this, "Market Not Work", Toast.LENGTH_LONG).show();
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public String getModel()
	{
		return android.os.Build.MODEL;
	}

	/**
	 * Builds and starts the share chooser on the UI thread. The image is shared only when the path
	 * names an existing regular file; otherwise a text message with the app name and score is
	 * sent. FLAG_ACTIVITY_NEW_TASK is set on the intent before it is wrapped in the chooser.
	 */
	public void shareImage(final String mImagePath, final String text, final int points)
	{
        runOnUiThread(new Runnable() {
			@Override
		      public void run() {

				boolean isTextOnly = true;
				Intent intent = new Intent(
						Intent.ACTION_SEND);

				if (mImagePath != null && !mImagePath.equals(""))
				{
					File file = new File(mImagePath);
					if (file.exists() && file.isFile())
						isTextOnly = false;
				}

				if (isTextOnly)
				{
					intent.setType("text/plain");
					// With points 120, the text reads "...My best score is 120,come and beat me
					// now!..." followed by the store link for this package.
					intent.putExtra(Intent.EXTRA_TEXT, text
							+ '"' + getString(R.string.app_name) + '"'
							+ " This game is so AWESOME！My best score is "
							+ points + ",come and beat me now！Download from Google Play! https://play.google.com/store/apps/details?id="
							+ getPackageName() + "&referrer=utm_source%3Dshare");
				}
				else
				{
					intent.setType("image/png");
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(mImagePath)));
				}

				intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.app_name));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "Share image using"));
			}
		});

	}

	/**
	 * Passes the text as the message object, and the handler shows it on the main thread; the
	 * toast methods can therefore be called from any thread.
	 */
	public void showToastLong(String msg)
	{
		try {
			myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_LONG,msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToastShort(String msg)
	{
		try {
			myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_SHORT,msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults that last until onCreate probes the device; the default pixel count is 720 x 1280 =
	 * 921600.
	 */
	private int API_LEVEL = 8;
	private long ScreenHeightPixel = 1280;  
	private long ScreenWidthPixel = 720;
	private long ScreenPixelCount = ScreenHeightPixel * ScreenWidthPixel;
	private long phoneMemory = 0;	
	
	public int getAPILevel()
	{
		return API_LEVEL;
	}
	
	public long getPhoneMemory()
	{
		return phoneMemory;
	}
	
	public long getScreenPixelCount()
	{
		return ScreenPixelCount;
	}
	
	/**
	 * On API 17 and above real metrics include the system bars, while older versions report only
	 * the app area, so the same device can yield different counts.
	 */
	public void GetScreenPixel() 
	{
		DisplayMetrics dm = new DisplayMetrics();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
	    {
	        /**
	         * Note that these values include any screen decorations, such as the status bar and the 
	         * soft navigation bar if present
	         */
	        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
	    }
	    else
	    {
	    	/**
	         * These values include only the actual app screen (excluding any screen decorations).
	         */
	    	getWindowManager().getDefaultDisplay().getMetrics(dm);
	    }
		
		ScreenHeightPixel = dm.heightPixels;
		ScreenWidthPixel = dm.widthPixels;
		ScreenPixelCount = ScreenHeightPixel * ScreenWidthPixel;
	}
	
	/**
	 * Each of the API level, memory and screen is scored 0, 100, 200 or 300, and the smallest
	 * score wins, so the weakest part decides. For example, API 29, 4096 MB and 1080x2340 give
	 * 300. The same phone with 1500 MB gives 100. Below API 18 the result is always 0. The screen
	 * scores 300 at 921600 pixels or more and 100 otherwise.
	 */
	public int getPhoneQuality() 
	{
		int apiLvScore = 0;
		if(getAPILevel()>=18)
		{
			apiLvScore = 100;
			if (getAPILevel() >= 21)
				apiLvScore = 200;
			if (getAPILevel() >= 21&&getAPILevel() <= 26)
				apiLvScore = 200;
			if (getAPILevel() > 26)
				apiLvScore = 300;
		}
		
		if(apiLvScore>300)
		{
			apiLvScore=300;
		}			
		
		int memoryScore = 0;	
		if (getPhoneMemory() >= 1000)
		{
			memoryScore = 100;
		}
		if(getPhoneMemory() >= 2000)
		{
			memoryScore = 200;
		}
		if (getPhoneMemory() >= 3000)
		{
			memoryScore = 300;
		}
		
		int pixelCountScore = 100;
		if (getScreenPixelCount() >= 921600)
		{
			pixelCountScore = 300;
		}
		
		int qualityScore = Math.min(Math.min(apiLvScore, memoryScore), pixelCountScore);
		
		Log.i("ForQuality",""+qualityScore);
		
		return qualityScore;
	}
	
	private boolean isNotificationOn = true;
	
	public boolean isNotificationOn() {
		return isNotificationOn;
	}

	/**
	 * Updates the in-memory flag first; if the prefs write fails, the flag still changes for this
	 * session.
	 */
	public void setNotificationStatus(boolean status) {
		isNotificationOn = status;
		try {
			prefs.edit().putBoolean("notification", status).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearNotification() {	
		MyReceiver.cancelAll(this);
	}
	
	/**
	 * Always calls cancelAll first and then calls add only while notifications are on, so a call
	 * made with the flag off schedules nothing new.
	 */
	public void setNotificationAlarm()
	{
		Log.i("Platform","android set notification call");
		Log.i("Platform","is notification on"+isNotificationOn);
		MyReceiver.cancelAll(this);

		if(isNotificationOn)
		{
			MyReceiver.add(this);
		}
	}
	
	/**
	 * Converts the total RAM from bytes to MiB by shifting right 20 bits, so 4294967296 bytes
	 * becomes 4096; returns 0 if the lookup throws.
	 */
	public long _GetPhoneMemory(Context context){  //填入context
		 ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		 try{
		  ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		  activityManager.getMemoryInfo(mi);  
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();			 
			 return 0;
		 }
		 return mi.totalMem >> 20;
	}
	
	/**
	 * Returns false when there is no active network or the lookup throws.
	 */
	public boolean CheckNetworkAccess() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Returns early when the value has not changed, so no write is made.
	 */
	public void setAdsFree(boolean adsFree) {
		if(this.adsFree == adsFree) {
			return;
		}
		this.adsFree = adsFree;
		try {
			prefs.edit().putBoolean("adsFree", adsFree).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void vibrate(long time, int amplitude)
	{
		Log.e("unity", Float.toString(time));
		vibrateTime = time;
		vibrateAmplitude = amplitude;	
		myHandler.sendEmptyMessage(HANDLER_VIBRATE);
	}
	
	public void saveGamePlayTime(long eveGamePlayTime,long totalGamePlayTime)
	{
		gamePlay=eveGamePlayTime;
		totalPlay=totalGamePlayTime;
	}
	
	public void saveGameExitPage(String ExitPage)
	{
		exitPageName=ExitPage;
	}
	
	/**
	 * Changes only the stored suffix; the Flurry version name sent in onCreate stays the same.
	 */
	public void saveABTestPostfix(String ab)
	{
		abTestPostfix=ab;
	}
	//current ab type
	//0 A
	//1 B
	//2 Upgrade
	public int getCurrentABType()
	{
		if(CurABType==2)
		{
			return 1;
		}
		return CurABType;
	}
	
	public float getScreenDensity()
	{
		Log.i("Banner","get density ");
		return getResources().getDisplayMetrics().density;		
	}
	
	private int px2dip(float pxValue, float scale) {
		return (int) (pxValue / scale + 0.5);
	}

	/**
	 * Session time below 50 goes to the LV1 bucket as is. Higher values go to LV2 and are capped
	 * at "99+": 75 logs "75" and 120 logs "99+". Total time is grouped into tens: 237 gives
	 * RangeSmall 23 and "230-240m", and 490 or more gives "490+ m".
	 */
	private void SaveInfoOnAppQuit()
	{		
		if(gamePlay<50)
		{
			flurryLogEventMap("Time", "Time_Play_LV1(0-49 min)", Long.toString(gamePlay));
		}
		else
		{
			String endNum=Long.toString(gamePlay);
			if(gamePlay>=99)
			{
				endNum="99+";
			}
			flurryLogEventMap("Time", "Time_Play_LV2(50-99+ min)", endNum);
		}
		String SLarge="";
		int RangeSmall=(int)(totalPlay/10);
		if(RangeSmall<49)
		{
			SLarge=Integer.toString(RangeSmall*10)+"-"+Integer.toString((RangeSmall+1)*10)+"m";
		}
		else
		{
			SLarge=Integer.toString(490)+"+ m";
		}
		flurryLogEventMap("Time", "Time_Total_Play",SLarge );
		flurryLogEventMap("Tools", "Exit_Page", exitPageName);		
	}
}
