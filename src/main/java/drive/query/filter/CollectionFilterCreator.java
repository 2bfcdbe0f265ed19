/*
 * Rebuilds a CollectionFilter from a safe-parcel object. It reads fields until the end position
 * from the header, keeps field 1 as the MetadataBundle and skips any other id, then ensureAtEnd
 * checks that reading stopped exactly at that end.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import safeparcel.SafeParcelReader;

public final class CollectionFilterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        MetadataBundle metadataBundle = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    metadataBundle = SafeParcelReader.createParcelable(parcel, header, MetadataBundle.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // If field 1 was absent the bundle is still null here, and the constructor passes that
        // null on to MetadataFields.getSingleMetadataField.
        return new CollectionFilter(metadataBundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CollectionFilter[i];
    }
}
