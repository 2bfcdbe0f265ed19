package drive.query.filter;

import java.util.List;

import drive.query.Filter;

/**
 * Yields true once a non-empty string filter has been visited; every other filter
 * just passes the current result through.
 */
public final class FilterEvaluator implements FilterVisitor {
    /**
     * Shared across the whole visit. Once a non-empty string sets it to true, every later visit
     * returns true, including enclosing composites.
     */
    private Boolean value = false;

    private FilterEvaluator() {
    }

    /**
     * A null filter never matches. Each call uses a fresh evaluator, so a true result from one
     * call cannot carry into the next.
     */
    public static boolean matches(Filter filter) {
        if (filter == null) {
            return false;
        }
        return ((Boolean) filter.accept(new FilterEvaluator()));
    }

    @Override
    public final Object visitAll() {
        return value;
    }

    @Override
    public final Object visitConstant() {
        return value;
    }

    @Override
    public final <T> Object visitComparison(com.google.android.gms.drive.metadata.MetadataField field, T value) {
        return this.value;
    }

    @Override
    public final <T> Object visitCollectionFilter(com.google.android.gms.drive.metadata.CollectionMetadataField field, T value) {
        return this.value;
    }

    @Override
    public final Object visitCompositeFilter (FieldName fieldName, List innerFilters) {
        return value;
    }

    @Override
    public final Object visitNestedFilter(Object filter) {
        return value;
    }

    @Override
    public final Object visitField(com.google.android.gms.drive.metadata.MetadataField field) {
        return value;
    }

    @Override
    public final Object visitString(String filterPattern) {
        // Null text (a filter read from a parcel without field 1) and empty text leave the result unchanged.
        if (filterPattern != null && !filterPattern.isEmpty()) {
            value = true;
        }
        return value;
    }

    @Override
    public final <T> Object visitFieldValue(FieldName field,
            com.google.android.gms.drive.metadata.MetadataField metadataField, T value) {
        return this.value;
    }
}
