/*
 * Parcelable question entry holding a key, a value string and an optional list of choices, each an
 * id with display text held in the nested SelectInfo. writeToParcel and the Parcel constructor
 * must keep the same field order (key, value, then the choice list) for a round trip to restore
 * the object.
 */
package com.sq.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExtraQuestionInfo implements Parcelable {
    public String key;
    public String value;
    public List<SelectInfo> select;

    public ExtraQuestionInfo(Parcel in) {
        key = in.readString();
        value = in.readString();
        // createTypedArrayList returns null when the writer stored a null list, so select may be
        // null after unparceling.
        select = in.createTypedArrayList(SelectInfo.CREATOR);
    }

    public static final Creator<ExtraQuestionInfo> CREATOR = new Creator() {
        @Override
        public ExtraQuestionInfo createFromParcel(Parcel in) {
            return new ExtraQuestionInfo(in);
        }

        @Override
        public ExtraQuestionInfo[] newArray(int size) {
            return new ExtraQuestionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        // writeTypedList writes the element count first and then each SelectInfo through its own
        // writeToParcel.
        dest.writeTypedList(select);
    }

    public static class SelectInfo implements Parcelable {
        public int id;
        public String txt;

        public static final Creator<SelectInfo> CREATOR = new Creator() {
            @Override
            public SelectInfo createFromParcel(Parcel source) {
                return new SelectInfo(source);
            }

            @Override
            public SelectInfo[] newArray(int size) {
                return new SelectInfo[size];
            }
        };

        /**
         * Reads id before txt, mirroring writeToParcel; swapping them would misread the stream.
         */
        public SelectInfo(Parcel source) {
            id = source.readInt();
            txt = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(txt);
        }
    }
}
