/*
 * Handles a push-info HTTP reply. On flag 200 with a successful result, non-null data and a
 * listener, one rid is picked at random from the rids list, or 0 when that list is null or empty.
 * The same rid is then passed to the three listener callbacks in order: push rids, call fans,
 * on-room.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.PushInfo;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.Random;

public final class RoomGuideManage$1 extends OnHttpsListener<BaseRes<PushInfo>> {
    public final RoomGuideManage.OnGetPushRids listener;

    public RoomGuideManage$1(RoomGuideManage.OnGetPushRids listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int flag, BaseRes<PushInfo> obj, int offset, Object extra) {
        BaseRes result = (BaseRes) obj;
        if(flag == 200 && result.isSuccess()) {
            if(result.response_data != null && this.listener != null) {
                int rid = 0;
                if(((PushInfo)result.response_data).getRids() != null && ((PushInfo)result.response_data).getRids().size() > 0) {
                    // Example: rids [11, 22, 33] with nextInt(3) returning 1 gives rid 22.
                    rid = ((PushInfo)result.response_data).getRids().get((new Random()).nextInt(((PushInfo)result.response_data).getRids().size()));
                }

                this.listener.onPushRidsReceived(((PushInfo)result.response_data).getPushRids(), rid);
                this.listener.onCallFansReceived(((PushInfo)result.response_data).getCallFans(), rid);
                this.listener.onOnRoomReceived(((PushInfo)result.response_data).getOnRoom(), rid);
            }

        }
    }

    @Override
    public void onFailure(int code, String msg, int offset, Object extra) {
    }
}
