package com.google.android.gms.drive.query.internal;

import android.os.Parcel;
import android.os.Parcelable;

import drive.query.Filter;

/**
 * Stand-in for FilterHolder of play-services-drive (com.google.android.gms:play-services-drive,
 * which no registry serves): carries one filter of any kind through a parcel, together with its
 * class, so that it is read back as the same kind.
 */
public final class FilterHolder implements Parcelable {
    public static final Parcelable.Creator<FilterHolder> CREATOR = new Parcelable.Creator<FilterHolder>() {
        @Override
        public FilterHolder createFromParcel(Parcel parcel) {
            return new FilterHolder((Filter) parcel.readParcelable(FilterHolder.class.getClassLoader()));
        }

        @Override
        public FilterHolder[] newArray(int size) {
            return new FilterHolder[size];
        }
    };

    private final Filter filter;

    public FilterHolder(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(filter, flags);
    }
}
