package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ParcelableWrapperCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new ParcelableWrapper[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // End position of this object. Fields are read in any order until it is reached.
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        TransportBundle bundle = null;
        String firstString = null;
        String secondString = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelReader.readHeader(parcel);
            // Id 1 is never read, and unknown ids are skipped by their header size.
            switch (ParcelReader.getFieldId(readHeader)) {
                case 2:
                    // The nested object is decoded by TransportBundle.CREATOR, which reads its own
                    // header and end position.
                    bundle = ParcelReader.createParcelable(parcel, readHeader, TransportBundle.CREATOR);
                    break;
                case 3:
                    firstString = ParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    secondString = ParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the end position.
        ParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Missing fields stay null.
        return new ParcelableWrapper(bundle, firstString, secondString);
    }
}
