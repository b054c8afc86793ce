/*
 * Parcelable settings holder with counts, a talk service address and port kept as strings, a
 * disable flag, and coin and diamond amounts for plain, call, video and video-match use.
 * writeToParcel writes fifteen values in a fixed order, and both the Parcel constructor and
 * readFromParcel read them back in that same order. readFromParcel refills an existing instance in
 * place, while CREATOR builds a new one. Most fields have getters and setters, but the four video
 * fields and vMatchFreeTimes are reached only as public fields.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TalkCofig implements Parcelable {
    public int leftimes;
    public int usercnt;
    public int accostShowMatch;
    /**
     * Both parts of the address are strings; the port is not parsed or range-checked here.
     */
    public String talkServiceIp;
    public String talkServicePort;
    public int disable;
    public int coins;
    public int diamond;
    public int coins_call;
    public int diamond_call;
    /**
     * The four video fields and vMatchFreeTimes come last in the parcel, after diamond_call. A new
     * field must be added at the same point in writeToParcel, readFromParcel and the Parcel
     * constructor.
     */
    public int vMatchFreeTimes;
    
    public int coins_video;
    public int diamond_video;
    public int coins_video_match;
    public int diamond_video_match;

    public int getAccostShowMatch() {
        return accostShowMatch;
    }

    public int getCoins() {
        return coins;
    }

    public int getCoins_call() {
        return coins_call;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getDiamond_call() {
        return diamond_call;
    }

    public int getDisable() {
        return disable;
    }

    public int getLeftimes() {
        return leftimes;
    }

    public String getTalkServiceIp() {
        return talkServiceIp;
    }

    public String getTalkServicePort() {
        return talkServicePort;
    }

    public int getUsercnt() {
        return usercnt;
    }

    /**
     * Reads the same sequence as the Parcel constructor and overwrites every field of this
     * instance. The parcel must be positioned at the start of data written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.accostShowMatch = in.readInt();
        this.leftimes = in.readInt();
        this.usercnt = in.readInt();
        this.talkServiceIp = in.readString();
        this.talkServicePort = in.readString();
        this.coins = in.readInt();
        this.disable = in.readInt();
        this.diamond = in.readInt();
        this.coins_call = in.readInt();
        this.diamond_call = in.readInt();
        this.coins_video = in.readInt();
        this.diamond_video = in.readInt();
        this.coins_video_match = in.readInt();
        this.diamond_video_match = in.readInt();
        this.vMatchFreeTimes = in.readInt();
    }

    public void setAccostShowMatch(int accostShowMatch) {
        this.accostShowMatch = accostShowMatch;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCoins_call(int coins_call) {
        this.coins_call = coins_call;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setDiamond_call(int diamond_call) {
        this.diamond_call = diamond_call;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setLeftimes(int leftTimes) {
        this.leftimes = leftTimes;
    }

    public void setTalkServiceIp(String talkServiceIp) {
        this.talkServiceIp = talkServiceIp;
    }

    public void setTalkServicePort(String talkServicePort) {
        this.talkServicePort = talkServicePort;
    }

    public void setUsercnt(int usercnt) {
        this.usercnt = usercnt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accostShowMatch);
        dest.writeInt(leftimes);
        dest.writeInt(usercnt);
        dest.writeString(talkServiceIp);
        dest.writeString(talkServicePort);
        dest.writeInt(coins);
        dest.writeInt(disable);
        dest.writeInt(diamond);
        dest.writeInt(coins_call);
        dest.writeInt(diamond_call);
        dest.writeInt(coins_video);
        dest.writeInt(diamond_video);
        dest.writeInt(coins_video_match);
        dest.writeInt(diamond_video_match);
        dest.writeInt(vMatchFreeTimes);
    }

    public static final Creator<TalkCofig> CREATOR = new Creator<TalkCofig>() {
        @Override
        public TalkCofig createFromParcel(Parcel in) {
            return new TalkCofig(in);
        }

        @Override
        public TalkCofig[] newArray(int size) {
            return new TalkCofig[size];
        }
    };

    /**
     * Leaves the strings null and the numbers zero until setters or readFromParcel fill them.
     */
    public TalkCofig() {

    }

    /**
     * Repeats readFromParcel's read order line for line; a change to one must be made in the
     * other.
     */
    public TalkCofig(Parcel in) {
    	this.accostShowMatch = in.readInt();
		this.leftimes = in.readInt();
		this.usercnt = in.readInt();
		this.talkServiceIp = in.readString();
		this.talkServicePort = in.readString();
		this.coins = in.readInt();
		this.disable = in.readInt();
		this.diamond = in.readInt();
		this.coins_call = in.readInt();
		this.diamond_call = in.readInt();
		this.coins_video = in.readInt();
		this.diamond_video = in.readInt();
		this.coins_video_match = in.readInt();
		this.diamond_video_match = in.readInt();
		this.vMatchFreeTimes = in.readInt();
    }
}
