/*
 * Holds a key handle and writes it as a safe-parcel object, with the four fields under ids 1 to 4
 * between an object header opened before them and closed after them. The fields are final and
 * package-visible, set once by the constructor, and the array and list are stored exactly as
 * passed.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;

import java.util.List;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

/**
 * A key handle: version, key bytes, protocol and the transports the key is reached over.
 */
public final class TransportBundle extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TransportBundle> CREATOR = new TransportBundleCreator();

    final int version;
    final byte[] bytes;
    final String protocol;
    final List<Transport> transports;

    public TransportBundle(int version, byte[] bytes, String protocol, List<Transport> transports) {
        this.version = version;
        this.bytes = bytes;
        this.protocol = protocol;
        this.transports = transports;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Ids 1 to 4 as TransportBundleCreator reads them.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        SafeParcelWriter.writeByteArray(parcel, 2, bytes, false);
        SafeParcelWriter.writeString(parcel, 3, protocol, false);
        SafeParcelWriter.writeTypedList(parcel, 4, transports, false);
        // finishObjectHeader needs the position that beginObjectHeader returned, so every field
        // must be written between the two calls.
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
