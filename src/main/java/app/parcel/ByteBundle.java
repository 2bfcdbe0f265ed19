/*
 * Holds a register request's version, protocol, challenge bytes and app id as immutable fields,
 * and writes them into a SafeParcel object that ByteBundleCreator reads back.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

/**
 * A register request: version, protocol, challenge bytes and the app id.
 */
public final class ByteBundle extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ByteBundle> CREATOR = new ByteBundleCreator();

    final int version;
    final String protocol;
    final byte[] challenge;
    final String appId;

    public ByteBundle(int version, String protocol, byte[] challenge, String appId) {
        this.version = version;
        this.protocol = protocol;
        // The array is kept as passed in, so later changes to it show in what is parcelled.
        this.challenge = challenge;
        this.appId = appId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Ids 1 to 4 as ByteBundleCreator reads them.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        // With false, a null string writes no entry for its id.
        SafeParcelWriter.writeString(parcel, 2, protocol, false);
        SafeParcelWriter.writeByteArray(parcel, 3, challenge, false);
        SafeParcelWriter.writeString(parcel, 4, appId, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
