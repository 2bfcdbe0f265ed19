/*
 * Stand-in for the Kakao SDK's ShareClient (com.kakao.sdk:v2-share, not served by Maven
 * Central). The sharing service is not rebuilt: a share is prepared as the kakaolink intent
 * that KakaoTalk on the device receives, and it is available only where KakaoTalk is installed.
 */
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.FeedTemplate;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ShareClient {
    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    private static final ShareClient instance = new ShareClient();

    public static ShareClient getInstance() {
        return instance;
    }

    public boolean isKakaoTalkSharingAvailable(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(KAKAOTALK_PACKAGE) != null;
    }

    public void shareDefault(Context context, FeedTemplate template, Function2<SharingResult, Throwable, Unit> callback) {
        if (!isKakaoTalkSharingAvailable(context)) {
            callback.invoke(null, new IllegalStateException("KakaoTalk is not installed"));
            return;
        }
        Uri.Builder uri = new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("app_package", context.getPackageName());
        template.appendTo(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(KAKAOTALK_PACKAGE);
        callback.invoke(new SharingResult(intent), null);
    }
}
