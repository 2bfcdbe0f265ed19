package drive.query.filter;

import drive.query.Filter;
import drive.query.ToStringVisitor;
import safeparcel.AbstractSafeParcelable;

public abstract class FilterBase extends AbstractSafeParcelable implements Filter {
    @Override
    public abstract Object accept(FilterVisitor visitor) ;

    @Override
    public String toString() {
        // Rendering is delegated to ToStringVisitor, so each subclass's accept decides the text
        // inside the brackets.
        return String.format("Filter[%s]", accept(new ToStringVisitor()));
    }
}
