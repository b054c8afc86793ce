/*
 * Holds a clock-in result: a DescInfo with a type and text, the two user ids, and a DataInfo with
 * time_slot, score and cart_status. Each of the three classes is Parcelable with its own CREATOR.
 * The outer class writes desc, then the two ids, then data, and its Parcel constructor reads them
 * back in that order. The two nested objects are rebuilt with readParcelable.
 */
package com.sq.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClockInRes implements Parcelable {
    public DescInfo desc;
    public int uid;
    public int cp_uid;
    public DataInfo data;


    /**
     * A pair of an int type and a text string, parceled in that order.
     */
    public static class DescInfo implements Parcelable {
        public int type;
        public String text;

        public DescInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.type);
            parcel.writeString(this.text);
        }

        /**
         * Must read type before text, matching the order in which writeToParcel writes them.
         */
        public DescInfo(Parcel in) {
            type = in.readInt();
            text = in.readString();
        }

        public static final Creator<DescInfo> CREATOR = new Creator<DescInfo>() {
            @Override
            public DescInfo createFromParcel(Parcel in) {
                return new DescInfo(in);
            }

            @Override
            public DescInfo[] newArray(int size) {
                return new DescInfo[size];
            }
        };
    }

    /**
     * Three ints, parceled in declaration order: time_slot, score, cart_status.
     */
    public static class DataInfo implements Parcelable {
        public int time_slot;
        public int score;
        public int cart_status;

        public DataInfo() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.time_slot);
            parcel.writeInt(this.score);
            parcel.writeInt(this.cart_status);
        }

        /**
         * Reads the three ints in the order written; swapping any two would silently exchange
         * their values, because all three are ints.
         */
        public DataInfo(Parcel in) {
            time_slot = in.readInt();
            score = in.readInt();
            cart_status = in.readInt();
        }

        public static final Creator<DataInfo> CREATOR = new Creator<DataInfo>() {
            @Override
            public DataInfo createFromParcel(Parcel in) {
                return new DataInfo(in);
            }

            @Override
            public DataInfo[] newArray(int size) {
                return new DataInfo[size];
            }
        };
    }

    public ClockInRes() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The nested objects go through writeParcelable, which stores each one's class name so the
        // reader can find its CREATOR.
        parcel.writeParcelable(this.desc, i);
        parcel.writeInt(this.uid);
        parcel.writeInt(this.cp_uid);
        parcel.writeParcelable(this.data, i);
    }

    public ClockInRes(Parcel in) {
        // Reads desc, the two ids, then data, mirroring writeToParcel; the class loaders resolve
        // the recorded nested class names.
        desc = in.readParcelable(DescInfo.class.getClassLoader());
        uid = in.readInt();
        cp_uid = in.readInt();
        data = in.readParcelable(DataInfo.class.getClassLoader());
    }

    public static final Creator<ClockInRes> CREATOR = new Creator<ClockInRes>() {
        @Override
        public ClockInRes createFromParcel(Parcel in) {
            return new ClockInRes(in);
        }

        @Override
        public ClockInRes[] newArray(int size) {
            return new ClockInRes[size];
        }
    };
}
