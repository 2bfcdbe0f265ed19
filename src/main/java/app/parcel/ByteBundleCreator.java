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
        // End position of this object. Fields are read in any order until it is reached.
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        String secondString = null;
        int i = 0;
        byte[] bytes = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelReader.readHeader(parcel);
            // Ids 1 to 4 fill the constructor arguments. Note that id 3 is the byte array, not a
            // string. Other ids are skipped.
            switch (ParcelReader.getFieldId(readHeader)) {
                case 1:
                    i = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    firstString = ParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    bytes = ParcelReader.createByteArray(parcel, readHeader);
                    break;
                case 4:
                    secondString = ParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws if reading did not end exactly at the end position.
        ParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Absent fields stay 0 or null.
        return new ByteBundle(i, firstString, bytes, secondString);
    }
}
