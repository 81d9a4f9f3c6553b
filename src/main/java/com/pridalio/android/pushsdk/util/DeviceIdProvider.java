/*
 * Returns a device ID that stays fixed once stored in private preferences: the first call derives
 * it from the Android ID, or makes a random one, and saves it for later calls.
 */
package com.pridalio.android.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public final class DeviceIdProvider {
	/**
	 * Synchronized so that two concurrent first calls don't each create and store a different ID.
	 */
	public static synchronized String getDeviceId(@NonNull Context context) {
		SharedPreferences preferences = context.getSharedPreferences("toast.pushsdk", Context.MODE_PRIVATE);
		String deviceId = preferences.getString("device_id", null);
		if (deviceId == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			// The Android ID is used only above SDK 8, and only when it is non-null and not one of
			// the two listed values.
			final boolean hasAndroidId =
					Build.VERSION.SDK_INT > 8
							&& androidId != null
							&& !"0000000000000000".equals(androidId)
							&& !"9774d56d682e549c".equals(androidId);

			if (!TextUtils.isEmpty(hasAndroidId ? androidId : null)) {
				try {
					deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
				} catch (UnsupportedEncodingException e) {
					deviceId = UUID.randomUUID().toString();
				}
			} else {
				deviceId = UUID.randomUUID().toString();
			}

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("device_id", deviceId);
			editor.apply();
		}
		return deviceId;
	}
}
