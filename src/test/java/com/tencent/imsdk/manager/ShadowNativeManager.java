package com.tencent.imsdk.manager;

import android.text.TextUtils;

import com.tencent.imsdk.common.ICallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the IM server's sign-in behind the IM SDK's NativeManager (libImSDK.so can't load
 * on the JVM), as a Robolectric shadow: a login with a user id and a signature answers done (the
 * SDK's TIMCallBack.onSuccess) and makes that user the signed-in one, whom the messages it sends
 * come from; a logout answers done and signs out. Setting the push token answers done. It knows no
 * accounts: which signature is valid is the API server's (GetUserSig.php) business. Like the SDK's
 * own login state, the session lasts for the process.
 */
@Implements(NativeManager.class)
public class ShadowNativeManager {
    private static String identifier;

    @Implementation
    protected static void nativeLogin(String userId, String userSig, boolean preloadStorage, ICallback callback) {
        if (TextUtils.isEmpty(userSig)) {
            callback.fail(70001, "userSig is empty");
            return;
        }
        identifier = userId;
        callback.done(null);
    }

    @Implementation
    protected static void nativeLogout(ICallback callback) {
        identifier = null;
        callback.done(null);
    }

    @Implementation
    protected static void nativeSetToken(int businessId, int tokenType, String token, ICallback callback) {
        callback.done(null);
    }

    @Implementation
    protected static String nativeGetIdentifier() {
        return identifier;
    }

    /** The user signed in to the IM server, or null. */
    public static String signedInUser() {
        return identifier;
    }
}
