/*
 * Carries one gift entry of four int fields and an image string, which can be written to and read
 * from a Parcel.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftInfo implements Parcelable {

    public int uid,gid,num,score;
    public String image;

    /**
     * Reads uid, gid, num, score and then image, the same order writeToParcel uses; a mismatch
     * would shift every later value.
     */
    public GiftInfo(Parcel in) {
        uid = in.readInt();
        gid = in.readInt();
        num = in.readInt();
        score = in.readInt();
        image = in.readString();
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };

    public GiftInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(gid);
        dest.writeInt(num);
        dest.writeInt(score);
        dest.writeString(image);
    }
}
