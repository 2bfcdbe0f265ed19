/*
 * Rebuilds a MetadataValueFilter from a parcel, keeping field 1 as its bundle and skipping any
 * other id until the object's end.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import safeparcel.SafeParcelReader;

public final class MetadataValueFilterCreator implements Parcelable.Creator {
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
        // Field 1 is the filter's only source of data; without it the bundle passed here is null,
        // and the package constructor works out the compared field from that bundle.
        return new MetadataValueFilter(metadataBundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MetadataValueFilter[i];
    }
}
