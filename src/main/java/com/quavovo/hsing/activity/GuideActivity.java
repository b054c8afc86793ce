package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GuideBannerAdatper;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.GuideBanner;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.FacebookLoginUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.sq.config.EnvConfig;
import com.sq.config.EnvConfigInfo;
import com.sq.config.GlobalSpUtil;
import com.sq.login.GoogleLoginHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Guide for a signed-out user: a few pages telling what the app does, and sign-in with Facebook
 * (login type 8) or Google (login type 7).
 */
public class GuideActivity extends BasicActivity implements View.OnClickListener, ILoginEvent,
        FacebookLoginUtil.FacebookUserListener, GoogleLoginHolder.GoogleLoginListener {

    /**
     * The request code GoogleLoginHolder takes results for.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 0x65;

    private CallbackManager callbackManager;
    private FacebookLoginUtil facebookLoginUtil;
    private GoogleLoginHolder googleLoginHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        RecyclerView bannerList = findViewById(R.id.rv_guide_banner);
        bannerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(bannerList);
        GuideBannerAdatper bannerAdapter = new GuideBannerAdatper();
        bannerAdapter.setData(Arrays.asList(
                new GuideBanner(HSingApplication.getStringRes(R.string.guide_title_sing),
                        HSingApplication.getStringRes(R.string.guide_des_sing), R.drawable.guide_banner_sing),
                new GuideBanner(HSingApplication.getStringRes(R.string.guide_title_chat),
                        HSingApplication.getStringRes(R.string.guide_des_chat), R.drawable.guide_banner_chat),
                new GuideBanner(HSingApplication.getStringRes(R.string.guide_title_friends),
                        HSingApplication.getStringRes(R.string.guide_des_friends), R.drawable.guide_banner_friends)));
        bannerList.setAdapter(bannerAdapter);

        TextView facebookButton = findViewById(R.id.tv_login_facebook);
        facebookButton.setText(HSingApplication.getStringRes(R.string.login_with_facebook));
        facebookButton.setOnClickListener(this);
        TextView googleButton = findViewById(R.id.tv_login_google);
        googleButton.setText(HSingApplication.getStringRes(R.string.login_with_google));
        googleButton.setOnClickListener(this);

        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public boolean useBaseToolbar() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginEventDispatcher.getInstance().removeListener(this);
        RcProgressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_facebook) {
            if (facebookLoginUtil == null) {
                facebookLoginUtil = new FacebookLoginUtil(callbackManager);
                facebookLoginUtil.setUserListener(this);
            }
            facebookLoginUtil.login(this);
        } else if (v.getId() == R.id.tv_login_google) {
            if (googleLoginHolder == null) {
                googleLoginHolder = new GoogleLoginHolder(this);
                googleLoginHolder.listener = this;
            }
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleLoginHolder.apiClient), REQUEST_GOOGLE_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            if (googleLoginHolder != null) {
                googleLoginHolder.onActivityResult(requestCode, data);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUserInfo(String id, String name, String token) {
        if (isFinishing()) {
            return;
        }
        signInToArea(8, id, token);
    }

    @Override
    public void onSuccess(String openId, String nickName, String token) {
        if (isFinishing()) {
            return;
        }
        signInToArea(7, openId, token);
    }

    /**
     * The area server picks the account's area, which is applied and kept for the next start;
     * then the account signs in.
     */
    private void signInToArea(final int loginType, final String account, final String token) {
        RcProgressDialog.show(this);
        EnvConfig.requestAreaList(new EnvConfig.OnAreaConfigCallBack() {
            @Override
            public void onAreaConfigResult(boolean result, List<EnvConfigInfo> configs, Object flag) {
                if (isFinishing()) {
                    return;
                }
                if (!result) {
                    RcProgressDialog.dismiss();
                    RCToast.show(GuideActivity.this, R.string.login_failed);
                    return;
                }
                EnvConfig.applyAreaConfig(configs.get(0));
                GlobalSpUtil.getInstance().saveEvnConfig(configs.get(0));
                if (loginType == 8) {
                    LoginLogoutUtil.loginWithFb(GuideActivity.this, GuideActivity.this, 8, account, token, 0, 0);
                } else {
                    LoginLogoutUtil.login(GuideActivity.this, GuideActivity.this, loginType, account, token);
                }
            }
        }, true, EnvConfig.getLoginParams(account, loginType, token), null);
    }

    @Override
    public void onFailure() {
        RCToast.show(this, R.string.login_failed);
    }

    @Override
    public void onCancel() {
    }

    /**
     * The login result; type 1 is a signed-in user, who goes on as from the start screen.
     */
    @Override
    public void onLoginStatus(final int type, final int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RcProgressDialog.dismiss();
                LoginEventDispatcher.getInstance().removeListener(GuideActivity.this);
                if (isFinishing()) {
                    return;
                }
                if (type != 1) {
                    RCToast.show(GuideActivity.this, R.string.login_failed);
                    return;
                }
                Intent intent;
                if (!LoginedSPUtil.getInstance2().isSerBaseInfoPhone() && !LoginedSPUtil.getInstance2().isSetBaseInfoFb()) {
                    intent = new Intent(GuideActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(GuideActivity.this, SetBriefInfoActivity.class);
                }
                ActivityUtil.startActivitySafely(GuideActivity.this, intent);
                finish();
            }
        });
    }
}
