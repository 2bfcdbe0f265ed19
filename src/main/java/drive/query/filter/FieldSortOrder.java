/*
 * Pairs a field name with a sort direction. They are written to a parcel as field 1, the string,
 * and field 2, the boolean, and FieldSortOrderCreator reads the same ids back.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public final class FieldSortOrder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FieldSortOrder> CREATOR = new FieldSortOrderCreator();

    private final String fieldName;
    private final boolean ascending;

    public FieldSortOrder(String fieldName, boolean ascending) {
        this.fieldName = fieldName;
        this.ascending = ascending;
    }

    @Override
    public final String toString() {
        // Locale.US keeps the output fixed whatever the device locale; e.g. name "title" with
        // ascending false prints FieldWithSortOrder[title DESC].
        return String.format(Locale.US, "FieldWithSortOrder[%s %s]", fieldName, ascending ? "ASC" : "DESC");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.fieldName, false);
        SafeParcelWriter.writeBoolean(parcel, 2, this.ascending);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
