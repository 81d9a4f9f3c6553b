/*
 * Stand-in for Tencent XG push's configuration (the SDK is not served by any registry): keeps the
 * app's access id and key in its preferences.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static final String PREFERENCES = "com.tencent.android.tpush";

    public static void setAccessId(Context context, long accessId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong("accessId", accessId).commit();
    }

    public static void setAccessKey(Context context, String accessKey) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("accessKey", accessKey).commit();
    }
}
