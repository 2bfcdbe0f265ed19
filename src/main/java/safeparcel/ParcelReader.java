package safeparcel;

/**
 * SafeParcelReader under the name the app/parcel creators use.
 */
public final class ParcelReader extends SafeParcelReader {
    private ParcelReader() {
    }
}
