/*
 * Registers again after the push token is reported invalid, using the app key and user id saved in
 * the SDK preferences. It writes these and the push type into PushService.config, reads the old
 * token and sender settings from the scoped preferences, and calls PushService.register. A missing
 * token or a nonzero result from register resets the preferences.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

final class TokenInvalidationHandler {

  static void handleInvalidToken(final Context context) {
    Log.w("PUSH_SDK", TokenInvalidationHandler.INVALID_TOKEN);
    SharedPreferences prefs = context.getSharedPreferences("toast.pushsdk", Context.MODE_PRIVATE);
    final String appKey = prefs.getString("appKey", null);
    final String userId = prefs.getString("uid", null);

    // Without both a stored app key and a stored user id there is nothing to register, so it
    // returns before touching config.
    if (appKey == null) {
      return;
    }

    if (userId == null) {
      return;
    }

    PushService.config.put("appKey", appKey);
    PushService.config.put("uid", userId);
    PushService.config.put("pushType", "GCM");

    // The token is saved in the file scoped by appKey, uid and pushType.
    final SharedPreferences preferences = PushService.getPreferences(context);
    final String oldToken = preferences.getString("token", null);

    if (oldToken == null) {
      PushService.resetPreferences();
      return;
    }

    final HashMap<String, Object> properties = new HashMap<>();
    properties.put("activity", context);
    properties.put("pushType", "GCM");
    properties.put("senderId", preferences.getString("senderId", null));
    properties.put("serverUrl", preferences.getString("serverUrl", null));
    // The callback ignores the later result; only the code returned here decides whether
    // preferences are reset.
    int errorCode = PushService.register(appKey, userId, new PushSdk.OnRegister() {
      @Override
      public void fire(int errorCode) {
        // nothing.
      }
    }, properties);

    if (errorCode != 0) {
      PushService.resetPreferences();
    }
  }

  private static final String INVALID_TOKEN = "warning,token invalidated!";
}
