/*
 * Shared stateless predicate that inverts PushService.isEmpty, so it fails for both null and ""
 * and passes any other string.
 */
package com.pridalio.android.pushsdk;

final class NonEmptyStringPredicate implements Predicate<String> {
    private static final NonEmptyStringPredicate INSTANCE = new NonEmptyStringPredicate();

    private NonEmptyStringPredicate() {}

    @Override
    public final boolean test(String value) {
        return !PushService.isEmpty(value);
    }

    public static Predicate<String> getInstance() {
        return INSTANCE;
    }
}
