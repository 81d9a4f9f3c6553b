/*
 * Starts token registration with the Tencent push library for whichever PushService operation is
 * in progress. If the app lacks write-settings permission, it opens the system screen to grant it,
 * drops the pending callback and ends the operation. Otherwise it sets the access id and key from
 * config and registers asynchronously. On success it stores the token and continues the register
 * or query task; on failure it passes the library's error code to the matching callback.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Method;

/**
 * Utility class to get a token from Tencent Portal.
 */
final class XgTokenRegistrar {

  /**
   * Call the Tencent Portal to get a token.
   *
   * @param context application context
   * @return the error code.
   */
  static int registerForXgToken(final Context context) {
    boolean canWrite = true;
    try {
      // Looked up by reflection; if the method is missing or the call throws, canWrite stays true
      // and registration goes ahead.
      Method canWriteMethod = Settings.System.class.getMethod("canWrite", Context.class);
      canWrite = (boolean) canWriteMethod.invoke(null, context);
    } catch (Exception ignored) {
    }

    Log.w("PushTencentService", "callForXgToken,canWrite=" + canWrite);

    if (!canWrite) {
      // Ask to Activity for allowing WRITE_SETTINGS permission to the application.
      Intent intent = new Intent(
          Settings.ACTION_MANAGE_WRITE_SETTINGS,
          Uri.fromParts("package", context.getPackageName(), null)
      );
      // Needed because the context passed in need not be an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      if (PushService.state == PushService.State.Registering) {
        // Drop the pending register callback
        PushService.registerCallback = null;
      } else if (PushService.state == PushService.State.Querying) {
        // Drop the pending query callback
        PushService.queryCallback = null;
      }
      PushService.finish();

      // Returned after the settings screen has been opened and the pending operation finished.
      return 6;
    }

    XGPushConfig.setAccessId(context, PushService.config.getLong("accessId"));
    XGPushConfig.setAccessKey(context, PushService.config.getString("accessKey"));
    XGPushManager.registerPush(context, new XGIOperateCallback() {
      @Override
      public void onSuccess(Object data, int flag) {
        PushService.config.put("token", data.toString());
        // Any state other than Registering is treated as a query, here and in onFail.
        if (PushService.state == PushService.State.Registering) {
          PushService.startRegisterTask(context);
        } else {
          PushService.startQueryTask(context);
        }
      }

      //token failed
      @Override
      public void onFail(Object data, int errCode, String msg) {
        Log.e("PushTencentService", "callForXgToken,failed with error(" + errCode + ") '" + msg + "'!");
        if (PushService.state == PushService.State.Registering) {
          PushService.notifyRegisterResult(errCode);
        } else {
          PushService.notifyQueryResult(errCode, null);
        }
      }
    });

    // Means only that the asynchronous request was started; the token arrives later through the
    // callback.
    return 0;
  }
}
