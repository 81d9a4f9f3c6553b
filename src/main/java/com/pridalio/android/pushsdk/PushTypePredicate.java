/*
 * Lets the push type check be passed around as a Predicate. The map is stored without copying, so
 * later changes to it are seen by test.
 */
package com.pridalio.android.pushsdk;

import java.util.Map;

/**
 * Tests a push type against the options given at construction by delegating to
 * PushService.validatePushType.
 */
final class PushTypePredicate implements Predicate<String> {

  private final Map map;

  PushTypePredicate(Map map) {
    this.map = map;
  }

  @Override
  public boolean test(String s) {
    return PushService.validatePushType(s, map);
  }
}
