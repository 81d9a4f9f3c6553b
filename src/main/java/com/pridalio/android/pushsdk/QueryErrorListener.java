/*
 * Handles a failed query request: logs the throwable, reports the code from PushService.errorCode
 * with a null result (which also finishes the run), then logs an audit entry with the message.
 */
package com.pridalio.android.pushsdk;

import android.util.Log;

import com.pridalio.android.pushsdk.audit.AuditLogger;
import com.pridalio.android.pushsdk.audit.QueryAudit;

final class QueryErrorListener implements HttpClient.ErrorListener {
	@Override
	public final void onError(Throwable throwable) {
		Log.e("PUSH_SDK", "query,exception,message=" + throwable.getMessage() + ",stacktrace=" + Log.getStackTraceString(throwable));
		PushService.notifyQueryResult(PushService.errorCode(throwable), null);
		audit.setMessage("fail to query to push server : " + throwable.getMessage());
		AuditLogger.log(audit);
	}

	private final QueryAudit audit;
	QueryErrorListener(QueryAudit audit) {
		this.audit = audit;
	}
}
