package com.pridalio.android.pushsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The host's part in the tests: a new process's static state, the main thread run until a result
 * arrives, and an app's options map.
 */
public final class Host {
  static void newProcess() {
    PushService.state = PushService.State.Initial;
    PushService.config = new DataMap();
    PushService.preferences = null;
    PushService.registerCallback = null;
    PushService.queryCallback = null;
    PushAnalyticsImpl.appContext = null;
    PushAnalyticsImpl.timeoutSeconds = 20;
  }

  /** Runs the main looper until result gives a value, for at most ten seconds. */
  public static <T> T await(Callable<T> result) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    T value;
    while ((value = result.call()) == null) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return value;
  }

  public static Map<String, Object> options(Object... pairs) {
    Map<String, Object> options = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      options.put((String) pairs[i], pairs[i + 1]);
    }
    return options;
  }

  private Host() {
  }
}
