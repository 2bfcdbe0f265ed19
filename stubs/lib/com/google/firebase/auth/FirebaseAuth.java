package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import app.signin.SignInHelper;
import app.signin.SignInProviderInfo;
import app.signin.SignInResult;
import app.signin.SignInUser;

/**
 * Stand-in for FirebaseAuth of firebase-auth (com.google.firebase:firebase-auth, which no registry
 * serves). It plays the sign-in service plainly: it holds the accounts put into it (addAccount, by
 * a test or the app's start) and signs one in when the app starts a sign-in with a provider that
 * account is linked to. Anything else it refuses as the service would: a provider no account here
 * is linked to, or an action code it never sent. The sign-in goes through app.signin as
 * firebase-auth's own would.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final List<SignInUser> accounts = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Holds an account, which can then sign in with each provider of its provider list. */
    public synchronized void addAccount(SignInUser account) {
        accounts.add(account);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** This service has sent no action codes (address checks, password resets), so it takes none. */
    public Task<Void> applyActionCode(String code) {
        return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_ACTION_CODE", "The action code is invalid."));
    }

    /** The provider sign-in still under way, or null. */
    public Task<AuthResult> getPendingAuthResult() {
        return SignInHelper.getPending();
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        SignInUser account = findAccount(provider.getProviderId());
        if (account == null) {
            return SignInHelper.start(activity, Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no account for " + provider.getProviderId() + ".")));
        }
        synchronized (this) {
            currentUser = account;
        }
        return SignInHelper.start(activity, Tasks.forResult(new SignInResult(account)));
    }

    private synchronized SignInUser findAccount(String providerId) {
        for (SignInUser account : accounts) {
            for (SignInProviderInfo info : account.getProviderInfoList()) {
                if (providerId.equals(info.getProviderId())) {
                    return account;
                }
            }
        }
        return null;
    }
}
