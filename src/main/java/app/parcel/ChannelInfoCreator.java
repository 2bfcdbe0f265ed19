/*
 * Rebuilds a ChannelInfo by walking the tagged fields up to the end offset from the object header,
 * keeping ids 2 to 4 and skipping all others.
 */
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
        int end = ParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Id 1 has no case here, so a parcel carrying it goes through skipUnknownField like
            // any unrecognised id.
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    firstString = ParcelReader.createString(parcel, header);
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
        // Fields absent from the parcel reach the constructor as 0 or null, in the order id 2, id
        // 3, id 4.
        return new ChannelInfo(i, firstString, secondString);
    }
}
