/*
 * Base class for the Robolectric tests. Before each test it resets the SDK's static state, as a
 * new process would have it, and starts the local push API server; after each test it stops the
 * server. Tests drive asynchronous work through await, which runs queued main-thread tasks until a
 * result is ready. register runs a full registration and returns its callback code.
 */
package com.pridalio.android.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushapi.PushApiServer;

/**
 * The host's part in the tests: the app, a new process's static state, the push API stand-in, and
 * the main thread run until a result arrives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
  final Application context = RuntimeEnvironment.getApplication();
  PushApiServer server;

  @Before
  public void start() throws Exception {
    newProcess();
    server = PushApiServer.start(0);
  }

  @After
  public void stop() {
    server.stop();
  }

  static void newProcess() {
    // These statics live for the whole test run, so without this reset one test's state, config
    // and callbacks would carry into the next.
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
    // null means not ready yet; any other value, even false, ends the wait.
    while ((value = result.call()) == null) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      // idle runs the tasks posted to the main thread, where HttpClient and the SDK deliver their
      // callbacks; the short sleep gives background threads time to finish.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return value;
  }

  static Map<String, Object> options(Object... pairs) {
    Map<String, Object> options = new HashMap<>();
    // Arguments alternate key, value; an odd count throws on the last key's missing value.
    for (int i = 0; i < pairs.length; i += 2) {
      options.put((String) pairs[i], pairs[i + 1]);
    }
    return options;
  }

  /** Registers "user1" of "KEY" and gives the code its callback gets. */
  int register(Map<String, Object> options) throws Exception {
    final AtomicReference<Integer> code = new AtomicReference<>();
    // The immediate return must be 0; the callback's code arrives later, through the looper that
    // await runs.
    assertEquals(0, PushSdk.register("KEY", "user1", new PushSdk.OnRegister() {
      @Override
      public void fire(int errorCode) {
        code.set(errorCode);
      }
    }, options));
    return await(code::get);
  }
}
