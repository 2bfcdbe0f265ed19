/*
 * Reads the empty object that ConstantFilter writes. Any fields it finds are skipped, so a parcel
 * with extra fields still yields a plain ConstantFilter once ensureAtEnd confirms the end.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class ConstantFilterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // The switch has only a default branch because this type reads no fields.
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConstantFilter();
    }

    @Override
    public final Object[] newArray(int i) {
        return new ConstantFilter[i];
    }
}
