package JNI.pack;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the protocol login server behind LoginJNI (its .so can't load on the JVM), as a
 * Robolectric shadow: a login is answered as the native answers it. For an account the run
 * registered (addAccount), ProtoInterface.onLoginSuccess(true, ...) gets the login data the run
 * gave (uid, token, newUser / newFbUser), then the login event (callback_type 1, method 1, sub_type
 * 1) goes to ProtoInterface.callbackProto; for any other account or password, onLoginFailed(401,
 * ...) and a failed login event (sub_type 0, reason 401). A logout answers with the signed-out
 * event (sub_type 2, reason 0); the run signs the user out as the server does for an account signed
 * in elsewhere with signInElsewhere (sub_type 2, reason 1). It knows only the accounts the run registered.
 */
@Implements(LoginJNI.class)
public class ShadowLoginJNI {
    public static final int CODE_WRONG_ACCOUNT = 401;

    private static final Map<String, String[]> accounts = new HashMap<>();

    /** An account that may sign in with this password (or token), and the login data it gets. */
    public static void addAccount(String account, String password, String loginData) {
        accounts.put(account, new String[]{password, loginData});
    }

    @Implementation
    protected static void login(int buyAppId, String openPlatAppId, String openPlatUid, String openPlatPassWord,
            String showName, String portaitUrl, int loginType) throws JSONException {
        String[] known = accounts.get(openPlatUid);
        if (known != null && known[0].equals(openPlatPassWord)) {
            JSONObject answer = new JSONObject().put("response_status", new JSONObject().put("error", ""))
                    .put("response_data", new JSONObject(known[1]));
            ProtoInterface.getInstance().onLoginSuccess(true, answer.toString());
            sendLoginEvent(1, 0);
        } else {
            ProtoInterface.getInstance().onLoginFailed(CODE_WRONG_ACCOUNT, "wrong account or password");
            sendLoginEvent(0, CODE_WRONG_ACCOUNT);
        }
    }

    @Implementation
    protected static void logout() throws JSONException {
        sendLoginEvent(2, 0);
    }

    /** The server signs the user out because the account signed in elsewhere (sub_type 2, reason 1). */
    public static void signInElsewhere() throws JSONException {
        sendLoginEvent(2, 1);
    }

    private static void sendLoginEvent(int subType, int reason) throws JSONException {
        ProtoInterface.getInstance().callbackProto(new JSONObject().put("callback_type", CallbackType.LOGIN)
                .put("method", 1).put("sub_type", subType).put("reason", reason).toString());
    }

    @Resetter
    public static void reset() {
        accounts.clear();
    }
}
