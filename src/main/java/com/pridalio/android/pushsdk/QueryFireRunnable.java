/*
 * Carries a query callback, result code and result map so the callback can run later, on the main
 * thread when posted by PushService; a null callback makes run do nothing.
 */
package com.pridalio.android.pushsdk;

import java.util.Map;

final class QueryFireRunnable implements Runnable {
	private final PushSdk.OnQuery query;
	private final int code;
	private final Map params;
	private QueryFireRunnable(PushSdk.OnQuery query, int code, Map params) {
		this.query = query;
		this.code = code;
		this.params = params;
	}
	@Override public final void run() {
		if (query != null) {
			query.fire(code, params);
		}
	}
	public static Runnable create(PushSdk.OnQuery query, int code, Map params) {
		return new QueryFireRunnable(query, code, params);
	}
}
