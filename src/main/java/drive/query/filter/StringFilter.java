/*
 * Filter carrying a piece of text, parceled as field 1 and handed unchanged to visitString; in
 * FilterEvaluator, for example, only non-null, non-empty text turns the result true.
 */
package drive.query.filter;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelWriter;

public final class StringFilter extends FilterBase {
    public static final Parcelable.Creator<StringFilter> CREATOR = new StringFilterCreator();

    private final String text;

    public StringFilter(String text) {
        this.text = text;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.text, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final <F> F accept(FilterVisitor visitor) {
        return (F) visitor.visitString(text);
    }
}
