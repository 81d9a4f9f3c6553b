package com.pridalio.android.pushsdk;

import java.util.Map;

/**
 * Tests a key against the map given at construction by delegating to PushService.validatePushType.
 */
final class MapKeyPredicate implements Predicate<String> {

  private final Map map;

  MapKeyPredicate(Map map) {
    this.map = map;
  }

  @Override
  public boolean test(String s) {
    return PushService.validatePushType(s, map);
  }
}
