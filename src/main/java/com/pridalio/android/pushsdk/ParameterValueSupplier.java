/*
 * Supplier that returns PushService.parameterValue for its constructor's Function, computed on
 * each get call.
 */
package com.pridalio.android.pushsdk;

final class ParameterValueSupplier implements Supplier {

  private final Function source;

  ParameterValueSupplier(Function source) {
    this.source = source;
  }

  @Override
  public Object get() {
    return PushService.parameterValue(source);
  }
}
