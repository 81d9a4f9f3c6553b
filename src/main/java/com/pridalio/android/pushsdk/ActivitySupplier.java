/*
 * Supplies, on each get, the accessor's check result for the "activity" key.
 */
package com.pridalio.android.pushsdk;

final class ActivitySupplier implements Supplier<Boolean> {
    ActivitySupplier(ConfigAccessor config) {
        this.config = config;
    }

    @Override
    public final Boolean get() {
        return config.check("activity");
    }

    private final ConfigAccessor config;
}
