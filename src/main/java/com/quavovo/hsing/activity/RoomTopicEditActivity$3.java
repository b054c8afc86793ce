/*
 * Click handler for the random-topic view. It shows a progress dialog and sends a GET
 * "room.getTopicRandom" request with the activity's game type, little game type and the user's
 * token. The reply goes to RoomTopicEditActivity$2, which closes that dialog and fills the input.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

public class RoomTopicEditActivity$3 implements View.OnClickListener {
    public RoomTopicEditActivity$3(RoomTopicEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        RcProgressDialog.show(HSingApplication.getInstance());
        HashMap<String, Object> param = new HashMap<>();
        param.put("action", "room.getTopicRandom");
        param.put("game_type", this.activity.gameType);
        param.put("little_game_type", this.activity.littleGameType);
        param.put("token", HSingApplication.getInstance().getToken());
        // Flag 0 and a null extra object are passed because the reply handler reads neither; only
        // the status code and body matter there.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.getTopicRandom", HttpsUtils.HttpMethod.GET, param, new RoomTopicEditActivity$2(this.activity), 0, (Object)null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final RoomTopicEditActivity activity;
}
