/*
 * Parcelable triple of uid, score and status ints, written and read back in that order.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KGuessUserInfo implements Parcelable {

    public int uid;
    public int score;
    public int status;

    public KGuessUserInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(score);
        dest.writeInt(status);
    }

    /**
     * All three fields are ints, so only their order ties the reads to the writes; reading score
     * before uid would swap the values without any error.
     */
    public KGuessUserInfo(Parcel in) {
        uid = in.readInt();
        score = in.readInt();
        status = in.readInt();
    }

    public static final Creator<KGuessUserInfo> CREATOR = new Creator<KGuessUserInfo>() {
        @Override
        public KGuessUserInfo createFromParcel(Parcel in) {
            return new KGuessUserInfo(in);
        }

        @Override
        public KGuessUserInfo[] newArray(int size) {
            return new KGuessUserInfo[size];
        }
    };
}
