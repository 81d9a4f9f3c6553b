/*
 * Supplier that returns PushService.propertyValue for its constructor's Function, computed on each
 * get call.
 */
package com.pridalio.android.pushsdk;

final class PropertyValueSupplier implements Supplier {

  private final Function source;

  PropertyValueSupplier(Function source) {
    this.source = source;
  }

  @Override
  public Object get() {
    return PushService.propertyValue(source);
  }
}
