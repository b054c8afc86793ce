/*
 * Account record with uid, nick, avatar and fb2status that travels as a Parcelable. The parcel
 * carries uid, nick and avatar in that order, and both the Parcel constructor and readFromParcel
 * read that same order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FbAccountItem implements Parcelable {
    private int uid;
    private String nick;
    private String avatar;
    /**
     * fb2status is not written to the parcel, so after a round trip it is 0.
     */
    private int fb2status;

    public FbAccountItem() {
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFb2status() {
        return fb2status;
    }

    public String getNick() {
        return nick;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFb2status(int fb2status) {
        this.fb2status = fb2status;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


    public static final Parcelable.Creator<FbAccountItem> CREATOR
            = new Creator<FbAccountItem>() {
        @Override
        public FbAccountItem createFromParcel(Parcel source) {
            FbAccountItem userItem = new FbAccountItem(source);
            return userItem;
        }

        @Override
        public FbAccountItem[] newArray(int size) {
            return new FbAccountItem[size];
        }
    };

    public FbAccountItem(Parcel source) {
        uid = source.readInt();
        nick = source.readString();
        avatar = source.readString();
    }

    /**
     * Refills an existing instance with the same reads as the Parcel constructor, leaving
     * fb2status untouched.
     */
    public void readFromParcel(Parcel source) {
        uid = source.readInt();
        nick = source.readString();
        avatar = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract for both readers above; changing one side alone
        // misaligns every later field.
        dest.writeInt(uid);
        dest.writeString(nick);
        dest.writeString(avatar);
    }

}
