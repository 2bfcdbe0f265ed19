/*
 * A caller first gets the end position from validateObjectHeader. It then reads each field's
 * header with readHeader and picks the case by getFieldId. The same header then goes to one create
 * or read method, or to skipUnknownField. Finally ensureAtEnd checks against that end. Every
 * method is static and passes its arguments on unchanged, returning the library's result.
 */
package safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads objects in the SafeParcel layout: an object header giving the end position, then fields
 * each framed by a header holding the field id and size. The work is done by play-services'
 * reader, whose constructor is private, so the methods are passed on one by one.
 */
public class SafeParcelReader {
    /**
     * Protected rather than private so that ParcelReader can extend it; no instance is needed
     * because all methods are static.
     */
    protected SafeParcelReader() {
    }

    public static int validateObjectHeader(Parcel parcel) {
        return com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
    }

    /**
     * The header holds both the field id and the field size; the read and skip methods take it
     * back to know how many bytes belong to the field.
     */
    public static int readHeader(Parcel parcel) {
        return com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
    }

    public static int getFieldId(int header) {
        return com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(header);
    }

    /**
     * Moves past a field by the size in its header, so fields with ids the caller does not handle
     * are passed over instead of breaking the read.
     */
    public static void skipUnknownField(Parcel parcel, int header) {
        com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, header);
    }

    /**
     * Checks that reading stopped exactly at the end position that validateObjectHeader returned
     * for this object.
     */
    public static void ensureAtEnd(Parcel parcel, int end) {
        com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, end);
    }

    public static String createString(Parcel parcel, int header) {
        return com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
    }

    public static byte[] createByteArray(Parcel parcel, int header) {
        return com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createByteArray(parcel, header);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readBoolean(parcel, header);
    }

    public static int readInt(Parcel parcel, int header) {
        return com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt(parcel, header);
    }

    public static long readLong(Parcel parcel, int header) {
        return com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readLong(parcel, header);
    }

    /**
     * The creator builds the nested object from the bytes of this one field.
     */
    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, header, creator);
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createTypedList(parcel, header, creator);
    }
}
