/*
 * Stand-in for the Kakao SDK's template model (com.kakao.sdk:v2-template, not served by Maven
 * Central): the main content of a feed template.
 */
package com.kakao.sdk.template.model;

public class Content {
    final String title;
    final String imageUrl;
    final Link link;
    final String description;

    public Content(String title, String imageUrl, Link link, String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
    }
}
