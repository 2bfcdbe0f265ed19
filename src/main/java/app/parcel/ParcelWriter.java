package app.parcel;

/**
 * safeparcel.SafeParcelWriter under the name app/signin uses.
 */
public final class ParcelWriter extends safeparcel.SafeParcelWriter {
    private ParcelWriter() {
    }
}
