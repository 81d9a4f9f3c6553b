package com.pridalio.android.pushsdk;

import org.json.JSONObject;

/**
 * Shared stateless listener for the retry send. The response, even a non-success status, is not
 * examined.
 */
final class NoOpSuccessCallback implements HttpClient.SuccessListener {

  private static final NoOpSuccessCallback INSTANCE = new NoOpSuccessCallback();

  @Override
  public void onResponse(HttpClient.HttpResponse response, JSONObject data) {
    // doNothing
  }

  static HttpClient.SuccessListener getInstance() {
    return INSTANCE;
  }

  private NoOpSuccessCallback() {
  }
}
