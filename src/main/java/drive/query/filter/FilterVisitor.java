/*
 * Double-dispatch interface for filters. Each filter's accept calls one of these methods for
 * itself and passes in its own data. Composite and nested filters visit their children first and
 * pass the child results in, so an implementation folds a whole filter tree into one result.
 */
package drive.query.filter;

import java.util.List;

public interface FilterVisitor {
    public Object visitAll();
    public Object visitConstant();

    public <T> Object visitComparison(com.google.android.gms.drive.metadata.MetadataField field,
            T value);

    public <T> Object visitCollectionFilter(
            com.google.android.gms.drive.metadata.CollectionMetadataField field, T value);

    public Object visitCompositeFilter(FieldName fieldName, List<Object> innerFilters);

    public Object visitNestedFilter(Object filter);
    public Object visitField(com.google.android.gms.drive.metadata.MetadataField field);
    public Object visitString(String filterPattern);
    public <T> Object visitFieldValue(FieldName field,
            com.google.android.gms.drive.metadata.MetadataField metadataField, T value);
}
