package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.accountkit.PhoneNumber;

/** Stand-in for Account Kit's login screen settings (SDK not served with androidx). */
public class AccountKitConfiguration implements Parcelable {
    private final LoginType loginType;
    private final AccountKitActivity.ResponseType responseType;
    private final String[] smsWhitelist;
    private final String defaultCountryCode;
    private final PhoneNumber initialPhoneNumber;
    private final AccountKitActivity.TitleType titleType;

    AccountKitConfiguration(AccountKitConfigurationBuilder builder) {
        loginType = builder.loginType;
        responseType = builder.responseType;
        smsWhitelist = builder.smsWhitelist;
        defaultCountryCode = builder.defaultCountryCode;
        initialPhoneNumber = builder.initialPhoneNumber;
        titleType = builder.titleType;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;
        private String[] smsWhitelist;
        private String defaultCountryCode;
        private PhoneNumber initialPhoneNumber;
        private AccountKitActivity.TitleType titleType;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        public AccountKitConfigurationBuilder setSMSWhitelist(String[] smsWhitelist) {
            this.smsWhitelist = smsWhitelist;
            return this;
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String defaultCountryCode) {
            this.defaultCountryCode = defaultCountryCode;
            return this;
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber initialPhoneNumber) {
            this.initialPhoneNumber = initialPhoneNumber;
            return this;
        }

        public AccountKitConfigurationBuilder setTitleType(AccountKitActivity.TitleType titleType) {
            this.titleType = titleType;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only writes the fields; the class has no CREATOR, so unlike the SDK's configuration it
     * cannot be rebuilt from a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginType.name());
        dest.writeString(responseType.name());
        dest.writeStringArray(smsWhitelist);
        dest.writeString(defaultCountryCode);
        dest.writeString(initialPhoneNumber == null ? null : initialPhoneNumber.getPhoneNumber());
        dest.writeString(initialPhoneNumber == null ? null : initialPhoneNumber.getCountryCode());
        dest.writeString(titleType == null ? null : titleType.name());
    }
}
