/*
 * Filter comparing one searchable metadata field with a value. Both sit in a single-entry bundle
 * built by MetadataBundle.zza, and that bundle is all that is parceled. The field is extracted
 * once, on construction; accept reads the value back from the bundle and passes the field and the
 * value to visitComparison.
 */
package drive.query.filter;

import android.os.Parcel;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import safeparcel.SafeParcelWriter;

public final class MetadataValueFilter extends FilterBase {
    public static final MetadataValueFilterCreator CREATOR = new MetadataValueFilterCreator();

    private final MetadataBundle bundle;
    private final com.google.android.gms.drive.metadata.MetadataField metadataField;

    MetadataValueFilter(MetadataBundle bundle) {
        this.bundle = bundle;
        metadataField = MetadataFields.getSingleMetadataField(bundle);
    }

    public MetadataValueFilter(com.google.android.gms.drive.metadata.SearchableMetadataField field, Object value) {
        this(MetadataBundle.zza(field, value));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, bundle, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final <F> F accept(FilterVisitor visitor) {
        return (F) visitor.visitComparison(metadataField, bundle.zza(metadataField));
    }
}
