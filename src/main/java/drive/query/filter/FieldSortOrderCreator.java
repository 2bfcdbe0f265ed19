/*
 * Rebuilds a FieldSortOrder from a parcel. Field 1 gives the name and field 2 the direction; other
 * ids are skipped until the object's end, which ensureAtEnd verifies.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class FieldSortOrderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These defaults apply when a field is absent: ascending stays false, which gives a
        // descending order, and the name stays null.
        boolean ascending = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    ascending = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FieldSortOrder(str, ascending);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FieldSortOrder[i];
    }
}
