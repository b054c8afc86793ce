/*
 * NewUserItem plus two follow-state flags, both false by default.
 */
package com.quavovo.hsing.model;

public class FocusUser extends NewUserItem {
    public boolean isFocus; /** 是否正在关注中 */
    public boolean isEachFocus; /** 是否互相关注 */
}
