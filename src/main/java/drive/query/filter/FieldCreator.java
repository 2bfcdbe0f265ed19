/*
 * Rebuilds a FieldName from a parcel, taking field 1 as its string and skipping every other id
 * until the object's end, which ensureAtEnd then checks.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class FieldCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A missing field 1 leaves str null, and that null is handed to the FieldName constructor
        // as is.
        return new FieldName(str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FieldName[i];
    }
}
