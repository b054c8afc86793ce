/*
 * Holds one conversation row: the partner's identity, last message body, unread count, update
 * time, distance and many status fields. Sessions sort newest first by mTime, and getDistance
 * returns a display-ready distance.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

public class SessionItem implements Comparable<SessionItem> {
	public static final int HI_SAYHI = 1;
    /**
     * 有未读的move消息
     */
    public static final int MOVE_MSG = 1;

    public int mId;
    public int mType;
    public int uid; // Uid
    public String mBody; // content
    public int mHi; // say hi yes or no
    public int mMoveMsg;
    public long mTime; // update time
    public int mUnReadNum; // 未读数量
    public String nick; // nick
    public String avatar; // avatar url
    public double distance;
    // 小数部分超过两位时截断为两位；为空或为0时返回0.01
    public double getDistance() {
		// The double is turned into text and the part after the dot is cut, not rounded. For
		// example, 2.999 gives "2.999", which splits into "2" and "999" and is kept as "2.99". A
		// value of 0.0 prints as "0.0" and maps to 0.01.
		String s ="";
		s+= this.distance;
		if(TextUtils.isEmpty(s) || s.equals("null") || s.equals("0.0")){
			return 0.01;
		}
    	StringBuilder stringBuilder = new StringBuilder();
    	String[] s1 = s.split("\\.");
		if(s1.length>1){
			if(s1[1].length()>2){
				stringBuilder.append(s1[0]).append(".").append(s1[1].substring(0, 2));
			}else{
				stringBuilder.append(s);
			}
		}else{
			stringBuilder.append(s);
		}
		return Double.parseDouble(stringBuilder.toString());
	}
    public int relation; // friend relation
    public boolean mUpdate = false;
    public boolean isBlack;

    public String tag;
    public int symbol;
    // 在线状态和所在房间，来自服务器的用户信息，不入库
    public int[] online;
    public int in_room;
    public long mUpdateTime;
    // 丘比特、搭讪、超级喜欢、求爱状态
    public int cupid;
    public int accost;
    public int superLike;
    public int courting;
    public int ringId;
    public String ringUrl;
    
    
    private int notice_type;
    
    @Override
    public String toString() {
        // Lists fields up to isBlack only; tag, online, in_room, the status fields and the ring
        // data are not printed.
        return "SessionItem{" +
                "mId=" + mId +
                ", mType=" + mType +
                ", uid=" + uid +
                ", mBody='" + mBody + '\'' +
                ", mHi=" + mHi +
                ", mMoveMsg=" + mMoveMsg +
                ", mTime=" + mTime +
                ", mUnReadNum=" + mUnReadNum +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", distance=" + distance +
                ", relation=" + relation +
                ", mUpdate=" + mUpdate +
                ", isBlack=" + isBlack +
                '}';
    }


    /**
     * Newest first, by update time.
     */
    @Override
    public int compareTo(SessionItem other) {
        // The arguments are swapped so that a larger mTime sorts first, e.g. 200 before 100.
        // Long.compare avoids the overflow that a subtraction cast to int could hit, and equal
        // times return 0.
        return Long.compare(other.mTime, mTime);
    }
}
