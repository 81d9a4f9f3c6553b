/*
 * Implemented once for register and once for query; PushTypeSupplier asks it about pushType.
 */
package com.pridalio.android.pushsdk;

/**
 * Judges a named input that failed its check; the result is that condition's value.
 */
interface ConfigAccessor {

  Boolean check(String key);
}
