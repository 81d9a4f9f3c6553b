/*
 * The refresh work is built from the application context and posted to the main thread, instead of
 * running on the thread the system uses for onTokenRefresh.
 */
package com.pridalio.android.pushsdk;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Started by the system when the instance id token is refreshed; registers again on the main
 * thread.
 */
class GcmIdListener extends InstanceIDListenerService {

  @Override
  public void onTokenRefresh() {
    MainThreadPoster.postToMainThread(TokenChangeNotifier.create(getApplicationContext()));
  }
}
