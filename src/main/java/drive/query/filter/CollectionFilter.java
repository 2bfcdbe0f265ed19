/*
 * Filters on one collection-valued metadata field by a single member. The public constructor wraps
 * the member in a singleton set inside a bundle built by MetadataBundle.zza. The package
 * constructor, which the creator also uses, pulls out the bundle's only field. Only the bundle is
 * parceled, as field 1, and accept hands that field and its first collection element to
 * visitCollectionFilter.
 */
package drive.query.filter;

import android.os.Parcel;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.Collection;
import java.util.Collections;

import safeparcel.SafeParcelWriter;

public final class CollectionFilter extends FilterBase {
    public static final CollectionFilterCreator CREATOR = new CollectionFilterCreator();

    private final MetadataBundle bundle;
    private final com.google.android.gms.drive.metadata.CollectionMetadataField collectionField;

    CollectionFilter(MetadataBundle bundle) {
        this.bundle = bundle;
        // The single populated field is cast to CollectionMetadataField; a field of any other type throws
        // ClassCastException here.
        collectionField = (com.google.android.gms.drive.metadata.CollectionMetadataField) MetadataFields.getSingleMetadataField(bundle);
    }

    public CollectionFilter(com.google.android.gms.drive.metadata.SearchableCollectionMetadataField field, Object member) {
        this(MetadataBundle.zza(field, Collections.singleton(member)));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, bundle, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final <F> F accept(FilterVisitor visitor) {
        // Only the first element is passed on, which is the whole value when the public
        // constructor built the singleton set; an empty collection would throw
        // NoSuchElementException from next().
        return (F) visitor.visitCollectionFilter(
                collectionField, ((Collection) bundle.zza(collectionField)).iterator().next());
    }
}
