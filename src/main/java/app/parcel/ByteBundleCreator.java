/*
 * Rebuilds a ByteBundle from a field-tagged parcel. The object header gives the end offset. Each
 * field header is read and dispatched by its id, and unknown ids are skipped. Once the loop
 * reaches the end offset, the collected values are passed to the constructor.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ByteBundleCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new ByteBundle[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        String secondString = null;
        int i = 0;
        byte[] bytes = null;
        // Fields may arrive in any order. An id missing from the parcel leaves its default, so a
        // parcel holding only field 3 yields i = 0 with both strings null.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    firstString = ParcelReader.createString(parcel, header);
                    break;
                case 3:
                    bytes = ParcelReader.createByteArray(parcel, header);
                    break;
                case 4:
                    secondString = ParcelReader.createString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ByteBundle(i, firstString, bytes, secondString);
    }
}
