/*
 * Rebuilds a TransportBundle from a tagged parcel. An int, a byte array, a string and a typed list
 * of Transport values are read by field id until the end offset from the object header. They are
 * then passed to the constructor in that id order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;

import java.util.ArrayList;

import safeparcel.ParcelReader;

public final class TransportBundleCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new TransportBundle[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        ArrayList transports = null;
        byte[] bytes = null;
        String str = null;
        int i = 0;

        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    bytes = ParcelReader.createByteArray(parcel, header);
                    break;
                case 3:
                    str = ParcelReader.createString(parcel, header);
                    break;
                case 4:
                    // Each list element is decoded with Transport.CREATOR; without field 4 the
                    // constructor receives a null list rather than an empty one.
                    transports = ParcelReader.createTypedList(parcel, header, Transport.CREATOR);
                    break;
                default:
                    // Skipping keeps the read position on the next header, so ids outside 1 to 4
                    // are ignored rather than misread.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new TransportBundle(i, bytes, str, transports);
    }
}
