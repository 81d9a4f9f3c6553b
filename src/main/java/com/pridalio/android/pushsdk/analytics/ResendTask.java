/*
 * Serializable so that ResendTaskStore can write it with object streams. The fixed
 * serialVersionUID identifies the class's saved form by that value instead of one computed from
 * the class.
 */
package com.pridalio.android.pushsdk.analytics;

import java.io.Serializable;

/**
 * A delivery-receipt event saved to be sent later: its URL in two parts and its JSON body.
 */
public final class ResendTask implements Serializable {
  private static final long serialVersionUID = 1L;

  public final String baseUrl;
  public final String urlPath;
  public final String appKey;
  public final String event;
  public final String body;

  public ResendTask(String baseUrl, String urlPath, String appKey, String event, String body) {
    this.baseUrl = baseUrl;
    this.urlPath = urlPath;
    this.appKey = appKey;
    this.event = event;
    this.body = body;
  }

  @Override
  public String toString() {
    // Shows baseUrl and urlPath joined exactly as stored, without the trailing-slash trimming that
    // AnalyticsTracker applies.
    return "ResendTask{event=" + event + ", url=" + baseUrl + urlPath + ", body=" + body + "}";
  }
}
