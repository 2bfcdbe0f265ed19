/*
 * Rebuilds a FieldValueFilter from a parcel. It reads field 1 as the FieldName and field 2 as the
 * MetadataBundle in whatever order they appear, and skips other ids up to the object's end.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import safeparcel.SafeParcelReader;

public final class FieldValueFilterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        FieldName field = null;
        MetadataBundle metadataBundle = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    field = SafeParcelReader.createParcelable(parcel, header, FieldName.CREATOR);
                    break;
                case 2:
                    metadataBundle = SafeParcelReader.createParcelable(parcel, header, MetadataBundle.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The package constructor runs MetadataFields.getSingleMetadataField on the bundle, so a
        // parcel whose bundle has zero or several populated fields fails here with
        // IllegalArgumentException.
        return new FieldValueFilter(field, metadataBundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FieldValueFilter[i];
    }
}
