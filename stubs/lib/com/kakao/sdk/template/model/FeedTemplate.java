/*
 * Stand-in for the Kakao SDK's template model (com.kakao.sdk:v2-template, not served by Maven
 * Central): a feed message; toQuery gives the fields KakaoTalk receives with a share.
 */
package com.kakao.sdk.template.model;

import android.net.Uri;

import java.util.List;

public class FeedTemplate {
    private final Content content;
    private final Social social;
    private final List<Button> buttons;

    public FeedTemplate(Content content, ItemContent itemContent, Social social, List<Button> buttons) {
        this.content = content;
        this.social = social;
        this.buttons = buttons;
    }

    public void appendTo(Uri.Builder builder) {
        builder.appendQueryParameter("object_type", "feed")
                .appendQueryParameter("title", content.title)
                .appendQueryParameter("image_url", content.imageUrl)
                .appendQueryParameter("description", content.description)
                .appendQueryParameter("like_count", String.valueOf(social.likeCount))
                .appendQueryParameter("comment_count", String.valueOf(social.commentCount));
        for (Button button : buttons) {
            builder.appendQueryParameter("button_title", button.title);
        }
    }
}
