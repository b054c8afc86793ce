/*
 * Parcelable holder of four ints, like, add_like, score and nex_add_like, written and read in that
 * order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoSetScale implements Parcelable {
	public int like;
    public int add_like;
    public int score;
    public int nex_add_like;

    /**
     * This is the only constructor and it takes a Parcel, so instances come from parceled data
     * through CREATOR rather than being created empty.
     */
    public UserInfoSetScale (Parcel source) {
        like = source.readInt();
        add_like = source.readInt();
        score = source.readInt();
        nex_add_like = source.readInt();
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeInt(like);
        dest.writeInt(add_like);
        dest.writeInt(score);
        dest.writeInt(nex_add_like);
    }

    @Override
    public int describeContents () {
        return 0;
    }

    public static final Creator<UserInfoSetScale> CREATOR = new Creator<UserInfoSetScale>() {
        @Override
        public UserInfoSetScale createFromParcel (Parcel source) {
            return new UserInfoSetScale(source);
        }

        @Override
        public UserInfoSetScale[] newArray (int size) {
            return new UserInfoSetScale[size];
        }
    };
}
