package com.google.firebase.auth;

import android.os.Parcelable;

/**
 * Stand-in for AuthCredential of firebase-auth (com.google.firebase:firebase-auth, which no
 * registry serves): a credential given by an identity provider.
 */
public abstract class AuthCredential implements Parcelable {
    public abstract String getProvider();
}
