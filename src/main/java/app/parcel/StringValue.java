/*
 * Converts protocol versions to and from their constant names. writeToParcel puts only name() in
 * the parcel, and fromString turns a name back into its constant. The constant names are therefore
 * the stored form, and renaming one changes what is written and what is accepted.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A protocol version, parcelled as its bare name.
 */
public enum StringValue implements Parcelable {
    UNKNOWN,
    V1,
    V2;

    public static final Parcelable.Creator<StringValue> CREATOR = new StringValueCreator();

    /**
     * The match is exact and case-sensitive; "v1" or null matches no constant and throws, and for
     * null the message reads "Protocol version null not supported".
     */
    public static StringValue fromString(String name) throws StringValueException {
        for (StringValue value : values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        throw new StringValueException(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name());
    }

    /** A name that no protocol version has. */
    public static final class StringValueException extends Exception {
        public StringValueException(String name) {
            super("Protocol version " + name + " not supported");
        }
    }
}
