/*
 * Static entry points that pass register and query to PushService with their arguments unchanged.
 * Each returns an immediate code, and the final code comes later through its callback.
 */
package com.pridalio.android.pushsdk;

import java.util.Map;

/**
 * The SDK's public face: an app calls register and query, and gets their codes through the
 * callbacks on the main thread. PushService runs both flows.
 */
public abstract class PushSdk {
    /**
     * fire gets the final code of a register call; the tests treat 0 as success.
     */
    public interface OnRegister {
        void fire(int errorCode);
    }

    public interface OnQuery {
        void fire(int errorCode, Map<String, Object> result);
    }

    public static int register(String appKey, String uid, OnRegister callback, Map<String, Object> options) {
        return PushService.register(appKey, uid, callback, options);
    }

    public static int query(String appKey, String uid, OnQuery callback, Map<String, Object> options) {
        return PushService.query(appKey, uid, callback, options);
    }
}
