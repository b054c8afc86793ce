package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccountKitLoginResult;

/**
 * Stand-in for Account Kit's login screen (SDK not served with androidx). There is no sign-in
 * service: the screen closes at once and hands back a cancelled login result.
 */
public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";
    static final String LOGIN_RESULT = "account_kit_log_in_result";

    public enum ResponseType {
        TOKEN
    }

    public enum TitleType {
        APP_NAME
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(LOGIN_RESULT, new AccountKitLoginResult(true)));
        finish();
    }
}
