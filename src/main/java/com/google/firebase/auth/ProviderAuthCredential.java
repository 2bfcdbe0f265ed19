/*
 * Holds only the provider string and carries it across a Parcel. writeToParcel writes that one
 * string, and CREATOR rebuilds the credential by reading it back. Both sides must keep the same
 * single field in the same order.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The credential a user signed in with, kept with the user and handed back in the sign-in result.
 */
public final class ProviderAuthCredential extends AuthCredential {
    public static final Parcelable.Creator<ProviderAuthCredential> CREATOR = new Parcelable.Creator<ProviderAuthCredential>() {
        @Override
        public ProviderAuthCredential createFromParcel(Parcel parcel) {
            // Reads the one string that writeToParcel wrote. A provider written as null comes back
            // as null.
            return new ProviderAuthCredential(parcel.readString());
        }

        @Override
        public ProviderAuthCredential[] newArray(int size) {
            return new ProviderAuthCredential[size];
        }
    };

    private final String provider;

    public ProviderAuthCredential(String provider) {
        this.provider = provider;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(provider);
    }
}
