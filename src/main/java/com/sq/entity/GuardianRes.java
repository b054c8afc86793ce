/*
 * Holds a guardian summary for Parcel transfer: a guardian count, one angel uid and value, and a
 * list of GuardianInfo entries. The outer object writes its three ints and then the list through
 * writeTypedList. Each nested GuardianInfo is then written field by field. Reading mirrors that
 * order, and createTypedArrayList uses GuardianInfo.CREATOR to rebuild each element. The outer
 * class can only be built from a Parcel, while GuardianInfo also has an empty constructor for
 * building in code.
 */
package com.sq.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class GuardianRes implements Parcelable {
    public int guardianCnt;
    public int angelUid;
    public int angelValue;
    /**
     * Written with writeTypedList and read with createTypedArrayList, so a null list round-trips
     * as null.
     */
    public List<GuardianInfo> list;

    /**
     * Positional read: the order must stay in step with writeToParcel below, with the list read
     * last.
     */
    public GuardianRes(Parcel in) {
        guardianCnt = in.readInt();
        angelUid = in.readInt();
        angelValue = in.readInt();
        // Each element is rebuilt by the nested class's CREATOR.
        list = in.createTypedArrayList(GuardianInfo.CREATOR);
    }

    public static final Creator<GuardianRes> CREATOR = new Creator<GuardianRes>() {
        @Override
        public GuardianRes createFromParcel(Parcel in) {
            return new GuardianRes(in);
        }

        @Override
        public GuardianRes[] newArray(int size) {
            return new GuardianRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(guardianCnt);
        dest.writeInt(angelUid);
        dest.writeInt(angelValue);
        // Each element is written through its own writeToParcel, which GuardianInfo.CREATOR must
        // read back in the same order.
        dest.writeTypedList(list);
    }

    /**
     * One guardian's profile (uid, nick, sex, avatar, guard value, area, age), parcelled on its
     * own and as an element of the outer list.
     */
    public static class GuardianInfo implements Parcelable {
        public int uid;
        public String nick;
        public int sex;
        public String avatar;
        public int guardValue;
        public String area;
        public int age;

        public GuardianInfo() {
        }

        /**
         * Field order matches the nested writeToParcel exactly; any added field must be added at
         * the same position on both sides.
         */
        public GuardianInfo(Parcel in) {
            uid = in.readInt();
            nick = in.readString();
            sex = in.readInt();
            avatar = in.readString();
            guardValue = in.readInt();
            area = in.readString();
            age = in.readInt();
        }

        public static final Creator<GuardianInfo> CREATOR = new Creator<GuardianInfo>() {
            @Override
            public GuardianInfo createFromParcel(Parcel in) {
                return new GuardianInfo(in);
            }

            @Override
            public GuardianInfo[] newArray(int size) {
                return new GuardianInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(uid);
            dest.writeString(nick);
            dest.writeInt(sex);
            dest.writeString(avatar);
            dest.writeInt(guardValue);
            dest.writeString(area);
            dest.writeInt(age);
        }
    }

}
