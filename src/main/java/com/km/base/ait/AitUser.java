package com.km.base.ait;

/**
 * A user mentioned ("@name") in a room chat message.
 */
public class AitUser {
    public String userId;
    public String userName;

    public AitUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
