/*
 * Carries a register callback and its result code for later delivery, on the main thread when
 * posted by PushService; run skips a null callback.
 */
package com.pridalio.android.pushsdk;

final class RegisterFireRunnable implements Runnable {
	private final PushSdk.OnRegister register;
	private final int code;
	private RegisterFireRunnable(PushSdk.OnRegister register, int code) {
		this.register = register;
		this.code = code;
	}
	@Override public final void run() {
		if (register != null) {
			register.fire(code);
		}
	}
	public static Runnable create(PushSdk.OnRegister register, int code) {
		return new RegisterFireRunnable(register, code);
	}
}
