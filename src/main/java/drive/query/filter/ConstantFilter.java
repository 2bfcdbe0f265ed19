/*
 * Filter with no data: it writes an empty safe-parcel object and reports itself to a visitor only
 * through visitConstant, so its meaning rests wholly on the visitor.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelWriter;

public final class ConstantFilter extends FilterBase {
    public static final Parcelable.Creator<ConstantFilter> CREATOR
            = new ConstantFilterCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }

    @Override
    public final <F> F accept(FilterVisitor visitor) {
        return (F) visitor.visitConstant();
    }
}
