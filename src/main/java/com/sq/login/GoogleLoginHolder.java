/*
 * Runs Google sign-in for one FragmentActivity and reports the outcome through
 * GoogleLoginListener. The constructor builds an auto-managed GoogleApiClient that asks for the
 * email and an ID token. Results arrive through onActivityResult or a ResultCallback, and both
 * paths end in handleSignInResult. That method maps each result to onSuccess, onFailure or
 * onCancel and logs failures through ReportUtil. Connection failures are only logged.
 */
package com.sq.login;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: Google登录管理类
 */
public class GoogleLoginHolder implements GoogleApiClient.OnConnectionFailedListener {

    public final FragmentActivity activity;
    public final GoogleApiClient apiClient;
    /**
     * Assigned by the caller after construction; each notification is skipped while it is null.
     */
    public GoogleLoginListener listener;


    /**
     * Request code 0x65; onActivityResult accepts only this value.
     */
    private final static int RC_SIGN_IN = 0x65;

    public interface GoogleLoginListener {

        void onSuccess(String openId, String nickName, String token);

        void onFailure();

        void onCancel();
    }

    public GoogleLoginHolder(FragmentActivity activity) {
        this.activity = activity;

        // The ID token is requested for this server client id, and handleSignInResult later reads
        // that token from the account.
        String serverClientId = HSingApplication.getStringRes(R.string.default_web_client_id);
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(serverClientId)
                .build();

        // Client build with auto-management bound to the activity, client id 0
        this.apiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, 0, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
    }

    public void onActivityResult(int requestCode, Intent data) {
        // Any other request code throws IllegalArgumentException, so callers must filter request
        // codes before calling this.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            throw new IllegalArgumentException("GoogleLoginHolder requestCode is wrong.");
        }
    }

    public final void handleSignInResult(GoogleSignInResult result) {
        // A null result is treated as a cancellation, not a failure: the listener gets onCancel,
        // and an app_debug log with login_type 7 is sent.
        if (result == null) {
            notifyCancelled();
            JSONObject map = new JSONObject();
            try {
                map.put("login_type", 7);
                map.put("login_fail", "google login  GoogleSignInResult null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportUtil.sendLog("app_debug", map.toString());
            return;
        }

        // Success needs only a non-null account; openId is the account id and nickName the display
        // name, and either may reach the listener as null.
        if (result.getSignInAccount() != null) {
            GoogleSignInAccount account = result.getSignInAccount();
            String nickName = account.getDisplayName();
            String openId = account.getId();
            String token = account.getIdToken();
            if (listener != null) {
                listener.onSuccess(openId, nickName, token);
            }

        } else {
            JSONObject map = new JSONObject();
            try {
                map.put("login_type", 7);
                map.put("login_fail", "google login result=" + result.getStatus().getStatusMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportUtil.sendLog("app_debug", map.toString());


            // A failed result notifies onFailure and then, through notifyCancelled, onCancel, so a
            // listener receives both callbacks in that order.
            if (listener != null) {
                listener.onFailure();
            }
            notifyCancelled();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        JSONObject map = new JSONObject();
        try {
            map.put("login_type", 7);
            map.put("resCode", "400");
            map.put("login_fail", "google login  onConnectionFailed " + connectionResult.getErrorMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged under user_login rather than app_debug, with resCode 400; the listener receives
        // no callback on this path.
        ReportUtil.sendLog("user_login", map.toString());
    }

    public final void notifyCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
