/*
 * Stand-in for the Kakao SDK's OAuthToken (com.kakao.sdk:v2-auth, not served by Maven Central):
 * the tokens a Kakao sign-in hands back.
 */
package com.kakao.sdk.auth.model;

public class OAuthToken {
    private final String accessToken;
    private final String idToken;

    public OAuthToken(String accessToken, String idToken) {
        this.accessToken = accessToken;
        this.idToken = idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
