/*
 * Matches every file: it writes an empty SafeParcel object and answers the visitor with visitAll.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelWriter;

/**
 * The filter that takes every file; it has no fields.
 */
public final class UnitFilter extends FilterBase {
    public static final Parcelable.Creator<UnitFilter> CREATOR = new UnitFilterCreator();

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Begins the header and finishes it at once, giving an object with no fields.
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }

    @Override
    public <T> T accept(FilterVisitor visitor) {
        // An unchecked cast, so the caller's T must match what visitAll returns, such as a String
        // for ToStringVisitor.
        return (T) visitor.visitAll();
    }
}
