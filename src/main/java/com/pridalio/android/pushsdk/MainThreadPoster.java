/*
 * Queues a task to run later on the main thread, through a new Handler on the main looper, which
 * is looked up once and then cached.
 */
package com.pridalio.android.pushsdk;

import android.os.Handler;
import android.os.Looper;

final class MainThreadPoster {

  static void postToMainThread(Runnable task) {
    if (mainLooper == null) {
      mainLooper = Looper.getMainLooper();
    }

    new Handler(mainLooper).post(task);
  }

  static Looper mainLooper;
}
