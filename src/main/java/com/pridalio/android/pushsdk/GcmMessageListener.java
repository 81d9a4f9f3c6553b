/*
 * Each message first goes to the analytics as a receipt and then to the notification helper. Both
 * get the application context and the same, unchanged message bundle.
 */
package com.pridalio.android.pushsdk;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Started by the system for an arriving push message: sends its RECEIVED event and shows it.
 */
public class GcmMessageListener extends GcmListenerService {

  @Override
  public void onMessageReceived(String from, Bundle data) {
    PushAnalytics.onReceived(getApplicationContext(), data);
    NotificationHelper.showNotification(getApplicationContext(), data);
  }
}
