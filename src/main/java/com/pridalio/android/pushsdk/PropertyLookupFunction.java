/*
 * Stateless singleton Function that casts its argument to String and returns
 * PushService.lookupProperty for it; a non-String argument throws ClassCastException.
 */
package com.pridalio.android.pushsdk;

final class PropertyLookupFunction implements Function {

  @Override
  public Object apply(Object s) {
    return PushService.lookupProperty((String) s);
  }

  static Function getInstance() {
    return INSTANCE;
  }

  private static final PropertyLookupFunction INSTANCE = new PropertyLookupFunction();

  private PropertyLookupFunction() {
  }
}
