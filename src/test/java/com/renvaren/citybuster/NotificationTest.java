/*
 * Checks three things about the reminder. The on/off setting must survive a relaunch.
 * setNotificationAlarm must keep one alarm while on and none while off. A fired alarm must post a
 * notification that opens MainActivity, and clearNotification must remove it together with the
 * alarm. Shadows of AlarmManager and NotificationManager expose what was scheduled and posted.
 */
package com.renvaren.citybuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void settingIsKeptAcrossLaunches() {
		activity.setNotificationStatus(false);
		controller.pause().stop().destroy();
		// The first activity is destroyed, so the new one can only read the setting from storage.
		assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isNotificationOn());
	}

	@Test
	public void oneAlarmWhileOnNoneWhileOff() {
		activity.setNotificationAlarm();
		// The second call replaces the first alarm, so the count stays at 1.
		activity.setNotificationAlarm();
		assertEquals(1, alarms.getScheduledAlarms().size());
		activity.setNotificationStatus(false);
		// While the setting is off, this call must leave no alarm behind.
		activity.setNotificationAlarm();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void firedAlarmPostsNotificationThatOpensTheGameAndClearRemovesBoth() throws Exception {
		activity.setNotificationAlarm();
		// Sending fires the broadcast at once instead of a day later; idling delivers it to the
		// receiver.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		// The notification's content intent must target MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		activity.clearNotification();
		assertEquals(0, notifications.size());
		// Both the posted notification and the pending alarm must be gone.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
