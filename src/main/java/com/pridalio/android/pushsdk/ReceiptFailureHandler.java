/*
 * Handles the first failed post of an analytics receipt. It logs the error and posts the same JSON
 * body once more to the same url, with the current shared timeout. The second attempt ignores any
 * response and passes its own failure, with all the captured values, to ResendFailureHandler.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

final class ReceiptFailureHandler implements HttpClient.ErrorListener {

  ReceiptFailureHandler(String event,
      String url, JSONObject receiptObject,
      String baseUrl, String url_path, String appKey,
      Context context, String deliveryReceiptData) {
    this.event = event;
    this.url = url;
    this.receiptObject = receiptObject;
    this.baseUrl = baseUrl;
    this.url_path = url_path;
    this.appKey = appKey;
    this.context = context;
    this.deliveryReceiptData = deliveryReceiptData;
  }

  @Override
  public void onError(Throwable t) {
    Log.e("PushAnalytics", "Failed to send " + event + " message at first time", t);
    // A new client is built for this attempt, and this handler makes only this one retry.
    final HttpClient client = new HttpClient(url, TimeUnit.SECONDS, PushAnalyticsImpl.timeoutSeconds);
    client.post(
        receiptObject,
        NoOpSuccessCallback.getInstance(),
        new ResendFailureHandler(
            event, baseUrl, url_path, appKey, receiptObject, context, deliveryReceiptData)
    );
  }

  private final String event;
  private final String url;
  private final JSONObject receiptObject;
  private final String baseUrl;
  private final String url_path;
  private final String appKey;
  private final Context context;
  private final String deliveryReceiptData;
}
