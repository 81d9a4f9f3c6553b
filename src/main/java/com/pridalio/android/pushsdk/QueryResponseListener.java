/*
 * Turns a query response into the result delivered to the query callback; each branch calls
 * notifyQueryResult once, which also finishes the run.
 */
package com.pridalio.android.pushsdk;

import android.util.Log;

import com.pridalio.android.pushsdk.audit.AuditLogger;
import com.pridalio.android.pushsdk.audit.QueryAudit;

import java.util.HashMap;

import org.json.JSONObject;

final class QueryResponseListener implements HttpClient.ResponseListener {
	@Override
	public final void onResponse(HttpClient.HttpResponse response, JSONObject callbackParams) {
		// A missing body counts as a server failure with code 3, like a non-success status; only
		// these failure branches write an audit entry.
		if (callbackParams == null) {
			PushService.notifyQueryResult(3, null);
			audit.setMessage("response is null");
			AuditLogger.log(audit);
		} else {
			if (!response.success) {
				Log.w("PUSH_SDK", "query,fail=" + response.toString());
				PushService.notifyQueryResult(3, null);
				audit.setResponse(callbackParams);
				audit.setMessage("fail to query to push server");
				AuditLogger.log(audit);
			} else {
				// On success the body's "token" object becomes a fresh HashMap copy of its values,
				// which the callback receives with code 0.
				DataMap tokenMap = DataMap.fromJson(callbackParams.optJSONObject("token"));
				PushService.notifyQueryResult(0/* success */, new HashMap(tokenMap.values));
			}
		}
	}

	private final QueryAudit audit;
	QueryResponseListener(QueryAudit audit) {
		this.audit = audit;
	}
}
