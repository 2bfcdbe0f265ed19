/*
 * Lists the navigation directions, each paired with a string value, and the Companion maps a
 * string back to a constant. The lookup is exact and case-sensitive, and any unmatched string
 * falls back to UNKNOWN.
 */
package app.offerwall.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum NavigationDirection {
    /**
     * This value is lowercase while the others are uppercase. fromValue("UNKNOWN") finds no match,
     * yet it still returns UNKNOWN through the fallback.
     */
    UNKNOWN("unknown"),
    VERTICAL("VERTICAL"),
    HORIZONTAL("HORIZONTAL");

    public static final Companion Companion = new Companion(null);
    private final String value;

    private NavigationDirection(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final NavigationDirection fromValue(String value) {
            // A null argument throws NullPointerException before the scan, so null cannot be used
            // to mean UNKNOWN.
            Intrinsics.checkNotNullParameter(value, "value");
            for (NavigationDirection navigationDirection : NavigationDirection.values()) {
                // The comparison is case-sensitive, so "vertical" returns UNKNOWN and only
                // "VERTICAL" returns VERTICAL.
                if (Intrinsics.areEqual(navigationDirection.getValue(), value)) {
                    return navigationDirection;
                }
            }
            return NavigationDirection.UNKNOWN;
        }
    }
}
