package com.facebook.accountkit.ui;

/** Stand-in for Account Kit's LoginType (SDK not served with androidx). */
public enum LoginType {
    PHONE
}
