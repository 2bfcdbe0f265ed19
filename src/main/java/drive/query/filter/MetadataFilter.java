/*
 * Filter naming one searchable metadata field with no value. The public constructor stores the
 * field with a null value in a bundle via MetadataBundle.zza. The package constructor, also used
 * by MetadataFilterCreator, extracts the bundle's single field and throws IllegalArgumentException
 * if the bundle does not hold exactly one. Only the bundle is parceled, and accept reports just
 * the field through visitField.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import safeparcel.SafeParcelWriter;

public final class MetadataFilter extends FilterBase {
    public static final Parcelable.Creator<MetadataFilter> CREATOR = new MetadataFilterCreator();

    private final MetadataBundle bundle;
    private final com.google.android.gms.drive.metadata.MetadataField metadataField;

    MetadataFilter(MetadataBundle bundle) {
        this.bundle = bundle;
        metadataField = MetadataFields.getSingleMetadataField(bundle);
    }

    public MetadataFilter(com.google.android.gms.drive.metadata.SearchableMetadataField metadataField) {
        this(MetadataBundle.zza(metadataField, null));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, bundle, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final <T> T accept(FilterVisitor visitor) {
        return (T) visitor.visitField(metadataField);
    }
}
