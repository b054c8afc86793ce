package com.facebook.accountkit;

/** Stand-in for Account Kit's AccessToken (SDK not served with androidx). */
public class AccessToken {
    private final String accountId;
    private final String token;

    public AccessToken(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }
}
