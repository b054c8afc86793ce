/*
 * Holds one room message: sender and receiver, a numeric subType, display content, optional gift
 * details, a type-dependent extra payload, and read and click flags. The shorter constructor
 * leaves the gift fields at null and 0, while the longer one also fills gift session, count and
 * name.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class MsgItem implements Serializable {

    public static final int MSG_TYPE_CHAT = 0;// 聊天
    public static final int MSG_TYPE_NOTIFY = 1;// 通知
    public static final int MSG_TYPE_NOTICE = 2;
    public static final int MSG_TYPE_QUEUE = 3;//排麦
    public static final int MSG_TYPE_LIVE_QUEUE = 4;
    public static final int MSG_TYPE_GIFT = 5;// 礼物
    public static final int MSG_TYPE_OTHER = 6;// 其他
    public static final int MSG_TYPE_SYS_MSG = 7;// 系统消息
    public static final int MSG_TYPE_RADIO_MSG = 8;
    public static final int MSG_TYPE_USER_JOIN_MSG = 9;
    public static final int MSG_TYPE_APPLY_FOR_MIC = 10;
    public static final int MSG_TYPE_WELCOME = 11;
    public static final int MSG_TYPE_APPLY_FOR_MIC_TO_USER = 12;
    public static final int MSG_TYPE_DICE = 13;
    public static final int MSG_TYPE_ROCK_PAPER_SCISSORS = 14;
    public static final int MSG_TYPE_SHARE_ROOM = 15;

    /**
     * Contains each of the sixteen MSG_TYPE values exactly once, but not in numeric order: it
     * starts 15, 14, 13, 0 and ends 12, 11, 10. The array is public and not final, so any code may
     * reorder or replace it.
     */
    public static int typeList[] = new int[] {
        MsgItem.MSG_TYPE_SHARE_ROOM, MsgItem.MSG_TYPE_ROCK_PAPER_SCISSORS, MsgItem.MSG_TYPE_DICE, MsgItem.MSG_TYPE_CHAT,
        MsgItem.MSG_TYPE_NOTIFY, MsgItem.MSG_TYPE_NOTICE, MsgItem.MSG_TYPE_QUEUE, MsgItem.MSG_TYPE_LIVE_QUEUE,
        MsgItem.MSG_TYPE_GIFT, MsgItem.MSG_TYPE_OTHER, MsgItem.MSG_TYPE_SYS_MSG, MsgItem.MSG_TYPE_RADIO_MSG,
        MsgItem.MSG_TYPE_USER_JOIN_MSG, MsgItem.MSG_TYPE_APPLY_FOR_MIC_TO_USER, MsgItem.MSG_TYPE_WELCOME,
        MsgItem.MSG_TYPE_APPLY_FOR_MIC
    };

    public KRoomUserInfo fromUser;
    public KRoomUserInfo toUser;
    /**
     * 子类型
     */
    public int subType;
    /**
     * Kept as CharSequence so that styled text passed to a constructor survives, while getContent
     * and setContent work only with plain String.
     */
    public CharSequence content;
    public String giftSession;
    public int giftNum;
    public String giftName;
    /**
     * 附加数据：中奖信息、@用户列表、表白结果等，按消息类型而定
     */
    public Object extra;
    /**
     * 已读
     */
    public boolean isRead;
    /**
     * Private behind isClick and setClick, unlike the other state fields, which are public.
     */
    private boolean isClick;

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public MsgItem(KRoomUserInfo fromUser, KRoomUserInfo toUser, CharSequence content, int subType) {
        super();
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.subType = subType;
        this.content = content;
    }

    public MsgItem(KRoomUserInfo fromUser, KRoomUserInfo toUser, CharSequence content, int subType, String session,
        int gNum, String gName) {
        super();
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.subType = subType;
        this.content = content;
        this.giftSession = session;
        this.giftNum = gNum;
        this.giftName = gName;
    }

    public KRoomUserInfo getFromUser() {
        return fromUser;
    }

    public void setFromUser(KRoomUserInfo fromUser) {
        this.fromUser = fromUser;
    }

    public KRoomUserInfo getToUser() {
        return toUser;
    }

    public void setToUser(KRoomUserInfo toUser) {
        this.toUser = toUser;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Returns a plain String, so any spans on styled content are dropped; for example, a bold
     * nickname comes back as its bare characters. Null content stays null instead of becoming
     * "null".
     */
    public String getContent() {
        return content == null ? null : content.toString();
    }

    /**
     * Accepts only String, so styled content can be set only through a constructor or the public
     * field.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getGiftSession() {
        return giftSession;
    }

    public void setGiftSession(String giftSession) {
        this.giftSession = giftSession;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

}
