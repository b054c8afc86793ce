/*
 * Lets a signed-in user link a Facebook account and a phone number to their account, showing each
 * as bound or offering a bind button. Bound state is read from LoginedSPUtil in onResume, so it is
 * redrawn every time the screen returns to the front. Facebook binding runs through
 * FacebookLoginUtil and the shared CallbackManager. That helper reports the user back through
 * onUserInfo, which sends the bind request through FacebookHelper. Phone binding launches
 * AccountKitUtil, whose result arrives in onActivityResult under request code 99 and is forwarded
 * to BindPhoneActivity2.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AccountKitUtil;
import com.quavovo.hsing.utils.FacebookHelper;
import com.quavovo.hsing.utils.FacebookLoginUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

public class AccountBindingActivity extends BasicUmengReportActivity implements View.OnClickListener, FacebookLoginUtil.FacebookUserListener {
    private TextView facebookText;
    private TextView mobileText;
    private Button facebookButton;
    private Button mobileButton;
    private String facebookName;
    private FacebookLoginUtil facebookLoginUtil;
    private CallbackManager callbackManager;
    private boolean destroyed = false;

    private String pendingPhone = null;
    private String pendingToken = null;
    private String pendingCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_binding);

        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.account_binding, navigationClickListener);

        // onInputStateChanged binds the views and creates the CallbackManager; onResume and
        // onClick rely on those fields being set.
        onInputStateChanged();
    }

    @Override
    protected void reportPageStart() {
    }

    @Override
    protected void reportPageEnd() {
        ReportUtil.recordClick(155);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing separates leaving the screen for good from merely being covered, for example
        // by the login flows, so 156 is recorded only in the first case.
        if (isFinishing()) {
            ReportUtil.recordClick(156);
        }
    }

    private void onInputStateChanged() {
        ((TextView)findViewById(R.id.tv_account_binding_tip)).setText(String.format(HSingApplication.getStringRes(R.string.account_binding_tip), HSingApplication.getStringRes(R.string.app_name)));

        facebookText = (TextView) findViewById(R.id.activity_account_binding_facebook_tv);
        facebookText.setText(HSingApplication.getStringRes(R.string.Facebook));
        mobileText = (TextView) findViewById(R.id.activity_account_binding_mobile_tv);
        mobileText.setText(HSingApplication.getStringRes(R.string.bind_phone));

        facebookButton = (Button) findViewById(R.id.activity_account_binding_facebook_btn);
        facebookButton.setText(HSingApplication.getStringRes(R.string.bind));
        mobileButton = (Button) findViewById(R.id.activity_account_binding_mobile_btn);
        mobileButton.setText(HSingApplication.getStringRes(R.string.bind));

        facebookButton.setOnClickListener(this);
        mobileButton.setOnClickListener(this);

        // One CallbackManager serves the whole activity: FacebookLoginUtil is built around it, and
        // onActivityResult forwards every non-phone result to it.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A non-null name means a Facebook account is already bound, so the name replaces the
        // label and the button is disabled.
        String bindFacebookName = LoginedSPUtil.getInstance2().getBindFacebookName();
        if (bindFacebookName != null) {
            facebookText.setText(bindFacebookName + "");
            facebookButton.setEnabled(false);
            facebookButton.setText(HSingApplication.getStringRes(R.string.already_binding));
        } else {
            facebookText.setText(HSingApplication.getStringRes(R.string.Facebook));
            facebookButton.setEnabled(true);
            facebookButton.setText(HSingApplication.getStringRes(R.string.bind));
        }

        String bindMobileNum = LoginedSPUtil.getInstance2().getBindMobile();
        // Stored numbers take two shapes. With a hyphen, for example 84-123456, the part after the
        // first hyphen, 123456, is shown. Without one, a leading %2b is turned into + and the
        // country prefix is stripped.
        if (bindMobileNum != null) {
            if (bindMobileNum.contains("-")) {
                String[] split = bindMobileNum.split("-");
                mobileText.setText(split[1]);
            } else {
                bindMobileNum = normalizePhone(bindMobileNum);
                setPhoneText(bindMobileNum);
            }
            mobileButton.setEnabled(false);
            mobileButton.setText(HSingApplication.getStringRes(R.string.already_binding));
        } else {
            mobileButton.setEnabled(true);
            mobileButton.setText(HSingApplication.getStringRes(R.string.bind));
        }

    }

    private void setPhoneText(String bindMobileNum) {
        // Empty or null input leaves the label as it was.
        if (TextUtils.isEmpty(bindMobileNum)) return;
        // Drops as many leading characters as "+" plus the saved country code has. Example: code
        // 84 with number +84123456 drops three characters and shows 123456.
        bindMobileNum = bindMobileNum.substring(("+" + PublicSPUtil.getInstance().getCountryCode()).length());
        mobileText.setText(bindMobileNum);
    }

    private String normalizePhone(String number) {
        // Only a leading %2b triggers the replace, but replace then swaps every occurrence. For
        // example, %2b84123 becomes +84123.
        return number.startsWith("%2b") ? number.replace("%2b", "+") : number;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_account_binding_facebook_btn:
                // The login helper is created on the first click and reused afterwards, keeping
                // the same listener and CallbackManager.
                if (facebookLoginUtil == null) {
                    facebookLoginUtil = new FacebookLoginUtil(callbackManager);
                    facebookLoginUtil.setUserListener(this);
                }
                facebookLoginUtil.login(this);
                ReportUtil.recordClick(157);
                break;
            case R.id.activity_account_binding_mobile_btn:
                // The outcome comes back through onActivityResult under request code 99.
                AccountKitUtil.launchLogin(this);
                ReportUtil.recordClick(158);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a binding dialog still open if the screen is destroyed before FacebookHelper
        // answers.
        RcProgressDialog.dismiss();
        destroyed = true;
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 99 belongs to the phone login; every other code is handed to the Facebook
        // CallbackManager.
        if (requestCode == 99) {
            AccountKitUtil.handleLoginResult(requestCode, resultCode, data, new AccountKitUtil.OnAccountKitCallbackListener() {
                @Override
                public void onLoginResult(String token, String toast, String phoneNum, String countryCode) {
                    // A non-null toast is shown and the flow stops there. Only a null toast opens
                    // BindPhoneActivity2, with the phone number, token and country code as extras.
                    if (toast != null) {
                        RCToast.show(getApplicationContext(), toast);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("phone_num", phoneNum);
                        intent.putExtra("token", token);
                        intent.putExtra("code", countryCode);
                        intent.setClass(AccountBindingActivity.this, BindPhoneActivity2.class);
                        startActivity(intent);
                    }
                }
            });
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUserInfo(String openId, String name, String token) {
        // The Facebook login can finish after the user has left this screen, and then no bind
        // request is sent.
        if (isFinishing()) return;
        // Kept in a field so the bind callback can show the name once the request succeeds.
        facebookName = name;
        RcProgressDialog.show(this, R.string.binding);
        // Sends the app's own uid and token together with the Facebook id, token and name.
        FacebookHelper.getInstance().bindFacebook(this, HSingApplication.getInstance().getUid(), HSingApplication.getInstance().getToken(), openId, token, name, new FacebookHelper.OnBindResultListener() {
            @Override
            public void onBindResult(boolean result) {
                RcProgressDialog.dismiss();
                // On failure only the dialog closes and the button stays enabled for another try.
                // On success the views are updated at once rather than waiting for the next
                // onResume.
                if (result) {
                    facebookText.setText(facebookName + "");
                    facebookButton.setEnabled(false);
                    facebookButton.setText(HSingApplication.getStringRes(R.string.already_binding));
                    LoginedSPUtil.getInstance2().setRedDotsShown();
                }
            }
        });
    }
}
