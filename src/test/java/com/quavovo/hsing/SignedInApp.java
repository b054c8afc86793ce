package com.quavovo.hsing;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;

import org.robolectric.RuntimeEnvironment;

/**
 * Test setup for screens past the sign-in: the host's part (services bound, the start's folders
 * made), the API stand-in server on this machine, and user 1000 signed in as a login answer saves it.
 */
public final class SignedInApp {
    private SignedInApp() {
    }

    /** Returns the running stand-in server; the caller stops it. */
    public static ApiStandInServer start() throws Exception {
        Launcher.bindDeclaredServices(RuntimeEnvironment.getApplication());
        FileUtil.createDirs();
        ApiStandInServer server = ApiStandInServer.start(Constants.realDomain);
        server.useAsHttpProxy();
        NewUserInfoUtil.getInstance().saveLoginInfo("{\"response_status\":{\"code\":0},\"response_data\":{\"uid\":1000,\"token\":\"t1000\"}}");
        NewUserInfo me = new NewUserInfo();
        me.setUid(1000);
        me.nick = "Me";
        me.avatar = "";
        NewUserInfoUtil.getInstance().saveUserInfo(me);
        return server;
    }
}
