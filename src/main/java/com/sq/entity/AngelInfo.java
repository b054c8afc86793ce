/*
 * Carries one user's profile and counters (uid, nick, sex, avatar, guard value, type and two coin
 * values) across Android component boundaries as a Parcelable. Fields are written and read in a
 * fixed sequence.
 */
package com.sq.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AngelInfo implements Parcelable {
    public int uid;
    public String nick;
    public int sex;
    public String avatar;
    public int guardValue;
    public int type;
    public int coinX;
    public int coinY;

    /**
     * Empty constructor for building an instance in code and filling the public fields afterwards.
     */
    public AngelInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.nick);
        dest.writeInt(this.sex);
        dest.writeString(this.avatar);
        dest.writeInt(this.guardValue);
        dest.writeInt(this.type);
        dest.writeInt(this.coinX);
        dest.writeInt(this.coinY);
    }

    /**
     * Reads back in the same order writeToParcel used; reordering either side silently shifts
     * every later value into the wrong field.
     */
    public AngelInfo(Parcel in) {
        this.uid = in.readInt();
        this.nick = in.readString();
        this.sex = in.readInt();
        this.avatar = in.readString();
        this.guardValue = in.readInt();
        this.type = in.readInt();
        this.coinX = in.readInt();
        this.coinY = in.readInt();
    }

    /**
     * Required by the Parcelable contract so the platform can rebuild instances and typed arrays
     * from a Parcel.
     */
    public static final Creator<AngelInfo> CREATOR = new Creator<AngelInfo>() {
        @Override
        public AngelInfo createFromParcel(Parcel source) {
            return new AngelInfo(source);
        }

        @Override
        public AngelInfo[] newArray(int size) {
            return new AngelInfo[size];
        }
    };
}
