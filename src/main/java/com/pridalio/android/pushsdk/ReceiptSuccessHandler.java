/*
 * Handles a completed post of an analytics receipt. A response flagged unsuccessful is reported
 * through AnalyticsErrorReporter, with the request and response bodies wrapped in a
 * RuntimeException. Every response is then logged at debug level.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.util.Log;

import com.pridalio.android.pushsdk.analytics.AnalyticsErrorReporter;

import org.json.JSONObject;

final class ReceiptSuccessHandler implements HttpClient.ResponseListener {

  ReceiptSuccessHandler(final JSONObject receiptObject,
      final Context context, final String appKey, final String event,
      final String messageDeliveryReceiptData) {
    this.receiptObject = receiptObject;
    this.context = context;
    this.appKey = appKey;
    this.event = event;
    this.messageDeliveryReceiptData = messageDeliveryReceiptData;
  }

  @Override
  public void onResponse(HttpClient.HttpResponse resp, JSONObject response) {
    // Only this flag decides whether to report. An unsuccessful response is neither retried nor
    // saved for a later resend.
    if (!resp.success) {
      StringBuilder sb = new StringBuilder("Failed to send analytics\n");
      sb.append(String.format("RequestBody,%s\n", receiptObject.toString()));
      sb.append(String.format("ResponseBody,%s\n", response.toString()));
      AnalyticsErrorReporter.report(
          context, appKey,
          event, messageDeliveryReceiptData, receiptObject, response,
          new RuntimeException(sb.toString())
      );
    }
    // This line runs for successful and unsuccessful responses alike.
    String logMessage = "Success to send to " + event + " event, body=" + receiptObject.toString();
    Log.d("PushAnalytics", logMessage);
  }

  private final JSONObject receiptObject;
  private final Context context;
  private final String appKey;
  private final String event;
  private final String messageDeliveryReceiptData;
}
