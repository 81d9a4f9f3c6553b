/*
 * The no-argument counterpart of Function, used to delay work until the value is needed.
 */
package com.pridalio.android.pushsdk;

/**
 * Yields a value on demand; ConditionUtils.select calls only the one it chooses.
 */
interface Supplier<T> {

  T get();
}
