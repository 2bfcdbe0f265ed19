/*
 * Maps three Gender constants to the strings returned by getValue, and fromValue maps a string
 * back, falling back to UNKNOWN.
 */
package offerwall;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum Gender {
    UNKNOWN("other"),
    MALE("man"),
    FEMALE("woman");
    
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final String value;

    private Gender(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Scans values() in order using null-safe equality, and returns UNKNOWN for a null or
         * unmatched str, so it never returns null. Example: "woman" returns FEMALE, but "Woman"
         * returns UNKNOWN because the match is case-sensitive.
         */
        public final Gender fromValue(String str) {
            Gender[] values = Gender.values();
            Gender gender = null;
            int length = values.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Gender gender2 = values[i];
                if (Intrinsics.areEqual(gender2.getValue(), str)) {
                    gender = gender2;
                    break;
                }
                i++;
            }
            if (gender == null) {
                return Gender.UNKNOWN;
            }
            return gender;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Static form of Companion.fromValue, as Kotlin callers reach it.
    public static Gender fromValue(String str) {
        return Companion.fromValue(str);
    }
}
