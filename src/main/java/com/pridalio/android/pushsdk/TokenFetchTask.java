/*
 * Runs a PushService task after a background token fetch: doInBackground stores a fresh token in
 * config only for GCM, then onPostExecute runs the given runnable on the main thread.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.os.AsyncTask;

final class TokenFetchTask extends AsyncTask<Void, Void, Void> {
	final Context context;
	final Runnable runnable;
	TokenFetchTask(Context context, Runnable runnable) {
		this.context = context;
		this.runnable = runnable;
	}
	@Override protected final void onPostExecute(Void result) {
		runnable.run();
	}

	@Override protected final Void doInBackground(Void... voids) {
		if (PushService.config.getString("pushType").equals("GCM")) {
			String token = TcInstanceId.getToken(context, PushService.config.getString("senderId"));
                    	PushService.config.put("token", token);
		}
		return null;
	}
}
