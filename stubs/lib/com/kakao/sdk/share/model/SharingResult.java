/*
 * Stand-in for the Kakao SDK's share result (com.kakao.sdk:v2-share, not served by Maven
 * Central): the intent that hands a prepared share over to KakaoTalk.
 */
package com.kakao.sdk.share.model;

import android.content.Intent;

public class SharingResult {
    private final Intent intent;

    public SharingResult(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
