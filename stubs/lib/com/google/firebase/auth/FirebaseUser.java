package com.google.firebase.auth;

import android.net.Uri;
import android.os.Parcelable;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for FirebaseUser of firebase-auth (com.google.firebase:firebase-auth, which no registry
 * serves): a signed-in user.
 */
public abstract class FirebaseUser implements Parcelable {
    public abstract Uri getPhotoUrl();

    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
