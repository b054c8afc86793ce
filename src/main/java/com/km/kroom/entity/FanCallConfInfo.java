/*
 * Parcelable configuration for fan calls with built-in defaults; reset restores those defaults in
 * place, and the Parcel pair copies every field except isShowMsg.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FanCallConfInfo implements Parcelable {
    public int display;   // 是否显示粉丝团入口
    public int disabled = 1; //是否开启了粉丝团
    public int status;
    public int fansCnt;
    public int goalNum = 20;
    public int callTimesADay = 1;
    /**
     * 1800 equals the 30 * 60 that reset writes, so a new and a reset instance start the same.
     */
    public int onceCallTime = 1800;
    public long surplus;

    /**
     * Left out of the parcel, so a copy read from a Parcel always has false here.
     */
    public boolean isShowMsg = false;

    @Override
    public int describeContents() {
        return 0;
    }

    public FanCallConfInfo() {}

    /**
     * Mirrors the field initializers, e.g. goalNum back to 20 and callTimesADay to 1, so a reused
     * instance matches a freshly constructed one.
     */
    public void reset() {
        display = 0;
        disabled = 1;
        status = 0;
        fansCnt = 0;
        goalNum = 20;
        callTimesADay = 1;
        onceCallTime = 30 * 60;
        surplus = 0;
        isShowMsg = false;
    }

    public static final Creator<FanCallConfInfo> CREATOR = new Creator<FanCallConfInfo>() {
        @Override
        public FanCallConfInfo createFromParcel(Parcel in) {
            return new FanCallConfInfo(in);
        }

        @Override
        public FanCallConfInfo[] newArray(int size) {
            return new FanCallConfInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(display);
        dest.writeInt(disabled);
        dest.writeInt(status);
        dest.writeInt(fansCnt);
        dest.writeInt(goalNum);
        dest.writeInt(callTimesADay);
        dest.writeInt(onceCallTime);
        // surplus is the only long, read back with readLong at the same last position.
        dest.writeLong(surplus);
    }

    public FanCallConfInfo(Parcel in) {
        display = in.readInt();
        disabled = in.readInt();
        status = in.readInt();
        fansCnt = in.readInt();
        goalNum = in.readInt();
        callTimesADay = in.readInt();
        onceCallTime = in.readInt();
        surplus = in.readLong();
    }
}
