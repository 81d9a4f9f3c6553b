/*
 * Completes a register request from its response. A non-success status reports code 3 and audits
 * the request and response; success saves the registered settings and then reports 0. The saved
 * values feed later runs, since register reads "token" back as the old token and takes its
 * agreement, country and language fallbacks from the same per-user preferences.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pridalio.android.pushsdk.audit.AuditLogger;
import com.pridalio.android.pushsdk.audit.RegisterAudit;
import com.pridalio.android.pushsdk.audit.RegisterAuditDetail;

import org.json.JSONObject;

final class RegisterResponseListener implements HttpClient.ResponseListener {
	@Override
	public final void onResponse(HttpClient.HttpResponse response, JSONObject callbackParams) {
		if (!response.success) {
			Log.w("PUSH_SDK", "register,fail=" + response.toString());
			PushService.notifyRegisterResult(3);
			RegisterAuditDetail detail = new RegisterAuditDetail(audit);
			detail.setRequest(params);
			detail.setResponse(callbackParams);
            detail.setMessage("fail to register to push server, although response is received");
            AuditLogger.log(detail);
		} else {
			// Records the last registered appKey and uid in one fixed preferences file, separate
			// from the per-user file named from appKey, uid and pushType.
			context.getSharedPreferences("toast.pushsdk", Context.MODE_PRIVATE).edit()
					.putString("appKey", PushService.config.getString("appKey"))
					.putString("uid"   , PushService.config.getString("uid"))
					.commit();

			SharedPreferences.Editor editor = PushService.getPreferences(context).edit();
			editor.putString("senderId", PushService.config.getString("senderId"));
			// accessId and the two ad agreements are written only when present in config; the
			// other keys are written unconditionally.
			if (PushService.config.containsKey("accessId")) {
				editor.putLong("accessId", PushService.config.getLong("accessId"));
			}
			editor.putString("accessKey"                , PushService.config.getString("accessKey"));
			editor.putString("serverUrl"                , PushService.config.getString("serverUrl"));
			editor.putString("token"                    , PushService.config.getString("token"));
			editor.putBoolean("isNotificationAgreement" , PushService.config.getBoolean("isNotificationAgreement"));
			if (PushService.config.containsKey("isAdAgreement")) {
				editor.putBoolean("isAdAgreement"           , PushService.config.getBoolean("isAdAgreement"));
			}
			if (PushService.config.containsKey("isNightAdAgreement")) {
				editor.putBoolean("isNightAdAgreement"      , PushService.config.getBoolean("isNightAdAgreement"));
			}
			editor.putString("channel"                  , PushService.config.getString("channel"));
			editor.putString("country"                  , PushService.config.getString("country"));
			editor.putString("language"                 , PushService.config.getString("language"));
			// commit writes synchronously, so the values are stored before notifyRegisterResult
			// ends the run and drops the cached preferences handle.
			editor.commit();

			PushService.notifyRegisterResult(0/* success */);
		}
	}

	private final RegisterAudit audit;
	private final JSONObject params;
	private final Context context;
	RegisterResponseListener(RegisterAudit audit, JSONObject params, Context context) {
		this.audit = audit;
		this.params = params;
		this.context = context;
	}
}
