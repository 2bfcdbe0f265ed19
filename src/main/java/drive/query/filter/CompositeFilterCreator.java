/*
 * Reads a CompositeFilter back from a parcel. Field 1 becomes the FieldName, field 2 the typed
 * list of FilterHolder children, and unknown ids are skipped up to the object's end, which
 * ensureAtEnd then checks.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.query.internal.FilterHolder;

import java.util.ArrayList;

import safeparcel.SafeParcelReader;

public final class CompositeFilterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        FieldName field = null;
        ArrayList<FilterHolder> filters = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    field = SafeParcelReader.createParcelable(parcel, header, FieldName.CREATOR);
                    break;
                case 2:
                    filters = SafeParcelReader.createTypedList(parcel, header, FilterHolder.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // This uses the package constructor, so only the holder list is set; either argument stays
        // null when its field was missing from the parcel.
        return new CompositeFilter(field, filters);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CompositeFilter[i];
    }
}
