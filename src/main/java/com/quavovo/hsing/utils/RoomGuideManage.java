/*
 * Declares the callback contract for push guide data and a shared static request counter that
 * starts at zero.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.PushInfo;
import com.quavovo.hsing.model.PushRids;

import java.util.List;

public class RoomGuideManage {

    public interface OnGetPushRids {
        void onPushRidsReceived(List<PushRids> pushRids, int rid);

        void onCallFansReceived(List<PushInfo.CallFansBean> callFans, int rid);

        void onOnRoomReceived(List<PushInfo.OnRoomBean> onRoom, int rid);
    }



    public static int requestCount = 0;


}
