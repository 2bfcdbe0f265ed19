package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The credential a user signed in with, kept with the user and handed back in the sign-in result.
 */
public final class A0_2 extends AuthCredential {
    public static final Parcelable.Creator<A0_2> CREATOR = new Parcelable.Creator<A0_2>() {
        @Override
        public A0_2 createFromParcel(Parcel parcel) {
            return new A0_2(parcel.readString());
        }

        @Override
        public A0_2[] newArray(int size) {
            return new A0_2[size];
        }
    };

    private final String provider;

    public A0_2(String provider) {
        this.provider = provider;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(provider);
    }
}
