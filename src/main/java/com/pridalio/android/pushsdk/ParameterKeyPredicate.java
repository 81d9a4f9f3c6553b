/*
 * Predicate that tests a key against the map given at construction, by calling
 * PushService.hasParameterKey.
 */
package com.pridalio.android.pushsdk;

import java.util.Map;

final class ParameterKeyPredicate implements Predicate<String> {

  private final Map map;

  ParameterKeyPredicate(Map map) {
    this.map = map;
  }

  @Override
  public boolean test(String s) {
    return PushService.hasParameterKey(map, s);
  }
}
