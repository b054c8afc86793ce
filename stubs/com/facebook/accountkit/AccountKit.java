package com.facebook.accountkit;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Account Kit's entry point (SDK not served with androidx). There is no sign-in
 * service here: no account is ever signed in, so the callback always gets an error, on the main thread.
 */
public final class AccountKit {
    private AccountKit() {
    }

    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
            }
        });
    }
}
