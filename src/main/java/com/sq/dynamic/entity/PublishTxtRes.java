/*
 * Wraps a single text string and passes it through a Parcel.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishTxtRes implements Parcelable {

    public String txt;

    /**
     * The only constructor reads from a Parcel. writeString and readString carry a null txt
     * through as null.
     */
    public PublishTxtRes(Parcel in) {
        txt = in.readString();
    }

    public static final Creator<PublishTxtRes> CREATOR = new Creator<PublishTxtRes>() {
        @Override
        public PublishTxtRes createFromParcel(Parcel in) {
            return new PublishTxtRes(in);
        }

        @Override
        public PublishTxtRes[] newArray(int size) {
            return new PublishTxtRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txt);
    }
}
