package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * Display item of New User:user info
 */
public class NewUserItem implements Serializable {
    /**
     * mUid identifies the user alongside the full mUserInfo.
     */
    public NewUserInfo mUserInfo;
    public int mUid;
}
