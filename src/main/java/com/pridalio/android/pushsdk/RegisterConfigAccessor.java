/*
 * A stateless singleton that sends every check to PushService.rejectRegister, so register-side
 * conditions can go wherever a ConfigAccessor is expected.
 */
package com.pridalio.android.pushsdk;

/**
 * Rejects a register call for the named input.
 */
final class RegisterConfigAccessor implements ConfigAccessor {

  private static final RegisterConfigAccessor INSTANCE = new RegisterConfigAccessor();

  @Override
  public Boolean check(String key) {
    return PushService.rejectRegister(key);
  }

  static ConfigAccessor getInstance() {
    return INSTANCE;
  }

  private RegisterConfigAccessor() {
  }
}
