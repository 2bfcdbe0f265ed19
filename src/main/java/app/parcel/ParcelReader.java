package app.parcel;

/**
 * safeparcel.SafeParcelReader under the name the app/signin creator uses.
 */
public final class ParcelReader extends safeparcel.SafeParcelReader {
    private ParcelReader() {
    }
}
