package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

/**
 * The name that joins or compares in a filter ("and", "or", "<", ...): CompositeFilter and
 * FieldValueFilter pass it to the visitor.
 */
public final class FieldName extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FieldName> CREATOR = new FieldCreator();

    private final String name;

    public FieldName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Id 1 is the name, as FieldCreator reads it.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, name, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
