package com.pridalio.android.pushsdk;

import android.content.Context;

/**
 * Captures a context so that PushService.callForXgToken can be scheduled as a plain Runnable.
 */
final class XgTokenRequest implements Runnable {

  @Override
  public void run() {
    PushService.callForXgToken(context);
  }

  static Runnable create(final Context context) {
    return new XgTokenRequest(context);
  }

  private final Context context;

  private XgTokenRequest(Context context) {
    this.context = context;
  }
}
