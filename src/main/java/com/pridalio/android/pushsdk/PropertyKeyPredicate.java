/*
 * Predicate that tests a key against the map given at construction, by calling
 * PushService.hasPropertyKey.
 */
package com.pridalio.android.pushsdk;

import java.util.Map;

final class PropertyKeyPredicate implements Predicate<String> {

  private final Map map;

  PropertyKeyPredicate(Map map) {
    this.map = map;
  }

  @Override
  public boolean test(String s) {
    return PushService.hasPropertyKey(map, s);
  }
}
