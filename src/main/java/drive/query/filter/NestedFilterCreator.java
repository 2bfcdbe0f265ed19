/*
 * Rebuilds a NestedFilter by reading field 1 as a FilterHolder through FilterHolder.CREATOR, and
 * skips other ids until the object's end.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.query.internal.FilterHolder;

import safeparcel.SafeParcelReader;

public final class NestedFilterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        FilterHolder filterHolder = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    filterHolder = SafeParcelReader.createParcelable(parcel, header, FilterHolder.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The package constructor stores the holder as is, with no check, so the holder read here,
        // or null if field 1 was absent, is what accept later unwraps.
        return new NestedFilter(filterHolder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new NestedFilter[i];
    }
}
