package drive.query;

import android.os.Parcelable;

import drive.query.filter.FilterVisitor;

/**
 * A query filter: a tree of filters that a FilterVisitor walks, each node handing the visitor its
 * children's results.
 */
public interface Filter extends Parcelable {
    <T> T accept(FilterVisitor visitor);
}
