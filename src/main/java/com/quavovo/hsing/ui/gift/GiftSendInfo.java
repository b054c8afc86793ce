/*
 * Holds one send request: the gift, its count (1 unless set), a batch flag and receivers.
 */
package com.quavovo.hsing.ui.gift;

import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

public class GiftSendInfo {
    public FriendsSongMenuGiftItem giftItem;
    public int count = 1;
    public boolean batchSend;
    public List<KRoomUserInfo> receivers;
}
