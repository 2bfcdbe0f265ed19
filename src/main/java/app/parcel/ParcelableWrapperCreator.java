/*
 * Rebuilds a ParcelableWrapper from tagged fields up to the header's end offset. Field 2 is
 * decoded as a nested TransportBundle through its CREATOR, and fields 3 and 4 as strings.
 */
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
        int end = ParcelReader.validateObjectHeader(parcel);
        TransportBundle bundle = null;
        String firstString = null;
        String secondString = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    // Decoding of the nested object is left to TransportBundle.CREATOR; if field 2
                    // is absent, bundle stays null when the wrapper is built.
                    bundle = ParcelReader.createParcelable(parcel, header, TransportBundle.CREATOR);
                    break;
                case 3:
                    firstString = ParcelReader.createString(parcel, header);
                    break;
                case 4:
                    secondString = ParcelReader.createString(parcel, header);
                    break;
                // Unknown ids, including 1, are skipped so the loop stays aligned with the next
                // field header.
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableWrapper(bundle, firstString, secondString);
    }
}
