/*
 * Static entry points that pass every call unchanged to PushAnalyticsImpl. initialize has to
 * succeed before events are sent. createIntent or newIntentForOpenedEvent put the receipt extras
 * onto the intent that onOpened later reads.
 */
package com.pridalio.android.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

/**
 * The public face of the delivery-receipt analytics; PushAnalyticsImpl does the work.
 */
public final class PushAnalytics {

  public static boolean initialize(Context context, String baseUrl, String appKey) {
    return PushAnalyticsImpl.initialize(context, baseUrl, appKey);
  }

  public static void setTimeout(TimeUnit timeUnit, long timeout) {
    PushAnalyticsImpl.setTimeout(timeUnit, timeout);
  }

  public static Intent createIntent(Context context, Class<? extends Activity> activityClass, Bundle bundle) {
    return PushAnalyticsImpl.createIntent(context, activityClass, bundle);
  }

  /**
   * Goes to attachReceiptExtras, so it adds the receipt extras to an intent the app built itself.
   */
  public static Intent newIntentForOpenedEvent(Intent intent, Bundle bundle) {
    return PushAnalyticsImpl.attachReceiptExtras(intent, bundle);
  }

  public static void onReceived(Context context, Bundle data) {
    PushAnalyticsImpl.onReceived(context, data);
  }

  public static void onOpened(Context context, Intent intent) {
    PushAnalyticsImpl.onOpened(context, intent);
  }

  private PushAnalytics() {
  }
}
