/*
 * Splash entry screen that obtains storage permission, prepares app state, and then sends the user
 * to the guide screen or logs in with the latest stored account. Control runs from
 * checkStoragePermission, through the permission dialogs and onRequestPermissionsResult or
 * onResume, to initApp and navigateToGuideOrLogin, and from there to autoLogin or a delayed guide
 * launch. Login results arrive in onLoginStatus, are reposted on EventBus as event 5001, and are
 * handled in onEvent and handleLoginEvent, which pick MainActivity, SetBriefInfoActivity or the
 * guide. handler is created in initApp, so every delayed launch depends on initApp having run
 * first.
 */
package com.quavovo.hsing.activity;

import JNI.pack.ProtoInterface;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.AccountDbHelper;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StateUtil;
import com.quavovo.hsing.utils.ValueAnimatorUtil;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.sq.config.EnvConfig;
import com.sq.config.EnvConfigInfo;

import java.util.List;
import java.util.Locale;

/**
 * 开始界面
 *
 */
public class StartActivity extends Activity
        implements EventBus.EventSubscriber,ILoginEvent{

    /**
     * Request code shared by the storage and phone-state request; onRequestPermissionsResult
     * checks it.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final String TAG = "StartActivity";
    private Handler handler;
    /**
     * Set only when the permission dialog was shown; onResume uses it to continue startup once
     * permission is granted later.
     */
    private boolean permissionRequested;
    private RcConfirmDialog permissionDialog;
    private RcConfirmDialog permissionDeniedDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent arriving when this activity is not the task root means the app's
        // task already exists; finishing here returns the user to that task instead of running
        // startup again.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        PublicSPUtil.getInstance().initPrefs();
        setContentView(R.layout.start);
        HSingApplication.pendingCount++;
        // Subscribes to event ids 5001 and -300; 5001 is the id that onLoginStatus posts.
        EventBus.getInstance().subscribe(this,5001,-300);
        LoginEventDispatcher.getInstance().addListener(this);
        ValuesUtil.getInstance().init();
        // When permission is already granted, or not needed, this runs initApp and starts
        // navigation synchronously.
        checkStoragePermission();
        ProtoInterface.getInstance().start();
        ValueAnimatorUtil.ensureAnimationsEnabled();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Exit is reported only when the app as a whole has left the foreground, not when this
        // screen merely stops behind another.
        if (!HSingApplication.getInstance().getAppForeground()) {
            reportAppExit();
        }
    }

    protected void reportAppExit() {
        ReportUtil.recordClick(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus and the dispatcher from calling into a destroyed activity,
        // and dismissing the dialogs avoids leaking their windows.
        LoginEventDispatcher.getInstance().removeListener(this);
        EventBus.getInstance().unsubscribe(this);

        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (permissionDeniedDialog != null) {
            permissionDeniedDialog.dismiss();
            permissionDeniedDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the user granting storage from system settings: on return, both dialogs are
        // closed and startup continues. permissionRequested is false when permission was already
        // granted at creation, so that path does not reach initApp from here.
        if (permissionRequested && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }

            if (permissionDeniedDialog != null) {
                permissionDeniedDialog.dismiss();
            }
            initApp();
        }
    }

    private void initApp() {
        FileUtil.createDirs();
        ActivityUtil.clearActivities();
        StateUtil.resetState();
        UDateDbHelperManager.getInstance(getApplicationContext()).ensurePublicDatabase();
        // handler must exist before navigateToGuideOrLogin, because both of its branches post
        // delayed work on it.
        handler = new Handler();
        navigateToGuideOrLogin();
    }

    private void navigateToGuideOrLogin() {
        // A stored version of 0 is the first-run case; the guide opens after 2000 ms, and
        // otherwise the saved account is tried.
        if (PublicSPUtil.getInstance().getVersion() == 0) {
            // 第一次运行
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    Intent intent = new Intent(StartActivity.this, GuideActivity.class);
                    ActivityUtil.startActivitySafely(StartActivity.this, intent);
                    finish();
                }
            }, 2000);
        } else {
            autoLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // grantResults[0] is the storage result because storage was requested first; the
                // phone-state result is not checked. An empty array, as from an interrupted
                // request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initApp();
                } else {
                    showPermissionDeniedDialog();
                }
                break;

        }
    }

    /**
     * Back does nothing, so the user cannot leave the screen while startup is in progress.
     */
    @Override
    public void onBackPressed() {
        // ignore
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Events that arrive after finishing has begun are dropped, so no second screen is
        // launched.
        if (isFinishing()) {
            return ;
        }
        switch (event.eventId) {
            case -300:
                boolean success = event.handled;
                break;

            case 5001:
                handleLoginEvent(event);
                break;
        }
    }

    private void checkStoragePermission() {
        // Below API 23, permissions are granted at install time, so startup continues directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionRequested = true;
                showPermissionDialog();
            } else {
                initApp();
            }
        } else {
            initApp();
        }
    }

    private void handleLoginEvent(EventBus.Event event) {
        // Both casts assume Integer values, as onLoginStatus stores them.
        int subType = (Integer) event.payload;
        int reason = (Integer) event.tag;
        // A sub type of 1 skips the reason check; any other sub type goes to the guide unless
        // ProtoInterface allows login for that reason. Example: type 2 with a disallowed reason
        // opens GuideActivity, while type 1 proceeds whatever the reason.
        if (subType != 1 && !ProtoInterface.isLoginAllowed(reason)) {
            // 跳到引导页
            ActivityUtil.startActivitySafely(this, new Intent(this, GuideActivity.class));
            finish();
            return;
        }

        Intent intent;

        // MainActivity is chosen only when neither base-info flag is set; if either flag is set,
        // SetBriefInfoActivity opens.
        if (!LoginedSPUtil.getInstance2().isSerBaseInfoPhone() && !LoginedSPUtil.getInstance2().isSetBaseInfoFb()) {
            intent = new Intent(this, MainActivity.class);
        } else {

            intent = new Intent(this, SetBriefInfoActivity.class);
        }
        ActivityUtil.startActivitySafely(this, intent);
        finish();
    }

    private void autoLogin() {
        final GTAccount accounts = AccountDbHelper.getInstance(this.getApplicationContext()).getLatest();
        // With no stored account or no password there is nothing to log in with, so the guide
        // opens after the same 2000 ms delay.
        if (accounts == null || TextUtils.isEmpty(accounts.password)) {
            if (accounts == null) {
                LogUtil.info(TAG, "account=" + accounts);
            }
            showGuideLater();

        } else {
            // A loginType of 0 is sent as 1; other values pass unchanged, so 3 stays 3.
            final int id = accounts.loginType == 0 ? 1 : accounts.loginType;
            LogUtil.info(TAG, "prepare login " + accounts.toString());
            // The account's stored area is applied first; without one the guide signs in anew.
            EnvConfig.autoLoginAreaConfig(new EnvConfig.OnAreaConfigCallBack() {
                @Override
                public void onAreaConfigResult(boolean result, List<EnvConfigInfo> configs, Object flag) {
                    if (result) {
                        LoginLogoutUtil.login(null, null, id, accounts.number, accounts.password);
                    } else {
                        showGuideLater();
                    }
                }
            });
        }

    }

    private void showGuideLater() {
        // Uses the handler created in initApp; the 2000 ms delay matches the first-run path.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(StartActivity.this, GuideActivity.class);
                ActivityUtil.startActivitySafely(StartActivity.this, intent);
                finish();
            }
        }, 2000);

    }
    @Override
    public void onLoginStatus(int type, int reason) {
        // The start time is recorded on every login status, whatever its type or reason.
        HSingApplication.getInstance().startTimestamp = System.currentTimeMillis();
        LogUtil.info(TAG, "onLoginEvent:sub_type=" + type + ",reason=" + reason);
        // The status is not acted on here: type and reason travel on event 5001 as payload and tag
        // and come back through onEvent to handleLoginEvent.
        EventBus.Event event = new EventBus.Event(5001);
        event.payload = type;
        event.tag = reason;
        EventBus.getInstance().post(event);
    }

    private void showPermissionDialog() {
        // Built once and not cancelable by back or an outside touch, so the allow button is the
        // only way forward.
        if (permissionDialog == null) {
            String appName = HSingApplication.getStringRes(R.string.app_name);
            permissionDialog = new RcConfirmDialog(this);
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setTitle(HSingApplication.getStringRes(R.string.permission_request));
            permissionDialog.setMessage(String.format(Locale.US, HSingApplication.getStringRes(R.string.storage_permission_request_content), appName));
            permissionDialog.setPositiveButton(HSingApplication.getStringRes(R.string.storage_permission_allow), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    // Requests storage and phone state together under one code; only the storage
                    // result decides what happens next.
                    ActivityCompat.requestPermissions(StartActivity.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE},
                            PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            });
            permissionDialog.singleButton = true;
        }
        permissionDialog.show();
    }

    private void showPermissionDeniedDialog() {
        if (permissionDeniedDialog == null) {
            String appName = HSingApplication.getStringRes(R.string.app_name);
            permissionDeniedDialog = new RcConfirmDialog(this);
            permissionDeniedDialog.setCancelable(false);
            permissionDeniedDialog.setCanceledOnTouchOutside(false);
            // Auto dismiss is off, so the dialog stays up while the user visits settings; onResume
            // closes it once storage is granted, and the quit button finishes the activity.
            permissionDeniedDialog.setAutoDismiss(false);
            permissionDeniedDialog.setTitle(HSingApplication.getStringRes(R.string.permission_not_allow));
            permissionDeniedDialog.setMessage(String.format(Locale.US, HSingApplication.getStringRes(R.string.storage_permission_not_allow_content), appName, appName));
            permissionDeniedDialog.setPositiveButton(HSingApplication.getStringRes(R.string.allow_permission), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    ActivityUtil.openAppSettings(getApplicationContext(), getPackageName());
                }
            });
            permissionDeniedDialog.setNegativeButton(HSingApplication.getStringRes(R.string.quit_app), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    finish();
                }
            });
        }
        permissionDeniedDialog.show();
    }

}
