/*
 * Posts the app's push notification. showNotification builds the tap intent from the app's launch
 * intent and the message bundle through PushAnalytics.newIntentForOpenedEvent, then passes the
 * bundle's title and body to postNotification.
 */
package com.pridalio.android.pushsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public final class NotificationHelper {

  static void showNotification(final Context context, final Bundle data) {
    PackageManager packageManager = context.getPackageManager();
    Intent appIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
    Intent intentMessageOpened = PushAnalytics.newIntentForOpenedEvent(appIntent, data);

    postNotification(context, intentMessageOpened, data.getString("title"), data.getString("body"));
  }

  static void postNotification(final Context context, final Intent intent, final String title, final String body) {
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Cancelling and later notifying with the same id 0 means each new notification replaces the
    // previous one.
    notificationManager.cancel(0);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of the existing pending intent,
    // so a tap carries the newest message's data.
    builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    builder.setDefaults(Notification.DEFAULT_LIGHTS);
    // Times in milliseconds: wait 0, vibrate 100, pause 200, vibrate 200.
    builder.setVibrate(new long[] {0L, 100L, 200L, 200L});
    builder.setLights(0xFF00FF00, 300, 1000);
    builder.setAutoCancel(true);
    builder.setWhen(System.currentTimeMillis());
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);

      // A null or empty title falls back to the application label.
      builder.setContentTitle(
          title != null && title.length() > 0
              ? title
              : info.loadLabel(context.getPackageManager())
      );
      builder.setContentText(body);
      if (info.icon == 0) {
        Log.e("NotificationHandler", "onMessageReceived,invalid icon"
            + "(icon must be set in <application> of AndroidManifest.xml)!");
      }
      builder.setSmallIcon(info.icon);
    } catch (Exception e) {
      Log.e("NotificationHandler", "onMessageReceived,e=" + e);
    }
    notificationManager.notify(0, builder.build());
  }
}
