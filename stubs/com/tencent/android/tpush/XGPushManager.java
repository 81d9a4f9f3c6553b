/*
 * Stand-in for Tencent XG push's registration (the SDK is not served by any registry): answers on
 * the main thread with a token made from the access id and the app's id, or fails when no access
 * id or key was set.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences(XGPushConfig.PREFERENCES, Context.MODE_PRIVATE);
        final long accessId = preferences.getLong("accessId", 0L);
        final String accessKey = preferences.getString("accessKey", null);
        final String appId = accessId + "/" + context.getPackageName();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessId <= 0L || accessKey == null || accessKey.isEmpty()) {
                    callback.onFail(null, 10004, "access id or access key is not set");
                } else {
                    // The real XG SDK registers with its servers; here nothing leaves the device,
                    // and a given app always gets the same token.
                    callback.onSuccess(UUID.nameUUIDFromBytes(appId.getBytes(StandardCharsets.UTF_8)).toString(), 0);
                }
            }
        });
    }
}
