/*
 * Supplies, on each get, the accessor's check result for the "appKey" key.
 */
package com.pridalio.android.pushsdk;

final class AppKeySupplier implements Supplier<Boolean> {
    AppKeySupplier(ConfigAccessor config) {
        this.config = config;
    }

    @Override
    public final Boolean get() {
        return config.check("appKey");
    }

    private final ConfigAccessor config;
}
