package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

/**
 * A registered key: its key handle with the challenge and app id it is used with.
 */
public final class ParcelableWrapper extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableWrapper> CREATOR = new ParcelableWrapperCreator();

    final TransportBundle keyHandle;
    final String challenge;
    final String appId;

    public ParcelableWrapper(TransportBundle keyHandle, String challenge, String appId) {
        this.keyHandle = keyHandle;
        this.challenge = challenge;
        this.appId = appId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Ids 2 to 4 as ParcelableWrapperCreator reads them.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 2, keyHandle, flags, false);
        SafeParcelWriter.writeString(parcel, 3, challenge, false);
        SafeParcelWriter.writeString(parcel, 4, appId, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
