/*
 * Handles the second failed post of an analytics receipt. When the shared appContext is set, the
 * request is saved as a ResendTask with the base url, path, app key, event and JSON body text, so
 * it can be sent later. If there is no appContext or the save fails, the failure is reported
 * through AnalyticsErrorReporter instead.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.util.Log;

import com.pridalio.android.pushsdk.analytics.AnalyticsErrorReporter;
import com.pridalio.android.pushsdk.analytics.ResendTask;
import com.pridalio.android.pushsdk.analytics.store.ResendTaskStore;

import org.json.JSONObject;

public final class ResendFailureHandler implements HttpClient.ErrorListener {

  public ResendFailureHandler(final String event,
      final String baseUrl, final String url_path, final String appKey,
      final JSONObject receiptObject, Context context, String deliveryReceiptData) {
    this.event = event;
    this.baseUrl = baseUrl;
    this.url_path = url_path;
    this.appKey = appKey;
    this.receiptObject = receiptObject;
    this.context = context;
    this.deliveryReceiptData = deliveryReceiptData;
  }

  @Override
  public void onError(Throwable t) {
    // resend failed, so store the event for a later retry
    Log.e("PushAnalytics", "Failed to send " + event + " message at second time", t);
    // The save uses PushAnalyticsImpl.appContext, not the context captured here. Nothing is stored
    // until initialize, onReceived or onOpened has run in this process.
    if (PushAnalyticsImpl.appContext != null) {
      ResendTask task =
          new ResendTask(baseUrl, url_path, appKey, event, receiptObject.toString());
      boolean success =
          ResendTaskStore.getInstance().save(PushAnalyticsImpl.appContext, task);
      if (success) {
        String logMessage = "Success to save " + event + " message, tasks=" + task.toString();
        Log.i("PushAnalytics", logMessage);
        return;
      }
    }
    AnalyticsErrorReporter.report(
        context, appKey, event, deliveryReceiptData,
        receiptObject, null, t
    );
  }

  private final String event;
  private final String baseUrl;
  private final String url_path;
  private final String appKey;
  private final JSONObject receiptObject;
  private final Context context;
  private final String deliveryReceiptData;
}
