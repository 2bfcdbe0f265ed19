/*
 * Restores a StringValue from a single parcel string via fromString. Its checked
 * StringValueException becomes a RuntimeException, since createFromParcel cannot throw checked
 * exceptions.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

final class StringValueCreator implements Parcelable.Creator {
    StringValueCreator() {
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringValue[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String string = parcel.readString();
        try {
            return StringValue.fromString(string);
        } catch (StringValue.StringValueException e) {
            throw new RuntimeException(e);
        }
    }
}
