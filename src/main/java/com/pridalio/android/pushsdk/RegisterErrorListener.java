/*
 * Handles a failed register request: logs the throwable, reports the code from
 * PushService.errorCode (which also ends the run), then audits a detail entry.
 */
package com.pridalio.android.pushsdk;

import android.util.Log;

import com.pridalio.android.pushsdk.audit.AuditLogger;
import com.pridalio.android.pushsdk.audit.RegisterAudit;
import com.pridalio.android.pushsdk.audit.RegisterAuditDetail;

import org.json.JSONObject;

final class RegisterErrorListener implements HttpClient.ErrorListener {
	@Override
	public final void onError(Throwable throwable) {
		Log.e("PUSH_SDK", "register,exception,message=" + throwable.getMessage() + ",stacktrace=" + Log.getStackTraceString(throwable));
		PushService.notifyRegisterResult(PushService.errorCode(throwable));
		// The detail wraps the register audit and adds the JSON body that was sent, so the log
		// shows which request failed.
		RegisterAuditDetail detail = new RegisterAuditDetail(audit);
		detail.setRequest(params);
		detail.setMessage("fail to register to push server : " + throwable.getMessage());
		AuditLogger.log(detail);
	}

	private final RegisterAudit audit;
	private final JSONObject params;
	RegisterErrorListener(RegisterAudit audit, JSONObject params) {
		this.audit = audit;
		this.params = params;
	}
}
