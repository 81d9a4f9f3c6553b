/*
 * Supplier that calls PushService.mapValue with the Function given at construction, each time get
 * is called.
 */
package com.pridalio.android.pushsdk;

final class MapValueSupplier implements Supplier {

  private final Function source;

  MapValueSupplier(Function source) {
    this.source = source;
  }

  @Override
  public Object get() {
    return PushService.mapValue(source);
  }
}
