package com.google.firebase.auth;

import android.os.Parcelable;

import java.util.Map;

/**
 * Stand-in for AdditionalUserInfo of firebase-auth (com.google.firebase:firebase-auth, which no
 * registry serves): what the identity provider told of the user at sign-in.
 */
public interface AdditionalUserInfo extends Parcelable {
    Map<String, Object> getProfile();
}
