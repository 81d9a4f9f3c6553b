/*
 * Drives the example app through one full cycle under Robolectric, playing the Android system's
 * part: a local push API server, the launch, one arriving message, a tap on its notification and a
 * token refresh. Each step waits with await, which runs the main looper until the app's callbacks
 * or the server's records show that the step finished. The server is stopped in finally, so a
 * failed wait still releases it.
 */
package com.pridalio.android.pushsdk.example;

import static com.pridalio.android.pushsdk.Host.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.pridalio.android.pushsdk.TcInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushapi.PushApiServer;

/**
 * Plays the host's part for the example app: the push API stand-in, the app's start, one push
 * message, the tap on its notification and a token refresh, as the Android system would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PushApiServer server = PushApiServer.start(0);
    // Handed to the activity before it is built, since onCreate reads it.
    ExampleActivity.serverUrl = server.url();
    try {
      System.out.println("system: starting the app");
      Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      Robolectric.buildActivity(ExampleActivity.class, launch).setup();
      // Returns once the query callback has stored its code; that callback runs only after the
      // register callback.
      await(() -> ExampleActivity.queryCode);

      System.out.println("system: a push message arrives");
      Bundle message = new Bundle();
      message.putString("title", "Sale today");
      message.putString("body", "Everything half price");
      message.putString("messageDeliveryReceipt", "true");
      message.putString("messageDeliveryReceiptData", "{\"messageId\":\"msg-1\"}");
      // Delivered as the system would do it: the service declared for the receive action gets an
      // intent whose extras are the message.
      startService(app, "com.google.android.c2dm.intent.RECEIVE", new Intent().putExtras(message));
      NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
      // Takes the first posted notification; if none was posted, get(0) throws and the run fails
      // here.
      Notification notification = shadowOf(manager).getAllNotifications().get(0);
      System.out.println("system: notification posted: " + shadowOf(notification).getContentTitle()
          + " / " + shadowOf(notification).getContentText());
      // Returning null keeps await looping until the server has recorded the RECEIVED receipt.
      await(() -> server.receipts().isEmpty() ? null : true);

      System.out.println("system: the user taps the notification");
      // Cleared so that the next await waits for the second activity's query instead of returning
      // the first code at once.
      ExampleActivity.queryCode = null;
      // The notification's content intent becomes the launch intent, so onCreate's onOpened sees
      // the receipt extras it carries.
      Robolectric.buildActivity(ExampleActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
      await(() -> ExampleActivity.queryCode);
      // Two receipts in total: the RECEIVED one from before and the OPENED one from this tap.
      await(() -> server.receipts().size() == 2 ? true : null);

      System.out.println("system: the instance id token is refreshed");
      // The instance id's saved preferences are cleared before the refresh is triggered, and the
      // token read afterwards is the one the server is expected to receive.
      app.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE).edit().clear().commit();
      ((InstanceIDListenerService) startService(app, "com.google.android.gms.iid.InstanceID", new Intent())).onTokenRefresh();
      String token = TcInstanceId.getToken(app, ExampleActivity.SENDER_ID);
      // await keeps looping while server.token gives null for this app key and token.
      await(() -> server.token(ExampleActivity.APP_KEY, token));
      System.out.println("system: registered again with token " + token);
    } finally {
      server.stop();
    }
  }

  /** Starts the app's service for an action, found in its manifest as the system finds it. */
  private static Service startService(Application app, String action, Intent intent) throws Exception {
    // The service is found through the package manager by action and package, so the class comes
    // from the manifest and not from a name written in this run.
    Intent query = new Intent(action).setPackage(app.getPackageName());
    String name = app.getPackageManager().resolveService(query, 0).serviceInfo.name;
    // Creates the service, runs one start command with flags 0 and start id 1, and returns the
    // instance so that the caller can call its methods directly.
    return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1).get();
  }
}
