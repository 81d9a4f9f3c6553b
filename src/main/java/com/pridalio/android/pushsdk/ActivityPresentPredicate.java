/*
 * True only when the options map has the tested key and a non-null "activity" entry; callers test
 * "activity" itself.
 */
package com.pridalio.android.pushsdk;

import java.util.Map;

final class ActivityPresentPredicate implements Predicate<String> {
    ActivityPresentPredicate(Map options) {
        this.options = options;
    }

    @Override
    public final boolean test(String value) {
        if (!options.containsKey(value)) {
            return false;
        } else if (options.get("activity") != null) {
            return true;
        }
        return false;
    }

    private final Map options;
}
