/*
 * Stand-in for the Kakao SDK's template model (com.kakao.sdk:v2-template, not served by Maven
 * Central): a button under a feed template.
 */
package com.kakao.sdk.template.model;

public class Button {
    final String title;
    final Link link;

    public Button(String title, Link link) {
        this.title = title;
        this.link = link;
    }
}
