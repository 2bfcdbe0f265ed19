/*
 * Stand-in for the Kakao SDK's User (com.kakao.sdk:v2-user, not served by Maven Central): the
 * signed-in Kakao account, of which the app reads the id.
 */
package com.kakao.sdk.user.model;

public class User {
    private final Long id;

    public User(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
