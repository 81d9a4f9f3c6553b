/*
 * Stateless shared supplier whose get always returns true; ConditionUtils.trueSupplier holds it.
 */
package com.pridalio.android.pushsdk;

final class TrueSupplier implements Supplier<Boolean> {

  private static final TrueSupplier INSTANCE = new TrueSupplier();

  @Override
  public Boolean get() {
    return true;
  }

  static Supplier<Boolean> getInstance() {
    return INSTANCE;
  }

  private TrueSupplier() {
  }
}
