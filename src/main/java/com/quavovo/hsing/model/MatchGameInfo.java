/*
 * Parcelable bean for a match game session: start and end times, a remaining count, a subscription
 * flag, a heart service host and port, a status and a disable flag. It is built either from a
 * server JSONObject through parseFromJson or from a parcel. writeToParcel writes it back one field
 * at a time in a fixed order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.gson.JsonParser;

import org.json.JSONObject;

public class MatchGameInfo implements Parcelable {

    /**
     * Stored as a long, as is endtime; the parcel writes both with writeLong, so changing either
     * to int would break the parcel layout.
     */
    private long starttime;

    private long endtime;

    private int leftimes;

    private int subscribe;

    /**
     * The host and port are kept in separate fields; the host is the only string in the parcel.
     */
    private String heartServiceIp;

    private int heartServicePort;

    private int status;

    private int disable;

    public MatchGameInfo(){

    }
    public MatchGameInfo(Parcel in) {
        starttime = in.readLong();
        endtime = in.readLong();
        leftimes = in.readInt();
        subscribe = in.readInt();
        heartServiceIp = in.readString();
        heartServicePort = in.readInt();
        status = in.readInt();
        disable = in.readInt();
    }

    public static final Creator<MatchGameInfo> CREATOR = new Creator<MatchGameInfo>() {
        @Override
        public MatchGameInfo createFromParcel(Parcel in) {
            return new MatchGameInfo(in);
        }

        @Override
        public MatchGameInfo[] newArray(int size) {
            return new MatchGameInfo[size];
        }
    };

    public int getDisable() {
        return disable;
    }

    public long getEndtime() {
        return endtime;
    }

    public String getHeartServiceIp() {
        return heartServiceIp;
    }

    public int getHeartServicePort() {
        return heartServicePort;
    }

    public int getLeftimes() {
        return leftimes;
    }

    public long getStarttime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The accessor names use subcribes while the field is subscribe; callers must use these
     * accessor names.
     */
    public int getSubcribes() {
        return subscribe;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setHeartServiceIp(String heartServiceIp) {
        this.heartServiceIp = heartServiceIp;
    }

    public void setHeartServicePort(int heartServicePort) {
        this.heartServicePort = heartServicePort;
    }

    public void setLeftimes(int leftimes) {
        this.leftimes = leftimes;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubcribes(int subscribe) {
        this.subscribe = subscribe;
    }

    /**
     * Turns the JSONObject back into text and passes it to JsonParser.fromJson with this class as
     * the target. A null argument throws NullPointerException at toString.
     */
    public static MatchGameInfo parseFromJson(JSONObject result) {
        MatchGameInfo info = JsonParser.fromJson(result.toString(), MatchGameInfo.class);
        return info;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order in which the Parcel constructor reads: two longs, two ints, the host string,
        // then three ints.
        dest.writeLong(starttime);
        dest.writeLong(endtime);
        dest.writeInt(leftimes);
        dest.writeInt(subscribe);
        dest.writeString(heartServiceIp);
        dest.writeInt(heartServicePort);
        dest.writeInt(status);
        dest.writeInt(disable);
    }
}
