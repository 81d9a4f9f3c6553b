/*
 * Parses JSON text leniently: unparsable input gives an empty object, and a missing or non-string
 * messageId gives an empty string, so callers never have to handle JSONException.
 */
package com.pridalio.android.pushsdk.util;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
    @NonNull
    public static String getMessageId(final String json) {
        try {
            return parseJson(json).getString("messageId");
        } catch (JSONException e) {
            return "";
        }
    }

    @NonNull
    public static JSONObject parseJson(final String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
