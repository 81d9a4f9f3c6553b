/*
 * Supplies, on each get, the accessor's check result for the "channel" key.
 */
package com.pridalio.android.pushsdk;

final class ChannelSupplier implements Supplier<Boolean> {
    ChannelSupplier(ConfigAccessor config) {
        this.config = config;
    }

    @Override
    public final Boolean get() {
        return config.check("channel");
    }

    private final ConfigAccessor config;
}
