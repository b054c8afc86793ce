/*
 * Handles the server's answer on whether a chorus may start. It closes the wait dialog, then shows
 * the refusal toast or the server's error message, or else opens the chorus screen with the intent
 * it holds.
 */
package com.quavovo.hsing.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivityUtil$2 implements HttpsUtils.OnHttpsRequestListener<String> {
    /**
     * Must be set before the request returns; it is passed on unchanged to launchChorusIntent.
     */
    Intent intent;
    @Override
    public void onResult(final int code, final String response, int seq, Object obj) {
        RcProgressDialog.dismiss();//关闭等待框
        // Any other HTTP code only closes the dialog and shows nothing.
        if (code == 200) {
            try {
                final JSONObject root = new JSONObject(response);
                if (JSONUtil.isSuccess(root)) {
                    // A true data value means the chorus is refused and only the toast is shown.
                    final boolean cantChorus = JSONUtil.getBooleanData(root);
                    if (cantChorus) {
                        RCToast.show(HSingApplication.getInstance(), R.string.cant_chorus);
                    } else {
                        ActivityUtil.launchChorusIntent(intent);
                    }
                } else {
                    final String error = JSONUtil.getErrorMessage(root);
                    if (!TextUtils.isEmpty(error)) {
                        RCToast.show(HSingApplication.getInstance(), error);
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
