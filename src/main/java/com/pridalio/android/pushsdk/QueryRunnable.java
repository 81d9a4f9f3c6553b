/*
 * Holds only a context. run calls PushService.runQuery with it, so the query steps can be handed
 * to anything that takes a Runnable.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;

/**
 * Captures a context so that PushService.runQuery can run once the token fetch ends.
 */
final class QueryRunnable implements Runnable {

  @Override
  public void run() {
    PushService.runQuery(context);
  }

  static Runnable create(Context context) {
    return new QueryRunnable(context);
  }

  private final Context context;

  private QueryRunnable(Context context) {
    this.context = context;
  }
}
