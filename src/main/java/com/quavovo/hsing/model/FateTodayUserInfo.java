/*
 * Parcelable holder of one user's avatar, nick and uid, written and read in that order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FateTodayUserInfo implements Parcelable {
    public String avatar;
    public String nick;
    public int uid;
    /**
     * client_select is not parceled, so a copy rebuilt through CREATOR has it true again, whatever
     * the sender held.
     */
    public boolean client_select = true;

    /**
     * Reads must follow writeToParcel's order exactly (avatar, nick, uid) or fields receive the
     * wrong values.
     */
    public FateTodayUserInfo(Parcel in) {
        avatar = in.readString();
        nick = in.readString();
        uid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nick);
        dest.writeInt(uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<FateTodayUserInfo> CREATOR = new Parcelable.Creator<FateTodayUserInfo>()
    {
        @Override
        public FateTodayUserInfo createFromParcel(Parcel p) {
            return new FateTodayUserInfo(p);
        }
        @Override
        public FateTodayUserInfo[] newArray(int size) {
            return new FateTodayUserInfo[size];
        }
    };
}
