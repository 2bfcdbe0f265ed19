/*
 * Stand-in for the Kakao SDK's template model (com.kakao.sdk:v2-template, not served by Maven
 * Central): the item block of a feed template; the app leaves it empty.
 */
package com.kakao.sdk.template.model;

public class ItemContent {
}
