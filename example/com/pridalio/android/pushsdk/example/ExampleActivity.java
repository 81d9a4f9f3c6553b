/*
 * Launch activity of the example app. On every creation it sets up delivery receipts and reports
 * an OPENED event for the intent that started it. It then registers user1 and, only from inside
 * the register callback, queries the same user with the same options map. The query's code is kept
 * in a static field so that a host run can wait on it.
 */
package com.pridalio.android.pushsdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The example app's launch activity: it sets up the delivery receipts, registers the device and
 * queries the registration. Opened from a notification, it sends the OPENED event.
 */
public class ExampleActivity extends Activity {
  static final String APP_KEY = "EXAMPLE_APP_KEY";
  static final String SENDER_ID = "123456789";
  /** The push API server the app talks to. */
  static String serverUrl;
  /**
   * Stays null until the query callback fires. ExampleRun sets it back to null before starting the
   * activity again, so its next wait sees only the new code.
   */
  static Integer queryCode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // serverUrl must be set before the activity is created, because initialization and both option
    // maps read it here.
    PushAnalytics.initialize(this, serverUrl, APP_KEY);
    PushAnalytics.onOpened(this, getIntent());

    final Map<String, Object> options = new HashMap<>();
    options.put("activity", this);
    options.put("senderId", SENDER_ID);
    options.put("serverUrl", serverUrl);
    options.put("isNotificationAgreement", true);
    int code = PushSdk.register(APP_KEY, "user1", new PushSdk.OnRegister() {
      @Override
      public void fire(int errorCode) {
        System.out.println("app: register callback code=" + errorCode);
        // The query starts only after register has reported its code, so it never runs alongside
        // an unfinished registration.
        System.out.println("app: query returned " + PushSdk.query(APP_KEY, "user1", new PushSdk.OnQuery() {
          @Override
          public void fire(int errorCode, Map<String, Object> result) {
            System.out.println("app: query callback code=" + errorCode + " result=" + result);
            queryCode = errorCode;
          }
        }, options));
      }
    }, options);
    System.out.println("app: register returned " + code);
  }
}
