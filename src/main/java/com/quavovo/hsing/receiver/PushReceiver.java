/*
 * Handles "action_get_payload" broadcasts. It reports a click for the push ID and forwards the
 * extra_data JSON, with that ID, to ActivityUtil for dispatch.
 */
package com.quavovo.hsing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;

public class PushReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();

        String action = intent.getAction();
        // A broadcast with no extras is ignored, even when the action matches.
        if (null == bundle) {
            return;
        }
        if ("action_get_payload".equals(action)) {
            String pushID = bundle.getString("extra_push_id");
            // A null or empty ID is not reported, but the payload is still dispatched with that
            // ID.
            if (!TextUtils.isEmpty(pushID))
                ReportUtil.reportPushClick(pushID);
            String pushJson = bundle.getString("extra_data");
            if (pushJson != null) {
                handleExtraData(pushJson, pushID);
            }
            return;
        }
    }


    private void handleExtraData(String data, String pushID) {
        if (data != null) {
            ActivityUtil.dispatchControllerJsonWithReport(data, pushID);
        }
    }
}
