package com.facebook.accountkit;

/** Stand-in for Account Kit's PhoneNumber (SDK not served with androidx): a number and its country code. */
public class PhoneNumber {
    private final String phoneNumber;
    private final String countryCode;

    public PhoneNumber(String phoneNumber, String countryCode) {
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
