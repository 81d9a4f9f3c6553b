/*
 * Tests the Tencent, token-refresh and notification jobs by driving PushSdk and its Android
 * services under Robolectric against Host's stub server. Tencent registration uses the XG stubs
 * and must be findable by query. It must also stop at the system settings screen when the
 * write-settings grant is missing. A token refresh in a new process re-registers with the old
 * token attached. An arriving message must post a notification and send delivery receipts.
 */
package com.pridalio.android.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 2, 4 and 7: Tencent registration, registering again on token refresh, the notification. */
public class SystemJobsTest extends Host {

  /**
   * The options map must be mutable, because one test removes accessKey from it.
   */
  private Map<String, Object> tencent() {
    return options("activity", context, "serverUrl", server.url(), "pushType", "TENCENT",
        "accessId", 2100000001L, "accessKey", "AKEY");
  }

  @Test
  public void tencentRegistrationReachesTheServerAndAQueryFindsIt() throws Exception {
    assertEquals(0, register(tencent()));

    final AtomicReference<Map<String, Object>> found = new AtomicReference<>();
    assertEquals(0, PushSdk.query("KEY", "user1", new PushSdk.OnQuery() {
      @Override
      public void fire(int errorCode, Map<String, Object> result) {
        found.set(result);
      }
    }, tencent()));
    assertEquals("TENCENT", await(found::get).get("pushType"));
    assertEquals("user1", server.token("KEY", (String) found.get().get("token")).getString("uid"));
  }

  @Test
  public void tencentWithoutTheWriteSettingsGrantOpensTheSettingsScreen() throws Exception {
    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    // Denying the write-settings app-op makes registration take the path that opens the settings
    // screen.
    shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
    final AtomicReference<Integer> code = new AtomicReference<>();
    assertEquals(6, PushSdk.register("KEY", "user1", new PushSdk.OnRegister() {
      @Override
      public void fire(int errorCode) {
        code.set(errorCode);
      }
    }, tencent()));

    Intent settings = shadowOf(context).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
    assertEquals("package:" + context.getPackageName(), settings.getDataString());
    // Running the main looper's pending tasks shows that no callback was queued, so the flow ended
    // without firing.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(code.get());

    Map<String, Object> noKey = tencent();
    noKey.remove("accessKey");
    // This still returns 5 while the grant is denied, so the argument check runs before the grant
    // check.
    assertEquals(5, PushSdk.register("KEY", "user1", null, noKey));
  }

  @Test
  public void aRefreshedTokenIsRegisteredAgainInANewProcess() throws Exception {
    assertEquals(0, register(options("activity", context, "senderId", "sender1", "serverUrl", server.url())));
    final String oldToken = TcInstanceId.getToken(context, "sender1");

    // Clearing the stub InstanceID's preferences drops its stored id, so the next getToken makes a
    // new UUID and therefore a new token.
    Host.newProcess();
    context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE).edit().clear().commit();
    // Calling onTokenRefresh directly stands for the system announcing a refreshed token.
    Robolectric.buildService(PushService.IdListener.class).create().get().onTokenRefresh();

    final String newToken = TcInstanceId.getToken(context, "sender1");
    JSONObject stored = await(() -> server.token("KEY", newToken));
    assertEquals("user1", stored.getString("uid"));
    assertEquals("sender1", stored.getString("senderId"));
    // The re-registration sends the previous token as oldToken, so the server drops that record,
    // as the next line checks.
    assertEquals(oldToken, stored.getString("oldToken"));
    assertNull(server.token("KEY", oldToken));
    // Waiting for PushService to reach Finished keeps this flow from running on into the next
    // test.
    await(() -> PushService.state == PushService.State.Finished ? true : null);
  }

  @Test
  public void anArrivingMessageIsShownAndOpensTheAppWithTheReceipt() throws Exception {
    // Analytics is pointed at the stub server with the same app key, so the delivery receipts land
    // in server.receipts().
    PushAnalytics.initialize(context, server.url(), "KEY");
    Bundle message = new Bundle();
    message.putString("title", "Hello");
    message.putString("body", "World");
    message.putString("messageDeliveryReceipt", "true");
    message.putString("messageDeliveryReceiptData", "{\"messageId\":\"m1\"}");
    // The extras carry the message data into the stub listener's onMessageReceived.
    Robolectric.buildService(GcmMessageListener.class, new Intent().putExtras(message)).create().startCommand(0, 1);

    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    assertEquals("Hello", shadowOf(notification).getContentTitle());
    assertEquals("World", shadowOf(notification).getContentText());
    Intent open = shadowOf(notification.contentIntent).getSavedIntent();
    // Tapping the notification opens ExampleActivity with the receipt fields and the original data
    // bundle copied into the intent.
    assertEquals(context.getPackageName() + ".ExampleActivity", open.getComponent().getClassName());
    assertEquals("true", open.getStringExtra("messageDeliveryReceipt"));
    assertEquals("{\"messageId\":\"m1\"}", open.getStringExtra("messageDeliveryReceiptData"));
    assertEquals("Hello", open.getBundleExtra("notificationReceivedData").getString("title"));
    assertEquals("RECEIVED", await(() -> server.receipts().isEmpty() ? null : server.receipts().get(0)).getString("event"));

    // Without a title, the notification falls back to "Push Example".
    message.remove("title");
    Robolectric.buildService(GcmMessageListener.class, new Intent().putExtras(message)).create().startCommand(0, 2);
    assertEquals("Push Example", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
    // The second message posts its own receipt, which brings the total to two.
    await(() -> server.receipts().size() == 2 ? true : null);
  }
}
