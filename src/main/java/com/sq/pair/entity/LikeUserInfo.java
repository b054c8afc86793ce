/*
 * Carries one user from the like-me list across a Parcel. The only declared constructor takes a
 * Parcel, so code elsewhere gets instances through CREATOR or through a deserializer that does not
 * need a no-argument constructor. The stream holds two ints, five strings, then one int.
 */
package com.sq.pair.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 喜欢我
 */

public class LikeUserInfo implements Parcelable {

    public int id;
    public int uid;
    public String nick;
    public String age;
    public String sex;
    public String cover;
    public String avatar;
    public int has_chat;

    /**
     * Read order id, uid, nick, age, sex, cover, avatar, has_chat must stay identical to
     * writeToParcel; a swapped pair of strings would silently swap those values without any error.
     */
    public LikeUserInfo(Parcel parcel) {
        id = parcel.readInt();
        uid = parcel.readInt();
        nick = parcel.readString();
        age = parcel.readString();
        sex = parcel.readString();
        cover = parcel.readString();
        avatar = parcel.readString();
        has_chat = parcel.readInt();
    }


    /**
     * Any field added here needs the matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uid);
        dest.writeString(nick);
        dest.writeString(age);
        dest.writeString(sex);
        dest.writeString(cover);
        dest.writeString(avatar);
        dest.writeInt(has_chat);
    }

    public static final Creator<LikeUserInfo> CREATOR = new Creator<LikeUserInfo>() {
        @Override
        public LikeUserInfo createFromParcel(Parcel parcel) {
            return new LikeUserInfo(parcel);
        }

        @Override
        public LikeUserInfo[] newArray(int i) {
            return new LikeUserInfo[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
