package com.facebook.accountkit;

/** Stand-in for Account Kit's AccountKitCallback (SDK not served with androidx). */
public interface AccountKitCallback<T> {
    void onSuccess(T result);

    void onError(AccountKitError error);
}
