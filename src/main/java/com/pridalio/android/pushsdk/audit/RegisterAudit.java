/*
 * An audit marked as a register call; the old token, when set, comes after the type.
 */
package com.pridalio.android.pushsdk.audit;

import android.content.Context;

public class RegisterAudit extends Audit {
  public RegisterAudit(Context context, String token, String appKey, String uid) {
    super(context, token, appKey, uid);
    fields.put("type", "register");
  }

  public void setOldToken(String oldToken) {
    fields.put("oldToken", oldToken);
  }
}
