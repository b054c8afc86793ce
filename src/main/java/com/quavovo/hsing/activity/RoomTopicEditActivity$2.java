/*
 * Handles the reply to the random-topic request made by the random button. It closes the progress
 * dialog, then on code 200 parses the JSON body and, when the body carries no error message, puts
 * its "talk_topic" value into the activity's input field. Any other code shows a no-network toast.
 */
package com.quavovo.hsing.activity;

import android.text.TextUtils;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomTopicEditActivity$2 implements HttpsUtils.OnHttpsRequestListener {
    public RoomTopicEditActivity$2(RoomTopicEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int requestCode, Object obj, int flag, Object extObj) {
        // The reply body arrives as the Object argument and is cast to String; the flag and extra
        // object are ignored.
        onTopicLoaded(requestCode, (String)obj);
    }

    public void onTopicLoaded(int requestCode, String response) {
        RcProgressDialog.dismiss();
        if (requestCode == 200) {
            try {
                JSONObject responseJson = new JSONObject(response);
                if (TextUtils.isEmpty(JSONUtil.getErrorMessage(responseJson))) {
                    // setText fires the activity's text watcher, so a loaded topic marks the
                    // content as changed and re-runs the length check like typed text.
                    this.activity.inputEdit.setText(JSONUtil.getObjectData(responseJson).getString("talk_topic"));
                }
            } catch (JSONException e) {
                // A malformed body only logs the trace, and the input field keeps its text.
                e.printStackTrace();
            }
        } else {
            RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.no_network));
        }

    }

    public final RoomTopicEditActivity activity;
}
