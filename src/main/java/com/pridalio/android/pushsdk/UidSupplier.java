/*
 * Supplies, on each get, the accessor's check result for the "userId" key; register and query use
 * it for the uid condition.
 */
package com.pridalio.android.pushsdk;

final class UidSupplier implements Supplier<Boolean> {
    UidSupplier(ConfigAccessor config) {
        this.config = config;
    }

    @Override
    public final Boolean get() {
        return config.check("userId");
    }

    private final ConfigAccessor config;
}
