/*
 * An audit marked as a query, which adds its type and the request URL after the common fields.
 */
package com.pridalio.android.pushsdk.audit;

import android.content.Context;

public final class QueryAudit extends Audit {
  public QueryAudit(Context context, String token, String appKey, String uid, String requestUrl) {
    super(context, token, appKey, uid);
    fields.put("type", "query");
    fields.put("requestUrl", requestUrl);
  }
}
