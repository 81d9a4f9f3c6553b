/*
 * A stateless singleton that sends every check to PushService.rejectQuery, so query-side
 * conditions can go wherever a ConfigAccessor is expected.
 */
package com.pridalio.android.pushsdk;

/**
 * Rejects a query call for the named input.
 */
final class QueryConfigAccessor implements ConfigAccessor {

  private static final QueryConfigAccessor INSTANCE = new QueryConfigAccessor();

  @Override
  public Boolean check(String key) {
    return PushService.rejectQuery(key);
  }

  static ConfigAccessor getInstance() {
    return INSTANCE;
  }

  private QueryConfigAccessor() {
  }
}
