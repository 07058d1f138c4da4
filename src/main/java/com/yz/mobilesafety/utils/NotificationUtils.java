/*
 * Posts and cancels notifications whose category number both picks the screen opened on tap and
 * serves as the notification id. Posting again with the same category replaces the earlier
 * notification, and cancleNotification with that category removes it.
 */
package com.yz.mobilesafety.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.yz.mobilesafety.R;
import com.yz.mobilesafety.activity.ShoujifangdaoSettingActivity;
import com.yz.mobilesafety.activity.TongxunweishiSettingActivity;

public class NotificationUtils {

	public static void createNoticification(Context context, String title, String text, int leibie) {

		Intent intent = new Intent();
		// Category 0 opens ShoujifangdaoSettingActivity and 1 opens TongxunweishiSettingActivity;
		// any other value keeps an Intent with no target.
		if (leibie == 0) {
			intent = new Intent(context, ShoujifangdaoSettingActivity.class);
		} else if (leibie == 1) {
			intent = new Intent(context, TongxunweishiSettingActivity.class);
		}
		// Request code 0 and no flags, so intents for the same activity share one PendingIntent.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle(title).setContentText(text).setContentIntent(pIntent).setPriority(Notification.PRIORITY_DEFAULT).setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.fangdaologin);
		// leibie doubles as the notification id.
		notificationManager.notify(leibie, mBuilder.build());
	}

	public static void cancleNotification(Context context, int leibie) {
		NotificationManager notityManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notityManager.cancel(leibie);
	}
}
