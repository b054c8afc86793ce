package com.facebook.accountkit;

/** Stand-in for Account Kit's Account (SDK not served with androidx): the signed-in account. */
public class Account {
    private final PhoneNumber phoneNumber;

    public Account(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
