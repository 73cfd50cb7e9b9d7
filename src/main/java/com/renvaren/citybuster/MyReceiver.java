/*
 * Schedules a one-shot wake-up alarm a day ahead whose broadcast comes back to this receiver,
 * which then posts a notification. Both add and cancelAll get their PendingIntent from reminder,
 * so the one cancel matches is the one set scheduled. onReceive does not schedule a new alarm, so
 * each following day needs another add call.
 */
package com.renvaren.citybuster;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** The daily reminder: an alarm a day ahead whose broadcast posts a notification that opens the game. */
public class MyReceiver extends BroadcastReceiver {

	/**
	 * On Android 8.0 and later, the notification is posted to this channel.
	 */
	private static final String CHANNEL_ID = "reminder";
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Request code 0 and an explicit intent with no extras give equal PendingIntents on every
	 * call. FLAG_UPDATE_CURRENT then reuses the existing one, so a second add replaces the alarm
	 * instead of adding another. FLAG_IMMUTABLE is required when targeting API 31 or later.
	 */
	private static PendingIntent reminder(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void add(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The time is wall clock, for example now plus 86,400,000 ms, and RTC_WAKEUP wakes a
		// sleeping device. On API 19 and later, set may deliver inexactly.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminder(context));
	}

	public static void cancelAll(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// cancel finds the alarm by intent equality, which holds only because reminder rebuilds
		// the same intent. The NotificationManager cancelAll below removes every notification of
		// the app, not only NOTIFICATION_ID.
		alarmManager.cancel(reminder(context));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notifications need a channel from Android 8.0 on. Creating an existing id again is
		// allowed, so this can run on every broadcast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Tapping opens MainActivity, and setAutoCancel removes the notification on that tap.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_text))
				.setContentIntent(open)
				.setAutoCancel(true);
		// A fixed id makes each new reminder replace the earlier one instead of stacking.
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
