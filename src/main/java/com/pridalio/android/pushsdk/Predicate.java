/*
 * A one-method boolean test on a value; ConditionUtils.select takes it as its condition.
 */
package com.pridalio.android.pushsdk;

interface Predicate<T> {

  boolean test(T pivot);
}
