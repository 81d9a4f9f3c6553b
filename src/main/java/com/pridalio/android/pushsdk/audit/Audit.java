/*
 * Collects key=value pairs in a LinkedHashMap, so toString writes them as one comma-joined line in
 * insertion order. Subclasses add their own fields after the four common ones. The copy
 * constructor starts from another audit's fields at that moment.
 */
package com.pridalio.android.pushsdk.audit;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fields of one failed request, in the order they were set, for AuditLogger.
 */
public abstract class Audit {
  final Map<String, Object> fields = new LinkedHashMap<>();

  Audit(Context context, String token, String appKey, String uid) {
    fields.put("package", context.getPackageName());
    fields.put("appKey", appKey);
    fields.put("uid", uid);
    fields.put("token", token);
  }

  Audit(Audit audit) {
    fields.putAll(audit.fields);
  }

  public void setMessage(String message) {
    // Setting a key again replaces its value but keeps the key's first position in the line.
    fields.put("message", message);
  }

  public void setResponse(JSONObject response) {
    fields.put("response", response);
  }

  @Override
  public String toString() {
    StringBuilder line = new StringBuilder();
    for (Map.Entry<String, Object> field : fields.entrySet()) {
      // A comma goes before every field except the first, giving for example "package=p,appKey=k"
      // with no leading comma.
      line.append(line.length() == 0 ? "" : ",").append(field.getKey()).append('=').append(field.getValue());
    }
    return line.toString();
  }
}
