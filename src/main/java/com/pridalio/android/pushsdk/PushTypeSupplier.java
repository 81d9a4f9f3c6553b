/*
 * Delays the pushType check until get is called. The accessor passed in decides whether register
 * or query rejection runs.
 */
package com.pridalio.android.pushsdk;

/**
 * Supplies the pushType condition from the accessor's check of "pushType".
 */
final class PushTypeSupplier implements Supplier<Boolean> {
    PushTypeSupplier(ConfigAccessor config) {
        this.config = config;
    }

    @Override
    public final Boolean get() {
        return config.check("pushType");
    }

    private final ConfigAccessor config;
}
