/*
 * Sends message delivery receipts to an analytics endpoint. initialize stores the endpoint and app
 * key in private preferences, and onReceived and onOpened read them back to post RECEIVED and
 * OPENED events. Intents opened from a notification carry the receipt extras that
 * attachReceiptExtras copies from the message bundle. sendEvent posts a JSON body made of the
 * event name, a timestamp and the receipt data. A failed post is retried once by
 * ReceiptFailureHandler, then handed to ResendFailureHandler, which reads the shared static
 * appContext.
 */
package com.pridalio.android.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushAnalyticsImpl {

  /**
   * store the analytics endpoint and the application key.
   *
   * @param context the application context
   * @param baseUrl the API server base url
   * @param appKey the application key
   * @return true if success store the information, otherwise failure
   */
  static boolean initialize(final Context context,
      final String baseUrl, final String appKey) {
    // Any null or empty argument returns false before anything is stored.
    if (context == null) {
      return false;
    }

    if (baseUrl == null || appKey == null) {
      return false;
    }

    if (baseUrl.isEmpty() || appKey.isEmpty()) {
      return false;
    }

    // appContext is set before the write, so it stays set even when commit returns false.
    PushAnalyticsImpl.appContext = context;

    SharedPreferences.Editor editor =
        context.getSharedPreferences("toast.pushsdk.analytics", Context.MODE_PRIVATE).edit();
    editor.putString("toast.pushsdk.analytics.url", baseUrl);
    editor.putString("toast.pushsdk.analytics.appkey", appKey);

    // commit writes synchronously and its result is returned; isInitialized later checks only that
    // both keys exist.
    return editor.commit();
  }

  static void setTimeout(TimeUnit timeUnit, long timeout) {
    // toSeconds truncates, so 1500 milliseconds becomes 1 second and anything under a second
    // becomes 0.
    PushAnalyticsImpl.timeoutSeconds = timeUnit.toSeconds(timeout);
  }

  /**
   * create intent for the activity with delivery receipt data.
   *
   * @param context the context
   * @param activityClass target activity
   * @param bundle from data message
   * @return target intent, which contains delivery receipt data
   */
  static Intent createIntent(final Context context,
      Class<? extends Activity> activityClass,
      final Bundle bundle) {
    return attachReceiptExtras(new Intent(context, activityClass), bundle);
  }

  static Intent attachReceiptExtras(final Intent intent, final Bundle bundle) {
    // Works on a copy, so the caller's intent is left unchanged.
    Intent newIntent = new Intent(intent);
    String messageDeliveryReceipt = bundle.getString("messageDeliveryReceipt");
    String messageDeliveryReceiptData = bundle.getString("messageDeliveryReceiptData");

    // The extras are added only when both receipt strings are present. The whole bundle then goes
    // along too, giving the three extras that onOpened requires.
    if (messageDeliveryReceipt != null && messageDeliveryReceiptData != null) {
      newIntent.putExtra("messageDeliveryReceipt", messageDeliveryReceipt);
      newIntent.putExtra("messageDeliveryReceiptData", messageDeliveryReceiptData);
      newIntent.putExtra("notificationReceivedData", bundle);
    }

    return newIntent;
  }

  /**
   * when a push message has arrived, Call this method
   *
   * @param context the application context
   * @param data bundle data which delivery receipt is added
   */
  static void onReceived(final Context context, final Bundle data) {
    // Initialization is judged from stored preferences, so it holds across process restarts once
    // initialize has succeeded.
    if (!PushAnalyticsImpl.isInitialized(context)) {
      Log.e("PushAnalytics", "Failed to call onReceived, "
          + "You MUST call PushAnalytics.initialize method");
      return;
    }

    // set application context
    PushAnalyticsImpl.appContext = context;

    String messageDeliveryReceipt = data.getString("messageDeliveryReceipt");
    String messageDeliveryReceiptData = data.getString("messageDeliveryReceiptData");

    if (messageDeliveryReceipt == null || messageDeliveryReceiptData == null) {
      return;
    }

    // parseBoolean is true only for the text true in any letter case, so a flag such as yes or 1
    // sends nothing.
    if (!Boolean.parseBoolean(messageDeliveryReceipt)) {
      return;
    }

    String appKey = readPref(context, "toast.pushsdk.analytics.appkey");
    String baseUrl = readPref(context, "toast.pushsdk.analytics.url");
    sendEvent(context, "RECEIVED", baseUrl, appKey, messageDeliveryReceiptData);
  }

  static void onOpened(final Context context, final Intent intent) {
    if (!PushAnalyticsImpl.isInitialized(context)) {
      Log.e(PushAnalyticsImpl.LOG_TAG, PushAnalyticsImpl.ERROR_INITIALIZE_METHOD);
      return;
    }

    String appKey = readPref(context, PushAnalyticsImpl.PREF_KEY_APP_KEY);
    String baseUrl = readPref(context, PushAnalyticsImpl.PREF_KEY_ENDPOINT_URL);

    if (intent == null) {
      return;
    }

    if (!intent.hasExtra("messageDeliveryReceipt")
        || !intent.hasExtra("messageDeliveryReceiptData")
        || !intent.hasExtra("notificationReceivedData")) {
      return;
    }

    // set application context
    PushAnalyticsImpl.appContext = context;

    String messageDeliveryReceipt = intent.getStringExtra("messageDeliveryReceipt");
    String messageDeliveryReceiptData = intent.getStringExtra("messageDeliveryReceiptData");
    intent.getBundleExtra("notificationReceivedData");

    if (messageDeliveryReceipt == null || messageDeliveryReceiptData == null) {
      return;
    }

    // Avoid duplicated OPENED event
    if (Boolean.parseBoolean(messageDeliveryReceipt)
        && !messageDeliveryReceiptData.equals(getRecentProcessedData(context))) {
      SharedPreferences preferences = context.getSharedPreferences("toast.pushsdk.analytics", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("toast.pushsdk.recent.process.data", messageDeliveryReceiptData);
      editor.apply();
      sendEvent(context, PushAnalyticsImpl.OPEN, baseUrl, appKey, messageDeliveryReceiptData);
    }
  }

  private static void sendEvent(final Context context,
      final String event, final String baseUrl, final String appKey, final String messageDeliveryReceiptData) {
    Log.d(LOG_TAG, "Received " + event + " event, body=" + messageDeliveryReceiptData);

    JSONObject receiptObject = new JSONObject();
    try {
      receiptObject.put(EVENT_COLUMN, event);

      final Date now = new Date();
      // The Z pattern gives an offset without a colon, such as +0900, which makes the formatted
      // text 28 characters long.
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.US);
      formatter.setTimeZone(TimeZone.getDefault());
      // reformat datetime to make it be ISO-8601 standard
      String now_formatted = formatter.format(now);
      // Splitting at index 26 puts a colon inside the offset, turning +0900 into +09:00; this
      // depends on the fixed 28-character length.
      now_formatted = now_formatted.substring(0, 26) + ":" + now_formatted.substring(26);
      receiptObject.put(DATETIME_COLUMN, now_formatted);
      // The receipt data must itself be a JSON object string; otherwise the catch logs the error
      // and returns without sending.
      receiptObject.put(DATA_COLUMN, new JSONObject(messageDeliveryReceiptData));
    } catch (JSONException e) {
      Log.e(LOG_TAG, "analytics,onReceived,exception="
          + e.getMessage() + ",stacktrace=" + Log.getStackTraceString(e));
      return;
    }

    final String url_path = String
        .format("/push/v2.0/appkeys/%s/message-delivery-receipts", appKey);
    String temp_url = baseUrl;
    // One trailing slash is removed so that joining with the path, which starts with a slash,
    // gives no double slash.
    if (temp_url.endsWith("/")) {
      temp_url = temp_url.substring(0, temp_url.length() - 1);
    }

    final String url = temp_url + url_path;
    final HttpClient client = new HttpClient(url, TimeUnit.SECONDS, timeoutSeconds);
    // The failure handler gets both the full url and its base and path parts, so a retry can reuse
    // the url and a saved task can rebuild it.
    client.post(receiptObject,
        new ReceiptSuccessHandler(receiptObject, context, appKey, event, messageDeliveryReceiptData),
        new ReceiptFailureHandler(event, url, receiptObject, baseUrl, url_path, appKey, context, messageDeliveryReceiptData));
  }

  private static final String EVENT_COLUMN = "event";
  private static final String DATETIME_COLUMN = "eventDateTime";
  private static final String DATA_COLUMN = "messageDeliveryReceiptData";
  private static final String PREF_KEY_ENDPOINT_URL = "toast.pushsdk.analytics.url";
  private static final String PREF_KEY_APP_KEY = "toast.pushsdk.analytics.appkey";
  private static final String LOG_TAG = "PushAnalytics";

  private static final String ERROR_INITIALIZE_METHOD =
      "Failed to call onOpened, You MUST call PushAnalytics.initialize method";

  private static final String OPEN = "OPENED";

  private static final double defaultTimeoutSeconds = TimeUnit.SECONDS.toSeconds(20);
  /**
   * Public and read at each send, so setTimeout affects later requests, including the retry in
   * ReceiptFailureHandler.
   */
  public static double timeoutSeconds = defaultTimeoutSeconds;

  /**
   * Set by initialize, onReceived and onOpened; ResendFailureHandler saves failed events only
   * while it is non-null.
   */
  static Context appContext = null;

  static boolean isInitialized(Context context) {
    if (readPref(context, "toast.pushsdk.analytics.appkey") == null) {
      return false;
    }
    if (readPref(context, "toast.pushsdk.analytics.url") == null) {
      return false;
    }
    return true;
  }

  private static String getRecentProcessedData(Context context) {
    return context.getSharedPreferences("toast.pushsdk.analytics", Context.MODE_PRIVATE)
        .getString("toast.pushsdk.recent.process.data", "");
  }

  @Nullable
  private static String readPref(Context context, String key) {
    return context.getSharedPreferences("toast.pushsdk.analytics", Context.MODE_PRIVATE)
        .getString(key, null);
  }
}
