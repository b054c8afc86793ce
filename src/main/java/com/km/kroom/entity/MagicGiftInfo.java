/*
 * Plain holder for a special gift sent from one room user to another, kept by @Keep from being
 * renamed.
 */
package com.km.kroom.entity;

import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.Keep;

import org.json.JSONObject;

//特型礼物对象 主要用于接收服务器端数据用
@Keep
public class MagicGiftInfo {
    public KRoomUserInfo from;
    public KRoomUserInfo to;
    public GiftBean gift;
    public long surplus;
    public JSONObject propers;
    public long expire_date_client;//客户端本地的时间戳
    public int pos;//位置
}
