/*
 * A one-argument mapping over plain Objects, without generic types.
 */
package com.pridalio.android.pushsdk;

/**
 * Maps one value to another.
 */
interface Function {

  Object apply(Object value);
}
