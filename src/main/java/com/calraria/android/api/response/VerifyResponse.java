/*
 * Carries a login answer's access token and user; Lombok's @Data adds accessors, equals and
 * toString.
 */
package com.calraria.android.api.response;

import com.calraria.android.model.User;

import lombok.Data;

/**
 * The server's answer to a login: the access token and the logged-in user.
 */
@Data
public class VerifyResponse {
    private String accessToken;
    private User user;
}
