/*
 * Holds the channel that register uses when options carry no "channel" entry: null.
 */
package com.pridalio.android.pushsdk;

public final class ChannelDefaults {
    public static final String channel = null;
}
