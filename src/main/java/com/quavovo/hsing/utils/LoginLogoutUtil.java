package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.HttpUtil;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import JNI.pack.LoginJNI;
import JNI.pack.ProtoInterface;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs the user in through the protocol library and out of the app. A sign-in's result reaches
 * the listener given here through LoginEventDispatcher.
 */
public class LoginLogoutUtil {
    private static final String TAG = "LoginLogoutUtil";

    /**
     * Gets the app id and code of a third-party sign-in.
     */
    public interface LoginLogoutCallBack {
        void onLoginResult(String appId, String code);
    }

    /**
     * Signs in with an account (number, uid or third-party id) and its password or token.
     */
    public static void login(Activity activity, ILoginEvent listener, int loginType, String account, String password) {
        startLogin(activity, listener, loginType, 0, "", account, password);
    }

    /**
     * Signs in with a Facebook user; uid is the account to bind it to, 0 (with newAccount 1) for a
     * new account.
     */
    public static void loginWithFb(Activity activity, ILoginEvent listener, int loginType, String fbUserId, String fbUserToken, int uid, int newAccount) {
        startLogin(activity, listener, loginType, newAccount == 1 ? 0 : uid, "", fbUserId, fbUserToken);
    }

    /**
     * Signs in with the code a third-party platform (appId) gave.
     */
    public static void thirdPartyLogin(Activity activity, ILoginEvent listener, int loginType, String appId, String code) {
        startLogin(activity, listener, loginType, 0, appId, code, code);
    }

    private static void startLogin(Activity activity, ILoginEvent listener, int loginType, int uid, String platformAppId, String account, String password) {
        HSingApplication app = HSingApplication.getInstance();
        app.loginType = loginType;
        app.userKey = account;
        app.loginPassword = password;
        if (listener != null) {
            LoginEventDispatcher.getInstance().addListener(listener);
        }
        if (activity != null) {
            RcProgressDialog.show(activity);
        }
        LogUtil.info(TAG, "login type " + loginType);
        LoginJNI.login(uid, platformAppId, account, password, "", "", loginType);
    }

    /**
     * Asks the server behind url for the app id and code of a third-party sign-in; the answer
     * comes on the main thread.
     */
    public static void fetchAccessToken(final String url, final String code, final LoginLogoutCallBack callBack) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = HttpUtil.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        LogUtil.warn(TAG, "access token http " + response.code());
                        return;
                    }
                    JSONObject data = JSONUtil.getObjectData(new JSONObject(response.body().string()));
                    if (data == null) {
                        return;
                    }
                    final String appId = data.optString("appid");
                    final String loginCode = data.optString("code", code);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoginResult(appId, loginCode);
                        }
                    });
                } catch (IOException | JSONException e) {
                    LogUtil.warn(TAG, "access token failed " + e);
                }
            }
        });
    }

    /**
     * Signs out: the protocol, IM and stored login are dropped, then the app starts again at
     * its first screen.
     */
    public static void logout() {
        new LogoutTask().executeOnExecutor(ThreadPool.getInstance().getShortPool());
    }

    /**
     * Signed out by the server (the account signed in elsewhere).
     */
    public static void forceLogout() {
        LogUtil.warn(TAG, "forced logout");
        logout();
    }

    /**
     * Closes every screen and ends the process.
     */
    public static void exitApp() {
        HSingApplication app = HSingApplication.getInstance();
        app.finishActivities();
        app.stopHSingService();
        Process.killProcess(Process.myPid());
    }

    public static class LogoutTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            ProtoInterface.getInstance().logout();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HSingApplication app = HSingApplication.getInstance();
            int uid = app.getUid();
            LoginJNI.logout();
            ImUtil.getInstance().logout2();
            new AccountManager(app).clearPassword(uid);
            // the uid and token stored for the account go too, or getUid and getToken read them back
            PublicSPUtil.getInstance().getPrefs().edit().remove("uid_" + app.userKey).remove("token_" + app.userKey).commit();
            StateUtil.clearState();
            // 4102 closes the screen's logging-out progress
            EventBus.getInstance().post(new EventBus.Event(4102));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            HSingApplication app = HSingApplication.getInstance();
            app.finishActivities();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                app.startActivity(intent);
            }
        }
    }
}
