/*
 * Holds one user record (a string uid, a long ctime, avatar, nick, a subscribe flag and a text)
 * and lets it travel in a Parcel.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LikeUserInfo implements Parcelable {
    /**
     * Unlike FromUserInfo, uid is kept as a String, so comparing it with numeric ids needs a
     * conversion.
     */
    public String uid;
    public long ctime;
    public String avatar;
    public String nick;
    public int is_subscribe;
    public String txt;

    /**
     * Reads the six fields in writeToParcel's order; ctime is the only long among them.
     */
    public LikeUserInfo(Parcel in) {
        uid = in.readString();
        ctime = in.readLong();
        avatar = in.readString();
        nick = in.readString();
        is_subscribe = in.readInt();
        txt = in.readString();
    }

    public static final Creator<LikeUserInfo> CREATOR = new Creator<LikeUserInfo>() {
        @Override
        public LikeUserInfo createFromParcel(Parcel in) {
            return new LikeUserInfo(in);
        }

        @Override
        public LikeUserInfo[] newArray(int size) {
            return new LikeUserInfo[size];
        }
    };

    public LikeUserInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeLong(ctime);
        dest.writeString(avatar);
        dest.writeString(nick);
        dest.writeInt(is_subscribe);
        dest.writeString(txt);
    }
}
