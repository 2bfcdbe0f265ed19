package com.google.firebase.auth;

import android.os.Parcelable;

/**
 * Stand-in for AuthResult of firebase-auth (com.google.firebase:firebase-auth, which no registry
 * serves): the outcome of a sign-in.
 */
public interface AuthResult extends Parcelable {
    FirebaseUser getUser();

    AdditionalUserInfo getAdditionalUserInfo();

    AuthCredential getCredential();
}
