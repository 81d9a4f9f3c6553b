package com.pridalio.android.pushsdk;

import android.content.Context;

/**
 * Captures a context so that TokenInvalidationHandler.handleInvalidToken can be scheduled as a plain Runnable.
 */
final class TokenChangeNotifier implements Runnable {

  @Override
  public void run() {
    TokenInvalidationHandler.handleInvalidToken(context);
  }

  static Runnable create(Context context) {
    return new TokenChangeNotifier(context);
  }

  private final Context context;

  private TokenChangeNotifier(Context context) {
    this.context = context;
  }
}
