/*
 * Combines several filters under one FieldName. Each child is stored as a FilterHolder, and those
 * holders are what is parceled, as field 2 after the FieldName as field 1. The public constructors
 * also keep the raw Filter objects in a parallel list in the same order. accept visits every child
 * first, in list order, then passes the FieldName and the list of child results to
 * visitCompositeFilter, so a visitor builds its result bottom-up.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.query.internal.FilterHolder;

import java.util.ArrayList;
import java.util.List;

import drive.query.Filter;
import safeparcel.SafeParcelWriter;

public final class CompositeFilter extends FilterBase {

    public static final Parcelable.Creator<CompositeFilter> CREATOR = new CompositeFilterCreator();

    private final FieldName field;
    private final List filters;

    private List filterObjects;

    CompositeFilter(FieldName field, List filters) {
        this.field = field;
        this.filters = filters;
    }

    public CompositeFilter(FieldName field, Iterable<Filter> filters) {
        this.field = field;
        this.filterObjects = new ArrayList<Filter>();
        this.filters = new ArrayList<FilterHolder>();

        for (Filter filter : filters) {
            filterObjects.add(filter);
            this.filters.add(new FilterHolder(filter));
        }
    }

    /**
     * The first filter is its own parameter, so this constructor always adds at least one child;
     * both lists are sized 1 + filters.length, e.g. three for one filter plus two varargs.
     */
    public CompositeFilter(FieldName field, Filter filter,
            Filter... filters) {
        this.field = field;
        this.filters = new ArrayList(1 + filters.length);
        this.filters.add(new FilterHolder(filter));
        this.filterObjects =new ArrayList(1 + filters.length);
        this.filterObjects.add(filter);

        for (Filter currentFilter :  filters) {
            this.filters.add(new FilterHolder(currentFilter));
            this.filterObjects.add(currentFilter);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, field, i, false);
        SafeParcelWriter.writeTypedList(parcel, 2, filters, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final <T> T accept(FilterVisitor visitor) {
        List list = new ArrayList();
        for (FilterHolder f : (List<FilterHolder>) filters) {
            list.add(f.getFilter().accept(visitor));
        }

        return (T) visitor.visitCompositeFilter(field, list);
    }
}
