/*
 * Stand-in for the Kakao SDK's template model (com.kakao.sdk:v2-template, not served by Maven
 * Central): the link of a feed template; the app builds it empty, so the share opens the app.
 */
package com.kakao.sdk.template.model;

public class Link {
}
