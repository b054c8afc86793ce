/*
 * Serializable pair of public flags, isAnchor and isVideoChatUser, both false until set.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class UserIdentity implements Serializable {
    public boolean isAnchor;
    public boolean isVideoChatUser;
}
