/*
 * Parcelable charm record for one uid with a nested CharmInfoProper holding max, level and url.
 * writeToParcel hands propers to writeParcelable, which stores its class name ahead of its fields,
 * and the Parcel constructor reads it back with CharmInfoProper's class loader.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CharmInfo implements Parcelable {
    public int uid;
    public int charm;
    public CharmInfoProper propers;

    public CharmInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(charm);
        // A null propers is written as a null marker and reads back as null.
        dest.writeParcelable(propers, flags);
    }

    public CharmInfo(Parcel in) {
        uid = in.readInt();
        charm = in.readInt();
        // The class loader is needed to find CharmInfoProper.CREATOR from the class name stored in
        // the parcel.
        propers = in.readParcelable(CharmInfoProper.class.getClassLoader());
    }

    public static final Creator<CharmInfo> CREATOR = new Creator<CharmInfo>() {
        @Override
        public CharmInfo createFromParcel(Parcel in) {
            return new CharmInfo(in);
        }

        @Override
        public CharmInfo[] newArray(int size) {
            return new CharmInfo[size];
        }
    };

    /**
     * Has its own CREATOR, which readParcelable looks up when the outer object is rebuilt.
     */
    public static class CharmInfoProper implements Parcelable {
        public int max;
        public int level;
        public String url;

        public CharmInfoProper() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(max);
            dest.writeInt(level);
            dest.writeString(url);
        }

        /**
         * Reads max, level and url in the order writeToParcel writes them.
         */
        public CharmInfoProper(Parcel in) {
            max = in.readInt();
            level = in.readInt();
            url = in.readString();
        }

        public static final Creator<CharmInfoProper> CREATOR = new Creator<CharmInfoProper>() {
            @Override
            public CharmInfoProper createFromParcel(Parcel in) {
                return new CharmInfoProper(in);
            }

            @Override
            public CharmInfoProper[] newArray(int size) {
                return new CharmInfoProper[size];
            }
        };
    }
}
