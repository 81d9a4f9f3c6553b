/*
 * Writes one comma-separated error line under the PushAnalytics tag, with the throwable's stack
 * trace attached by Log.e.
 */
package com.pridalio.android.pushsdk.analytics;

import android.content.Context;
import android.util.Log;

import com.pridalio.android.pushsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * Writes a delivery-receipt event that could not be sent or was refused to the Android log in one
 * line.
 */
public final class AnalyticsErrorReporter {
  public static void report(Context context, String appKey, String event, String deliveryReceiptData,
      JSONObject request, JSONObject response, Throwable t) {
    // JsonUtil.getMessageId gives an empty string for data that is not JSON or has no messageId,
    // so the line is still written for any data.
    Log.e("PushAnalytics", "analytics,error,package=" + context.getPackageName() + ",appKey=" + appKey
        + ",event=" + event + ",messageId=" + JsonUtil.getMessageId(deliveryReceiptData)
        + ",request=" + request + ",response=" + response, t);
  }

  private AnalyticsErrorReporter() {
  }
}
