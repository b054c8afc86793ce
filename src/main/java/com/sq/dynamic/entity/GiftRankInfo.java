/*
 * One row of a post's gift ranking: a user's uid, nick, avatar, score and rank, parcelable so it
 * can be nested in GiftRankRes.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftRankInfo implements Parcelable {
    public static final Creator<GiftRankInfo> CREATOR = new Creator<GiftRankInfo>() {
        @Override
        public GiftRankInfo createFromParcel(Parcel in) {
            return new GiftRankInfo(in);
        }

        @Override
        public GiftRankInfo[] newArray(int size) {
            return new GiftRankInfo[size];
        }
    };

    public int uid;
    public int score;
    public String nick;
    public String avatar;
    public int rank;

    public GiftRankInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(score);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(rank);
    }

    /**
     * Field order must match writeToParcel above: uid, score, nick, avatar, rank. The two strings
     * sit between ints, so swapping any pair misreads both.
     */
    public GiftRankInfo(Parcel in) {
        uid = in.readInt();
        score = in.readInt();
        nick = in.readString();
        avatar = in.readString();
        rank = in.readInt();
    }
}
