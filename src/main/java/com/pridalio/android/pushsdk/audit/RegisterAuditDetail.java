/*
 * Copies a register audit's fields when built, so a request added here leaves the original audit
 * unchanged.
 */
package com.pridalio.android.pushsdk.audit;

import org.json.JSONObject;

/**
 * A register audit with the request that was sent.
 */
public final class RegisterAuditDetail extends Audit {
  public RegisterAuditDetail(RegisterAudit audit) {
    super(audit);
  }

  public void setRequest(JSONObject request) {
    fields.put("request", request);
  }
}
