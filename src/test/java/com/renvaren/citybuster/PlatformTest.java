/*
 * Checks MainActivity's device helpers: A/B grouping, store rating, sharing, toasts, vibration,
 * phone quality tiers and the network check. The helpers launch a fresh activity and drain the
 * main looper so posted UI work runs. They open SharedPreferences by name and read the first
 * FlurryTest log entry, which the tests take as the version name.
 */
package com.renvaren.citybuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String flurryVersionName() {
		// Index 0 is the first entry under that tag since the test began.
		return ShadowLog.getLogsForTag("FlurryTest").get(0).msg;
	}

	@Test
	public void abGroupIsDrawnOnceAndKept() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// -1 is the default, so a stored value of 0 or 1 proves the group was drawn at first
		// launch.
		int group = prefs("ABTest").getInt("ABTest_Level_Key_1", -1);
		assertTrue(group == 0 || group == 1);
		assertEquals(group, controller.get().getCurrentABType());
		// Group 0 maps to 1.0-A and group 1 to 1.0-B.
		assertEquals(group == 0 ? "1.0-A" : "1.0-B", flurryVersionName());
		controller.pause().stop().destroy();

		// Marks the player as having played; because a group is already stored, the relaunch must
		// keep it.
		prefs("com.renvaren.citybuster.v2.playerprefs").edit().putInt("IsFirstPlayLevel", 1).commit();
		assertEquals(group, launch().getCurrentABType());
		assertEquals(group, prefs("ABTest").getInt("ABTest_Level_Key_1", -1));
	}

	@Test
	public void upgradingPlayerIsGroupTwoReportedAsOne() {
		// With no stored group and this mark set, the player counts as upgrading. Group 2 is
		// stored, getCurrentABType reports 1, and the version is 1.0-Upgrade.
		prefs("com.renvaren.citybuster.v2.playerprefs").edit().putInt("IsFirstPlayLevel", 1).commit();
		assertEquals(1, launch().getCurrentABType());
		assertEquals(2, prefs("ABTest").getInt("ABTest_Level_Key_1", -1));
		assertEquals("1.0-Upgrade", flurryVersionName());
	}

	@Test
	public void ratingOpensTheStoreOrSaysTheMarketDoesNotWork() {
		MainActivity activity = launch();
		activity.internalRating();
		idle();
		// Robolectric starts intents without resolving them by default, so the store intent is
		// recorded.
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.renvaren.citybuster"), rate.getData());

		// Now starting an intent no activity resolves throws ActivityNotFoundException, which must
		// end in the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.internalRating();
		idle();
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheScoreTextOrTheImage() throws Exception {
		MainActivity activity = launch();
		// The file does not exist, so the share falls back to text: the caption, the quoted game
		// name, then the score.
		activity.shareImage("/no/such/file.png", "Wow!", 4321);
		idle();
		// The started intent is a chooser; the real send intent is its EXTRA_INTENT.
		Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", text.getType());
		String message = text.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(message.startsWith("Wow!\"City Buster\""));
		assertTrue(message.contains("4321"));

		// A real file makes the share send the image as image/png, with its file URI in
		// EXTRA_STREAM.
		File image = File.createTempFile("score", ".png");
		activity.shareImage(image.getPath(), "Wow!", 4321);
		idle();
		Intent stream = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", stream.getType());
		assertEquals(Uri.fromFile(image), stream.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void toastsShowTheTextWithItsLengthAndNullShowsNone() {
		MainActivity activity = launch();
		activity.showToastLong("long one");
		idle();
		assertEquals("long one", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		activity.showToastShort("short one");
		idle();
		assertEquals("short one", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		activity.showToastShort(null);
		activity.showToastLong(null);
		idle();
		// The two null calls show nothing, so the count stays at 2.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void vibrateRunsForTheGivenTime() {
		MainActivity activity = launch();
		activity.vibrate(300, 100);
		idle();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Only the 300 ms duration is checked; the second argument is not.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	private static int quality(long memoryMiB, String screen) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Shifting by 20 turns MiB into bytes, for example 3072 << 20 = 3,221,225,472.
		memory.totalMem = memoryMiB << 20;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
		// Qualifiers are set before launch so the new activity sees that screen.
		RuntimeEnvironment.setQualifiers(screen);
		return launch().getPhoneQuality();
	}

	@Test
	public void phoneQualityIsTheLowestTierScore() {
		// API 35 scores 300; 1080x1920 reaches the pixel threshold, 320x470 does not.
		assertEquals(300, quality(3072, "w360dp-h640dp-xxhdpi"));
		// Memory tiers: 2800 MiB scores 200, 1000 scores 100 and 999 scores 0, so 1000 MiB is the
		// lowest value of its tier.
		assertEquals(200, quality(2800, "w360dp-h640dp-xxhdpi"));
		assertEquals(100, quality(1000, "w360dp-h640dp-xxhdpi"));
		assertEquals(0, quality(999, "w360dp-h640dp-xxhdpi"));
		// Plenty of memory still scores 100 when the screen stays below the pixel threshold.
		assertEquals(100, quality(3072, "w320dp-h470dp-mdpi"));
	}

	@Test
	public void networkCheckNeedsAConnectedNetwork() {
		MainActivity activity = launch();
		// Robolectric starts with a connected active network.
		assertTrue(activity.CheckNetworkAccess());
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(activity.CheckNetworkAccess());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// A disconnected network and no network both fail the check.
		assertFalse(activity.CheckNetworkAccess());
	}
}
