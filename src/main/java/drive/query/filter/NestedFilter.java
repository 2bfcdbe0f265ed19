/*
 * Wraps one other filter in a FilterHolder, which is the only thing parceled. accept visits the
 * wrapped filter first and hands its result to visitNestedFilter, so the visitor receives the
 * inner result rather than the inner filter itself.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.query.internal.FilterHolder;

import drive.query.Filter;
import safeparcel.SafeParcelWriter;

public final class NestedFilter extends FilterBase {
    public static final Parcelable.Creator<NestedFilter> CREATOR = new NestedFilterCreator();

    private final FilterHolder holder;

    NestedFilter(FilterHolder holder) {
        this.holder = holder;
    }

    public NestedFilter(Filter filter) {
        this(new FilterHolder(filter));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, holder, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final <T> T accept(FilterVisitor visitor) {
        return (T) visitor.visitNestedFilter(holder.getFilter().accept(visitor));
    }
}
