/*
 * Casts the delivered Result to GoogleSignInResult and hands it to the holder's
 * handleSignInResult, the same handling that onActivityResult uses.
 */
package com.sq.login;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/*添加状态回调*/
public class GoogleLoginHolder$1 implements ResultCallback {
    public final GoogleLoginHolder packed;

    public GoogleLoginHolder$1(GoogleLoginHolder m) {
        this.packed = m;
    }

    @Override
    public void onResult(Result result) {
        GoogleSignInResult googleSignInResult = (GoogleSignInResult) result;
        packed.handleSignInResult(googleSignInResult);
    }
}
