/*
 * Stand-in for the Kakao SDK's template model (com.kakao.sdk:v2-template, not served by Maven
 * Central): the like and comment counts shown under a feed template.
 */
package com.kakao.sdk.template.model;

public class Social {
    final int likeCount;
    final int commentCount;

    public Social(int likeCount, int commentCount) {
        this.likeCount = likeCount;
        this.commentCount = commentCount;
    }
}
