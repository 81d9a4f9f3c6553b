/*
 * Stateless singleton Function that casts its argument to String and returns
 * PushService.lookupMapValue for it; a non-String argument throws ClassCastException.
 */
package com.pridalio.android.pushsdk;

final class MapLookupFunction implements Function {

  @Override
  public Object apply(Object s) {
    return PushService.lookupMapValue((String) s);
  }

  static Function getInstance() {
    return INSTANCE;
  }

  private static final MapLookupFunction INSTANCE = new MapLookupFunction();

  private MapLookupFunction() {
  }
}
