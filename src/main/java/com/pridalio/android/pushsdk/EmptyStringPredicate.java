/*
 * Shared stateless predicate that matches only the exact empty string; null and any non-empty
 * string test false.
 */
package com.pridalio.android.pushsdk;

final class EmptyStringPredicate implements Predicate<String> {
    private static final EmptyStringPredicate INSTANCE = new EmptyStringPredicate();

    private EmptyStringPredicate() {}

    @Override
    public final boolean test(String value) {
        return value != null && value.equals("");
    }

    public static Predicate<String> getInstance() {
        return INSTANCE;
    }
}
