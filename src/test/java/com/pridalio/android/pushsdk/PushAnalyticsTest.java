/*
 * Checks the delivery-receipt analytics against the local push API server. Nothing is sent without
 * a successful initialize. RECEIVED goes out only for a true receipt flag with JSON data, and
 * OPENED once per receipt intent. An event that cannot reach the server is saved and sent by the
 * next registration, while one the server refuses is logged and dropped. Results are read from the
 * server's recorded receipts and from the Android log that ShadowLog captures.
 */
package com.pridalio.android.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.pushsdk.analytics.store.ResendTaskStore;
import com.pridalio.android.pushsdk.util.JsonUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import pushapi.PushApiServer;

/** Jobs 5, 6 and 8: delivery-receipt events, their retry, saving and later sending. */
public class PushAnalyticsTest extends Host {
  /**
   * A null argument is stored as a null extra, which is how the missing-flag case is built.
   */
  private static Bundle message(String receipt, String data) {
    Bundle message = new Bundle();
    message.putString("messageDeliveryReceipt", receipt);
    message.putString("messageDeliveryReceiptData", data);
    return message;
  }

  /**
   * Waits until at least count receipts are recorded; tests then check the exact size to catch
   * extra events.
   */
  private List<JSONObject> receipts(final int count) throws Exception {
    return await(() -> server.receipts().size() >= count ? server.receipts() : null);
  }

  /**
   * Searches only the PushAnalytics tag, matching by substring.
   */
  private static boolean logged(String text) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushAnalytics")) {
      if (item.msg.contains(text)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void withoutInitializeNothingIsSent() {
    // Both an empty URL and a null app key make initialize return false, so the calls after it
    // must only log.
    assertFalse(PushAnalytics.initialize(context, "", "KEY"));
    assertFalse(PushAnalytics.initialize(context, server.url(), null));
    PushAnalytics.onReceived(context, message("true", "{\"messageId\":\"m1\"}"));
    PushAnalytics.onOpened(context, PushAnalytics.createIntent(context, Activity.class, message("true", "{}")));

    assertTrue(logged("You MUST call PushAnalytics.initialize method"));
    assertTrue(logged("Failed to call onOpened"));
  }

  @Test
  public void onReceivedSendsOneReceivedEvent() throws Exception {
    assertTrue(PushAnalytics.initialize(context, server.url() + "/", "KEY"));
    // Of these three, only the last has a true flag, and its data is not JSON, so it logs an
    // exception and sends nothing.
    PushAnalytics.onReceived(context, message("false", "{\"messageId\":\"m0\"}"));
    PushAnalytics.onReceived(context, message(null, "{\"messageId\":\"m0\"}"));
    PushAnalytics.onReceived(context, message("true", "not json"));
    Locale locale = Locale.getDefault();
    // The event below is sent under an Arabic locale, while the pattern checked later accepts only
    // ASCII digits, so the timestamp must not follow the default locale.
    Locale.setDefault(new Locale("ar", "EG"));
    try {
      PushAnalytics.onReceived(context, message("true", "{\"messageId\":\"m1\"}"));
    } finally {
      Locale.setDefault(locale);
    }

    JSONObject event = receipts(1).get(0);
    assertEquals("RECEIVED", event.getString("event"));
    // Date, a time with three-digit milliseconds, and a signed hour:minute offset.
    assertTrue(event.getString("eventDateTime").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d\\d:\\d\\d"));
    assertEquals("m1", event.getJSONObject("messageDeliveryReceiptData").getString("messageId"));
    // Exactly one event: none of the three earlier calls sent anything.
    assertEquals(1, server.receipts().size());
    assertTrue(logged("analytics,onReceived,exception="));
  }

  @Test
  public void onOpenedSendsOneOpenedEventPerReceipt() throws Exception {
    PushAnalytics.initialize(context, server.url(), "KEY");
    Intent first = PushAnalytics.createIntent(context, Activity.class, message("true", "{\"messageId\":\"m1\"}"));
    PushAnalytics.onOpened(context, first);
    // Opening the same intent twice gives only one event, since two events are expected in total
    // once the m2 intent is added.
    PushAnalytics.onOpened(context, first);
    // newIntentForOpenedEvent adds receipt extras to a plain intent, and that intent also produces
    // an event.
    PushAnalytics.onOpened(context, PushAnalytics.newIntentForOpenedEvent(new Intent(), message("true", "{\"messageId\":\"m2\"}")));

    List<JSONObject> events = receipts(2);
    assertEquals("OPENED", events.get(0).getString("event"));
    assertEquals("m1", events.get(0).getJSONObject("messageDeliveryReceiptData").getString("messageId"));
    assertEquals("m2", events.get(1).getJSONObject("messageDeliveryReceiptData").getString("messageId"));
    assertEquals(2, server.receipts().size());
  }

  @Test
  public void anUnsentEventIsSavedAndSentByTheNextRegistration() throws Exception {
    // The port is kept so that the server can come back at the same URL that was saved with the
    // event.
    int port = server.port();
    String url = server.url();
    server.stop();
    PushAnalytics.initialize(context, url, "KEY");
    PushAnalytics.onReceived(context, message("true", "{\"messageId\":\"m1\"}"));
    // Waits for the save log; the "second time" log shows that a retry was made before saving.
    await(() -> logged("Success to save RECEIVED") ? true : null);
    assertTrue(logged("message at second time"));

    server = PushApiServer.start(port);
    // The registration sends the saved event again, to the URL stored with it.
    assertEquals(0, register(options("activity", context, "senderId", "sender1", "serverUrl", url)));
    assertEquals("m1", receipts(1).get(0).getJSONObject("messageDeliveryReceiptData").getString("messageId"));
    // The store is empty afterwards: takeAll removed the file, and no failure saved the task
    // again.
    assertTrue(ResendTaskStore.getInstance().takeAll(context).isEmpty());
  }

  @Test
  public void aRefusedEventIsReportedAndNotResent() throws Exception {
    // An unknown path reaches the server and is refused, rather than failing to connect, so the
    // event is reported and not saved.
    PushAnalytics.initialize(context, server.url() + "/unknown", "KEY");
    PushAnalytics.onReceived(context, message("true", "{\"messageId\":\"m1\"}"));

    await(() -> logged("analytics,error,") ? true : null);
    assertTrue(logged("event=RECEIVED,messageId=m1"));
    // No first-attempt failure log, which shows that a refused event is not retried.
    assertFalse(logged("at first time"));
    assertTrue(ResendTaskStore.getInstance().takeAll(context).isEmpty());
  }

  @Test
  public void messageIdIsEmptyForDataWithoutOne() {
    assertEquals("m1", JsonUtil.getMessageId("{\"messageId\":\"m1\"}"));
    // Data that is not JSON and JSON without a messageId both give an empty string, not null or an
    // exception.
    assertEquals("", JsonUtil.getMessageId("not json"));
    assertEquals("", JsonUtil.getMessageId("{}"));
  }
}
