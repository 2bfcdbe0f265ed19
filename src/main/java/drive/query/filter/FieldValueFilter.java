/*
 * Filter that pairs a FieldName with a bundle holding one searchable field and its value. Both are
 * parceled, as fields 1 and 2. The field is looked up once, in the constructor, which throws
 * IllegalArgumentException unless the bundle has exactly one populated field. accept passes the
 * FieldName, the field and the bundle's value for that field to visitFieldValue.
 */
package drive.query.filter;

import android.os.Parcel;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import safeparcel.SafeParcelWriter;

public final class FieldValueFilter extends FilterBase {
    public static final FieldValueFilterCreator CREATOR = new FieldValueFilterCreator();

    private final FieldName field;
    private final MetadataBundle bundle;
    private final com.google.android.gms.drive.metadata.MetadataField metadataField;

    FieldValueFilter(FieldName field, MetadataBundle bundle) {
        this.field = field;
        this.bundle = bundle;
        metadataField = MetadataFields.getSingleMetadataField(bundle);
    }

    public FieldValueFilter(FieldName field, com.google.android.gms.drive.metadata.SearchableMetadataField comparable, Object value) {
        this(field, MetadataBundle.zza(comparable, value));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, this.field, i, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.bundle, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final <F> F accept(FilterVisitor visitor) {
        return (F) visitor.visitFieldValue(field, metadataField, bundle.zza(metadataField));
    }
}
