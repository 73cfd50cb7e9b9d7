/*
 * Checks the launch screen and immersive mode. The engine view must be first in the content with
 * the fake loading view over it. The logo and loading text are placed from fractions of the screen
 * height on a 720 px design width. Focus must set immersive flags. The qualifiers fix the screen
 * at 720 by 2000 px.
 */
package com.renvaren.citybuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp-xhdpi")
public class LaunchTest {

	@Test
	public void fakeLoadingLiesOverTheEngineUntilHidden() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Child 0 is drawn first, so child 1 lies over the engine.
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		View fakeLoading = content.getChildAt(1);
		assertEquals(R.id.fake_loading, fakeLoading.getId());
		assertEquals(View.VISIBLE, fakeLoading.getVisibility());

		// 720 px wide is the design width, so the scale is 1 and the logo keeps its design size.
		RelativeLayout.LayoutParams logo = (RelativeLayout.LayoutParams) activity.findViewById(R.id.logo).getLayoutParams();
		assertEquals(496, logo.width);
		assertEquals(308, logo.height);
		// Half the screen width minus half of 496 centres the logo: 360 - 248 = 112.
		assertEquals(360 - 248, logo.leftMargin);
		// The layout height includes the navigation bar.
		float height = 2000 + MainActivity.getNavigationBarHeight(activity);
		// The logo's centre sits at 22.6562% of the height. With no bar: 2000 × 0.226562 = 453.1,
		// minus half of 308 gives 299.
		assertEquals((int) (height * 0.226562f - 154), logo.topMargin);
		RelativeLayout.LayoutParams text = (RelativeLayout.LayoutParams) activity.findViewById(R.id.loadingtext).getLayoutParams();
		assertEquals(250, text.width);
		// The text is placed from 75% of the height; with no bar, 1500 - 23 = 1477.
		assertEquals((int) (height * 0.75f - 23), text.topMargin);

		// No time is left, so hiding is expected once the looper runs.
		assertTrue(activity.internalGetTimeLeft() <= 0);
		activity.internalHideFakeLoading();
		// The hide is posted to the main looper and only applies after draining it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, fakeLoading.getVisibility());
	}

	@Test
	public void focusMakesTheContentImmersive() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onWindowFocusChanged(true);
		int flags = activity.findViewById(android.R.id.content).getSystemUiVisibility();
		int wanted = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		// Masking ignores any other flags the activity also sets.
		assertEquals(wanted, flags & wanted);
	}
}
