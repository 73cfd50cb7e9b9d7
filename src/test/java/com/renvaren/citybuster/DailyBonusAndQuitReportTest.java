/*
 * Checks the once-a-day bonus against day boundaries computed from the stored claim time. Also
 * checks that quitting reports play time and exit page to Flurry. A Robolectric shadow replaces
 * FlurryAgent.logEvent and records each event name, with its parameter map if any, as one string
 * in call order.
 */
package com.renvaren.citybuster;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusAndQuitReportTest {

	/**
	 * 86,400,000 ms. Days are counted from the epoch, so boundaries fall on multiples of this
	 * value.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void bonusComesOnceADayAndIsKept() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals(0, activity.internalGetBonusCount());
		activity.internalSetBonusCount();
		// After a claim, -1 means today's bonus is already taken.
		assertEquals(-1, activity.internalGetBonusCount());
		long claimed = activity.getSharedPreferences(".dmgames_prefs", Context.MODE_PRIVATE).getLong("BonusTime", 0);
		// Integer division rounds down to the claimed day. For example, claimed = 129,600,000
		// gives 129,600,000 / DAY = 1, so nextDay = 2 × DAY = 172,800,000.
		long nextDay = (claimed / DAY + 1) * DAY;
		// One millisecond before the boundary is still the claimed day; the boundary itself starts
		// the next.
		assertEquals(-1, MainActivity.GetBonusCount(nextDay - 1));
		assertEquals(1, MainActivity.GetBonusCount(nextDay));
		// Claims on the next day, so the relaunch below must read this claim back from storage.
		MainActivity.SetBonusCount(nextDay);
		controller.pause().stop().destroy();

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, activity.internalGetBonusAlreadyGet());
		assertEquals(-1, MainActivity.GetBonusCount(nextDay + 1));
		// A second next-day claim raises the count from 1 to 2, while a time on the same day stays
		// at -1.
		assertEquals(2, MainActivity.GetBonusCount(nextDay + DAY));
	}

	@Implements(FlurryAgent.class)
	public static class ShadowFlurryAgent {
		/**
		 * Static, so it outlives each test and is cleared before use.
		 */
		static final List<String> events = new ArrayList<>();

		@Implementation
		protected static FlurryEventRecordStatus logEvent(String name) {
			events.add(name);
			return null;
		}

		@Implementation
		protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> parameters) {
			// Map.toString yields the "{key=value}" form seen in the expected list.
			events.add(name + parameters);
			return null;
		}
	}

	@Test
	@Config(shadows = ShadowFlurryAgent.class, instrumentedPackages = "com.flurry.android")
	public void quitReportsPlayTimeAndExitPageToFlurry() {
		ShadowFlurryAgent.events.clear();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().flurryLogEvent("Start");
		// Per the expected list, 120 maps to the 99+ minute bucket and 237 to 230-240m.
		controller.get().saveGamePlayTime(120, 237);
		controller.get().saveGameExitPage("Shop");
		// Only Start is sent at once; the play time and exit page events arrive during destroy, in
		// this order.
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("Start", "Time{Time_Play_LV2(50-99+ min)=99+}", "Time{Time_Total_Play=230-240m}",
				"Tools{Exit_Page=Shop}"), ShadowFlurryAgent.events);
	}
}
