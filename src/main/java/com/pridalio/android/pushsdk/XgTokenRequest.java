package com.pridalio.android.pushsdk;

import android.content.Context;

/**
 * Captures a context so that XgTokenRegistrar.registerForXgToken can be scheduled as a plain Runnable.
 */
final class XgTokenRequest implements Runnable {

  @Override
  public void run() {
    XgTokenRegistrar.registerForXgToken(context);
  }

  static Runnable create(final Context context) {
    return new XgTokenRequest(context);
  }

  private final Context context;

  private XgTokenRequest(Context context) {
    this.context = context;
  }
}
