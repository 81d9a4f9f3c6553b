/*
 * Static helpers for choosing between lazily computed values and for combining flags. trueSupplier
 * holds the shared supplier that always yields true.
 */
package com.pridalio.android.pushsdk;

final class ConditionUtils {

  @SuppressWarnings("unchecked")
  static Supplier<Boolean> trueSupplier = TrueSupplier.getInstance();

  /**
   * Only the chosen supplier's get runs, so the other branch is never computed.
   */
  static <T, R> R select(
      T pivot,
      Predicate<T> predicate,
      Supplier<R> trueSelector,
      Supplier<R> falseSelector
  ) {
    if (predicate.test(pivot)) {
      return trueSelector.get();
    }

    return falseSelector.get();
  }

  /**
   * An empty argument list returns true.
   */
  static boolean allTrue(boolean... value) {
    boolean accumulator = true;
    for (boolean x : value) {
      accumulator = accumulator && x;
    }

    return accumulator;
  }
}
