/*
 * Common base for the filters here: each subclass supplies accept, and toString renders any filter
 * as Filter[...] from the result of a ToStringVisitor pass.
 */
package drive.query.filter;

import drive.query.Filter;
import drive.query.ToStringVisitor;
import safeparcel.AbstractSafeParcelable;

public abstract class FilterBase extends AbstractSafeParcelable implements Filter {
    @Override
    public abstract <T> T accept(FilterVisitor visitor);

    @Override
    public String toString() {
        return String.format("Filter[%s]", (Object) accept(new ToStringVisitor()));
    }
}
