/*
 * Holds an intimacy limit, name and level together with friendList, a list of nested UserInfo
 * entries. Each entry carries fuid, intimacy, is_love, nick, avatar and sex. Both classes are
 * Parcelable. The outer class writes its three scalars and then the list via writeTypedList. Its
 * Parcel constructor reads them back in that order, using this file's UserInfo.CREATOR.
 */
package com.sq.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NotCPUserRes implements Parcelable {
    public int intimacy_limit;
    public String intimacy_name;
    public int intimacy_level;
    public List<UserInfo> friendList;

    /**
     * This is a different type from CPCaveInfo.UserInfo despite the shared simple name; inside
     * this file, UserInfo always refers to this nested class.
     */
    public static class UserInfo implements Parcelable {

        public int fuid;
        public int intimacy;
        public int is_love;
        public String nick;
        public String avatar;
        public int sex;

        public UserInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.fuid);
            parcel.writeInt(this.intimacy);
            parcel.writeInt(this.is_love);
            parcel.writeString(this.nick);
            parcel.writeString(this.avatar);
            parcel.writeInt(this.sex);
        }

        /**
         * Reads the three ints, the two strings, then sex, in the same order writeToParcel writes
         * them.
         */
        public UserInfo(Parcel in) {
            fuid = in.readInt();
            intimacy = in.readInt();
            is_love = in.readInt();
            nick = in.readString();
            avatar = in.readString();
            sex = in.readInt();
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
    }


    public NotCPUserRes() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.intimacy_limit);
        parcel.writeString(this.intimacy_name);
        parcel.writeInt(this.intimacy_level);
        // The list is written last, so the Parcel constructor must read the three scalars before
        // creating the list.
        parcel.writeTypedList(this.friendList);
    }

    public NotCPUserRes(Parcel in) {
        intimacy_limit = in.readInt();
        intimacy_name = in.readString();
        intimacy_level = in.readInt();
        // Rebuilds each friend through the nested UserInfo.CREATOR, because the typed list stores
        // no class names.
        friendList = in.createTypedArrayList(UserInfo.CREATOR);
    }

    public static final Creator<NotCPUserRes> CREATOR = new Creator<NotCPUserRes>() {
        @Override
        public NotCPUserRes createFromParcel(Parcel in) {
            return new NotCPUserRes(in);
        }

        @Override
        public NotCPUserRes[] newArray(int size) {
            return new NotCPUserRes[size];
        }
    };
}
