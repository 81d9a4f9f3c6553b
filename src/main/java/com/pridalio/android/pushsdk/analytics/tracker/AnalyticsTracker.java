/*
 * Takes every saved task out of ResendTaskStore and posts each body again to its URL, using the
 * shared timeout. A success is ignored. A failure goes to ResendFailureHandler with the task's
 * parts, so that the task can be saved again. The posts are asynchronous, so track returns before
 * any answer arrives.
 */
package com.pridalio.android.pushsdk.analytics.tracker;

import android.content.Context;
import android.util.Log;

import com.pridalio.android.pushsdk.HttpClient;
import com.pridalio.android.pushsdk.NoOpSuccessCallback;
import com.pridalio.android.pushsdk.PushAnalyticsImpl;
import com.pridalio.android.pushsdk.ResendFailureHandler;
import com.pridalio.android.pushsdk.analytics.ResendTask;
import com.pridalio.android.pushsdk.analytics.store.ResendTaskStore;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the events that ResendTaskStore saved; one that fails again is saved again.
 */
public final class AnalyticsTracker {
  private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

  public static AnalyticsTracker getInstance() {
    return INSTANCE;
  }

  public void track(Context context) {
    for (ResendTask task : ResendTaskStore.getInstance().takeAll(context)) {
      try {
        // A body that is no longer valid JSON is logged and dropped, because takeAll has already
        // removed it from the file.
        JSONObject body = new JSONObject(task.body);
        // optJSONObject gives null for a missing key, and String.valueOf turns that into the text
        // "null".
        String data = String.valueOf(body.optJSONObject("messageDeliveryReceiptData"));
        // Only one trailing slash is trimmed: a base ending in "//" keeps one slash. The failure
        // handler still gets the untrimmed baseUrl.
        String baseUrl = task.baseUrl.endsWith("/") ? task.baseUrl.substring(0, task.baseUrl.length() - 1) : task.baseUrl;
        new HttpClient(baseUrl + task.urlPath, TimeUnit.SECONDS, PushAnalyticsImpl.timeoutSeconds).post(
            body,
            NoOpSuccessCallback.getInstance(),
            new ResendFailureHandler(task.event, task.baseUrl, task.urlPath, task.appKey, body, context, data));
      } catch (JSONException e) {
        Log.e("PushAnalytics", "Failed to resend " + task, e);
      }
    }
  }

  private AnalyticsTracker() {
  }
}
