/*
 * Stand-in for the Kakao SDK's UserApiClient (com.kakao.sdk:v2-user, not served by Maven
 * Central). The sign-in service is not rebuilt: the device holds one Kakao account (created on
 * the first sign-in and kept in this stand-in's preferences); signing in issues a token for it,
 * and me() answers that account while a token is held. Answers come on the main thread, as the
 * SDK's do.
 */
package com.kakao.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;

import java.security.SecureRandom;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    private static final String PREFS = "kakao_sdk_account";
    private static final String KEY_ID = "id";
    private static final UserApiClient instance = new UserApiClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SharedPreferences account;
    private OAuthToken token;

    public static UserApiClient getInstance() {
        return instance;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(KAKAOTALK_PACKAGE) != null;
    }

    public void loginWithKakaoTalk(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        login(context, callback);
    }

    public void loginWithKakaoAccount(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        login(context, callback);
    }

    public void me(final Function2<User, Throwable, Unit> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.invoke(null, new IllegalStateException("not signed in"));
                } else {
                    callback.invoke(new User(account.getLong(KEY_ID, 0L)), null);
                }
            }
        });
    }

    private void login(Context context, final Function2<OAuthToken, Throwable, Unit> callback) {
        account = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!account.contains(KEY_ID)) {
            long id = new SecureRandom().nextLong() & Long.MAX_VALUE;
            account.edit().putLong(KEY_ID, id).apply();
        }
        token = new OAuthToken(UUID.randomUUID().toString(), null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(token, null);
            }
        });
    }
}
