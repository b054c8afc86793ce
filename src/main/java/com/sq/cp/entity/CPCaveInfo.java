/*
 * Holds a record keyed by cp_id: two user ids, several integer counters, clock_in_status, a
 * RingInfo, and two nested UserInfo profiles. The record travels between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the eight ints first and then the
 * three nested objects, in one fixed order. Each nested object goes through
 * writeParcelable/readParcelable and is rebuilt by its own CREATOR.
 */
package com.sq.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CPCaveInfo implements Parcelable {
    public int cp_id;
    public int uid;
    public int cp_uid;
    public int cp_time;
    public int sweet_value;
    public int end_cp_cost;
    public int cp_days;

    public int clock_in_status;
    public RingInfo ring_info;
    public UserInfo ownerInfo;
    public UserInfo cpInfo;


    /**
     * A minimal profile of uid, nick and avatar, parceled as one int followed by two strings;
     * ownerInfo and cpInfo both use it.
     */
    public static class UserInfo implements Parcelable {
        public int uid;
        public String nick;
        public String avatar;

        public UserInfo() {
        }

        /**
         * Reads uid, nick and avatar in the same order the nested writeToParcel writes them.
         */
        public UserInfo(Parcel in) {
            uid = in.readInt();
            nick = in.readString();
            avatar = in.readString();
        }

        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.uid);
            parcel.writeString(this.nick);
            parcel.writeString(this.avatar);
        }
    }


    public CPCaveInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight ints first, then the nested objects, and passes the same flags on to each
     * nested write.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.cp_id);
        parcel.writeInt(this.uid);
        parcel.writeInt(this.cp_uid);
        parcel.writeInt(this.cp_time);
        parcel.writeInt(this.sweet_value);
        parcel.writeInt(this.end_cp_cost);
        parcel.writeInt(this.cp_days);
        parcel.writeInt(this.clock_in_status);
        // writeParcelable stores the object's class name with its data, so readParcelable can
        // later find the matching CREATOR through the class loader it is given.
        parcel.writeParcelable(this.ring_info, i);
        parcel.writeParcelable(this.ownerInfo, i);
        parcel.writeParcelable(this.cpInfo, i);
    }

    /**
     * Mirrors writeToParcel field for field; reading the nested objects in any other order would
     * rebuild them into the wrong fields.
     */
    public CPCaveInfo(Parcel in) {
        cp_id = in.readInt();
        uid = in.readInt();
        cp_uid = in.readInt();
        cp_time = in.readInt();
        sweet_value = in.readInt();
        end_cp_cost = in.readInt();
        cp_days = in.readInt();
        clock_in_status = in.readInt();
        // Uses each nested class's own class loader to resolve the class name recorded by
        // writeParcelable.
        ring_info = in.readParcelable(RingInfo.class.getClassLoader());
        ownerInfo = in.readParcelable(UserInfo.class.getClassLoader());
        cpInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<CPCaveInfo> CREATOR = new Creator<CPCaveInfo>() {
        @Override
        public CPCaveInfo createFromParcel(Parcel in) {
            return new CPCaveInfo(in);
        }

        @Override
        public CPCaveInfo[] newArray(int size) {
            return new CPCaveInfo[size];
        }
    };
}
