/*
 * Parcelable guess question of type, id, name and tips, written and read back in that order.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GuessQuestionInfo implements Parcelable {

    public int type;
    public int id;
    public String name;
    public String tips;

    public GuessQuestionInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(tips);
    }

    /**
     * type comes before id on both sides; both are ints, so a swap on only one side would not fail
     * but would exchange the two values.
     */
    public GuessQuestionInfo(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        name = in.readString();
        tips = in.readString();
    }

    public static final Creator<GuessQuestionInfo> CREATOR = new Creator<GuessQuestionInfo>() {
        @Override
        public GuessQuestionInfo createFromParcel(Parcel in) {
            return new GuessQuestionInfo(in);
        }

        @Override
        public GuessQuestionInfo[] newArray(int size) {
            return new GuessQuestionInfo[size];
        }
    };
}
