package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ChannelInfoCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new ChannelInfo[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = 0;
        String secondString = null;
        // validateObjectHeader returns this object's end position. Fields are read in any order
        // until dataPosition reaches it.
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelReader.readHeader(parcel);
            // Fields are matched by id. Id 1 is never read, and unknown ids are skipped by their
            // header size.
            switch (ParcelReader.getFieldId(readHeader)) {
                case 2:
                    i = ParcelReader.readInt(parcel, readHeader);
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
        // Fields absent from the parcel keep their defaults of 0 and null.
        return new ChannelInfo(i, firstString, secondString);
    }
}
