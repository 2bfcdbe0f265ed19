/*
 * Turns a filter tree into readable text, returning a String for each node kind, typed as Object
 * to fit FilterVisitor. Composite and nested nodes receive their children's results already
 * formatted, so the text for the whole tree builds up from the leaves.
 */
package drive.query;

import com.google.android.gms.drive.metadata.MetadataField;
import com.google.android.gms.drive.metadata.CollectionMetadataField;

import java.util.List;

import drive.query.filter.FieldName;
import drive.query.filter.FilterVisitor;

/**
 * Prints a filter tree; each node gets its children already printed, e.g.
 * and(field(starred), text('report')).
 */
public class ToStringVisitor implements FilterVisitor {
    @Override
    public Object visitAll() {
        return "all";
    }

    @Override
    public Object visitConstant() {
        return "constant";
    }

    @Override
    public <T> Object visitComparison(MetadataField field, T value) {
        // The value goes through String.format's %s, so its toString, or "null", appears as it is.
        return String.format("cmp(%s, %s)", field.getName(), value);
    }

    @Override
    public <T> Object visitCollectionFilter(CollectionMetadataField field, T value) {
        return String.format("in(%s, %s)", field.getName(), value);
    }

    @Override
    public Object visitCompositeFilter(FieldName fieldName, List<Object> innerFilters) {
        // The separator goes before every item but the first. For example, "or" with the one child
        // "all" gives or(all), and an empty list gives or().
        StringBuilder text = new StringBuilder(fieldName.getName()).append('(');
        for (int i = 0; i < innerFilters.size(); i++) {
            text.append(i == 0 ? "" : ", ").append(innerFilters.get(i));
        }
        return text.append(')').toString();
    }

    @Override
    public Object visitNestedFilter(Object filter) {
        return String.format("nested(%s)", filter);
    }

    @Override
    public Object visitField(MetadataField field) {
        return String.format("field(%s)", field.getName());
    }

    @Override
    public Object visitString(String filterPattern) {
        // The pattern is placed between single quotes without escaping, so a quote inside it
        // prints unchanged.
        return String.format("text('%s')", filterPattern);
    }

    @Override
    public <T> Object visitFieldValue(FieldName field, MetadataField metadataField, T value) {
        // Example: name "<", field size and value 10 give <(size, 10).
        return String.format("%s(%s, %s)", field.getName(), metadataField.getName(), value);
    }
}
