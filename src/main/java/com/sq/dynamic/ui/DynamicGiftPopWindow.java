/*
 * Shows the shared gift panel for one post and sends the chosen gift to that post with the
 * moment.sendGift request. show stores the post id, and onGiftSent puts it in the request together
 * with the selected gift and amount. A response whose response_data passes resOk is posted to
 * sendGiftLiveData and closes the panel.
 */
package com.sq.dynamic.ui;

import android.app.Activity;
import android.view.Gravity;

import androidx.lifecycle.MutableLiveData;

import com.sq.dynamic.entity.GiftSendRes;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.ui.gift.GiftPopWindow;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;

import java.util.HashMap;

/**
 * Gift panel for one post (usid): sends the chosen gift to the post and hands each accepted send
 * on through sendGiftLiveData.
 */
public class DynamicGiftPopWindow extends GiftPopWindow {
    public final MutableLiveData<GiftSendRes> sendGiftLiveData = new MutableLiveData<>();
    private int usid;

    public DynamicGiftPopWindow(Activity activity) {
        super(activity);
    }

    /**
     * The post id must be given here before a send, because onGiftSent reads it from this field;
     * it is 0 until show is called.
     */
    public void show(int usid) {
        this.usid = usid;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onGiftSent(KRoomUserInfo receiver) {
        FriendsSongMenuGiftItem gift = selectedGift;
        HashMap<String, Object> params = ApiUtils.newRequestParams("moment.sendGift");
        params.put("usid", usid);
        params.put("gid", gift.id);
        params.put("bid", gift.bid);
        params.put("count", selectedAmount);
        HttpsUtils.request(params, new OnHttpsListener<BaseRes<GiftSendRes>>() {
            @Override
            public void onResult(int code, BaseRes<GiftSendRes> result, int requestCode, Object extra) {
                // A null result or a response that is not ok leaves the panel open with no
                // message; only onFailure shows one.
                if (result != null && result.response_data != null && result.response_data.resOk()) {
                    sendGiftLiveData.setValue(result.response_data);
                    dismiss();
                }
            }

            @Override
            public void onFailure(int code, String message, int requestCode, Object extra) {
                RCToast.show(activity, message);
            }
        });
    }
}
