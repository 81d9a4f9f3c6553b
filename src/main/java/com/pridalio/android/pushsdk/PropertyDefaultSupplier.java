/*
 * Supplier that returns PushService.propertyDefault for its constructor's Function, computed on
 * each get call.
 */
package com.pridalio.android.pushsdk;

final class PropertyDefaultSupplier implements Supplier {

  private final Function source;

  PropertyDefaultSupplier(Function source) {
    this.source = source;
  }

  @Override
  public Object get() {
    return PushService.propertyDefault(source);
  }
}
