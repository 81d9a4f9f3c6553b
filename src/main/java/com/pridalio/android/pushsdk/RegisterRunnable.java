/*
 * Holds only a context. run calls PushService.runRegister with it, so the register steps can be
 * handed to anything that takes a Runnable, such as the token refresh.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;

/**
 * Captures a context so that PushService.runRegister can run once the token fetch ends.
 */
final class RegisterRunnable implements Runnable {

  @Override
  public void run() {
    PushService.runRegister(context);
  }

  static Runnable create(Context context) {
    return new RegisterRunnable(context);
  }

  private final Context context;

  private RegisterRunnable(Context context) {
    this.context = context;
  }
}
