/*
 * Logs at error level under the PUSH_SDK tag, with the audit's line after the "audit," prefix.
 */
package com.pridalio.android.pushsdk.audit;

import android.util.Log;

/**
 * Writes a failed request's audit to the Android log in one line.
 */
public final class AuditLogger {
  public static void log(Audit audit) {
    Log.e("PUSH_SDK", "audit," + audit);
  }

  private AuditLogger() {
  }
}
