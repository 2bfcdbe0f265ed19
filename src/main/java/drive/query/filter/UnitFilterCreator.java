/*
 * Reads a UnitFilter from a parcel by skipping every field until the object's end, so the result
 * takes nothing from the parcel beyond the check that the object ends where its header says.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class UnitFilterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            SafeParcelReader.getFieldId(header);
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new UnitFilter();
    }

    @Override
    public final Object[] newArray(int i) {
        return new UnitFilter[i];
    }
}
