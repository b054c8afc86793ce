/*
 * Describes the user who wrote a comment or reply and is nested inside CommentAddRes and
 * CommentInfo when they are parcelled. Fields are read in the order writeToParcel writes them.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FromUserInfo implements Parcelable {
    /**
     * uid is a long here, while GiftRankInfo and GiftInfo keep user ids as int.
     */
    public long uid;
    public String nick;
    public String avatar;
    public int isBanned;
    public int in_room;
    /**
     * online is sent as an int array; writeIntArray and createIntArray keep a null array null and
     * an empty one empty.
     */
    public int[] online;

    public FromUserInfo(Parcel in) {
        uid = in.readLong();
        nick = in.readString();
        avatar = in.readString();
        isBanned = in.readInt();
        in_room = in.readInt();
        online = in.createIntArray();
    }

    public static final Creator<FromUserInfo> CREATOR = new Creator<FromUserInfo>() {
        @Override
        public FromUserInfo createFromParcel(Parcel in) {
            return new FromUserInfo(in);
        }

        @Override
        public FromUserInfo[] newArray(int size) {
            return new FromUserInfo[size];
        }
    };

    public FromUserInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(isBanned);
        dest.writeInt(in_room);
        dest.writeIntArray(online);

    }
}
