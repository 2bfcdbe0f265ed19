package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class ConstantFilterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // No field ids are defined, so every field is skipped. ensureAtEnd still checks the
            // read stopped at the object's end.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new ConstantFilter();
    }

    @Override
    public final Object[] newArray(int i) {
        return new ConstantFilter[i];
    }
}
