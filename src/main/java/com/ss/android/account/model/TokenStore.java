/*
 * Keeps one token string in a static field shared across the process; getToken returns null until
 * setToken has been called.
 */
package com.ss.android.account.model;

public class TokenStore {

    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String newToken) {
        token = newToken;
    }
}
