/*
 * Shared response listener that ignores every response, used where the outcome of a post needs no
 * handling, such as the retry in ReceiptFailureHandler.
 */
package com.pridalio.android.pushsdk;

import org.json.JSONObject;

public final class NoOpSuccessCallback implements HttpClient.ResponseListener {

  private static final NoOpSuccessCallback INSTANCE = new NoOpSuccessCallback();

  @Override
  public void onResponse(HttpClient.HttpResponse response, JSONObject data) {
    // doNothing
  }

  public static HttpClient.ResponseListener getInstance() {
    return INSTANCE;
  }

  private NoOpSuccessCallback() {
  }
}
