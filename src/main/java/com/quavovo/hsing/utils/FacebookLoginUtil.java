/*
 * Runs the Facebook SDK read-permission login for public_profile and email. Once a token is
 * available, it fetches the user's profile through a Graph me request and passes the id, name and
 * token string to a registered listener. The constructor wires the shared LoginManager to the
 * caller's CallbackManager, and login starts the flow from an activity. Results arrive
 * asynchronously, first through the registered callback and then through the Graph callback. The
 * listener is read only when the Graph response completes, so setting it any time before then is
 * enough.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookLoginUtil {

    /**
     * Comma-joined Graph field list "id,name,email,..."; only id and name are read from the
     * response.
     */
    private static final String REQUEST_FIELDS = TextUtils.join(",", new String[]{"id", "name", "email", "timezone", "picture", "first_name", "gender", "age_range"});

    private ArrayList<String> permissions;
    private FacebookUserListener userListener;
    /**
     * Holds the last profile JSON returned and is replaced on each completed request.
     */
    private JSONObject userInfo;
    private LoginManager loginManager;

    public interface FacebookUserListener {
        void onUserInfo(String id, String name, String token);
    }

    public FacebookLoginUtil(CallbackManager callbackManager) {
        permissions = new ArrayList<>();
        permissions.add("public_profile");
        permissions.add("email");

        // Obtained through getLoginManager, which falls back to the SDK-wide LoginManager
        // instance, so these audience, behavior and callback settings apply to that shared
        // instance.
        loginManager = getLoginManager();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        loginManager.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object loginResult) {
                handleLoginResult((LoginResult) loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                fetchUserInfo(accessToken);
            }

            @Override
            public void onCancel() {
                // A cancelled login still reports the user if the SDK already holds a current
                // token; with no token, fetchUserInfo does nothing.
                fetchUserInfo(AccessToken.getCurrentAccessToken());
            }

            @Override
            public void onError(FacebookException e) {

            }
        });
    }

    private void fetchUserInfo(final AccessToken accessToken) {
        // A null token ends here with no callback, so the listener is never told about the
        // attempt.
        if (accessToken != null) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject userJson, GraphResponse response) {
                            // A null JSON object, as from a failed request, is still stored but
                            // skips the listener.
                            userInfo = userJson;
                            if (userInfo != null) {
                                String idStr = userInfo.optString("id");
                                String name = userInfo.optString("name");
                                String fbToken = accessToken.getToken();
                                if(userListener != null){
                                    userListener.onUserInfo(idStr, name, fbToken);
                                }
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            parameters.putString("fields", REQUEST_FIELDS);
            request.setParameters(parameters);
            // Sends the request asynchronously; the callback above runs when it completes.
            GraphRequest.executeBatchAsync(request);
        }
    }

    public void login(Activity activity){
        loginManager.logInWithReadPermissions(activity, permissions);
    }


    public void setUserListener(FacebookUserListener listener) {
        // A null listener is ignored, so an existing one cannot be cleared this way.
        if (listener != null)
            userListener = listener;
    }

    LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

}
