/*
 * Parcelable mic-queue slot with named constants for its status values; the Parcel pair carries
 * uid, seq, timelong and musicId.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KtvMicInfo implements Parcelable {

    public static final int STATUS_NOT = 0;
    public static final int STATUS_NOT_STARTED = 2;
    public static final int STATUS_SINGING = 4;
    public static final int STATUS_SINGING_END = 5;

    public int uid;             // 用户ID
    public int seq;         // 排麦序号
    public int timelong;    // 演唱时长
    public int musicId;     // 歌曲ID
    public int status;      // 0: 没获取歌曲, 2: 还没开始唱, 4: 正在演唱 5:演唱结束

    public KtvMicInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    // status is not written to the parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(seq);
        dest.writeInt(timelong);
        dest.writeInt(musicId);
    }

    /**
     * status is never read, so an instance rebuilt from a Parcel has status 0, equal to
     * STATUS_NOT, whatever the sender held.
     */
    public KtvMicInfo(Parcel in) {
        uid = in.readInt();
        seq = in.readInt();
        timelong = in.readInt();
        musicId = in.readInt();
    }

    public static final Creator<KtvMicInfo> CREATOR = new Creator<KtvMicInfo>() {
        @Override
        public KtvMicInfo createFromParcel(Parcel in) {
            return new KtvMicInfo(in);
        }

        @Override
        public KtvMicInfo[] newArray(int size) {
            return new KtvMicInfo[size];
        }
    };
}
