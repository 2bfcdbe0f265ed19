package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

/**
 * A channel id value: its type code (see ValueType), and the value as a string or as an object
 * given as text.
 */
public final class ChannelInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ChannelInfo> CREATOR = new ChannelInfoCreator();

    final int type;
    final String stringValue;
    final String objectValue;

    public ChannelInfo(int type, String stringValue, String objectValue) {
        this.type = type;
        this.stringValue = stringValue;
        this.objectValue = objectValue;
    }

    public static ValueType toChannelIdValueType(int code) throws ChannelInfoException {
        for (ValueType type : ValueType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new ChannelInfoException(code);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Ids 2 to 4 as ChannelInfoCreator reads them.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, type);
        SafeParcelWriter.writeString(parcel, 3, stringValue, false);
        SafeParcelWriter.writeString(parcel, 4, objectValue, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /** The kind of a channel id value, parcelled as its bare code. */
    public enum ValueType implements Parcelable {
        ABSENT(0),
        STRING(1),
        OBJECT(2);

        public static final Parcelable.Creator<ValueType> CREATOR = new ChannelInfoIntCreator();

        final int code;

        ValueType(int code) {
            this.code = code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(code);
        }
    }

    /** A channel id value type code that no ValueType has. */
    public static final class ChannelInfoException extends Exception {
        public ChannelInfoException(int code) {
            super("Channel id value type " + code + " not supported");
        }
    }
}
