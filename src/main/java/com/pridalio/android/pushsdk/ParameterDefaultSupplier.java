/*
 * Supplier that returns PushService.parameterDefault for its constructor's Function, computed on
 * each get call.
 */
package com.pridalio.android.pushsdk;

final class ParameterDefaultSupplier implements Supplier {

  private final Function source;

  ParameterDefaultSupplier(Function source) {
    this.source = source;
  }

  @Override
  public Object get() {
    return PushService.parameterDefault(source);
  }
}
