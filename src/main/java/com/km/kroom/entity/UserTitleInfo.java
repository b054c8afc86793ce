/*
 * Describes one title row for a list: an icon id, background id, title text and item type, plus an
 * untyped item object. Several constructors fill different subsets of these, and the Parcel pair
 * writes and reads icon, title, bgRes and recyItemType in that order.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTitleInfo implements  Parcelable{
    public int recyItemType=0;
    public UserTitleInfo(){}
    /**
     * Only fills the item type and item object; icon, bgRes and title keep their defaults.
     */
    public UserTitleInfo(int itemType,Object itemObj){
        recyItemType=itemType;
        recyItemPath=itemObj;
    }

    /**
     * Not written to the parcel, so an instance rebuilt through CREATOR always has this as null.
     */
    public Object recyItemPath;

    public int bgRes;
    public String title;
    public int icon;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        dest.writeString(title);
        dest.writeInt(bgRes);
        dest.writeInt(recyItemType);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public UserTitleInfo(int ic, int b, String t) {
        icon = ic;
        title = t;
        bgRes = b;
        recyItemType = 0;
    }
    /**
     * Argument order here is background, title, type, unlike the other constructors, which take
     * the icon first.
     */
    public UserTitleInfo(int b, String t,int type) {
        icon=icon;
        title = t;
        bgRes = b;
        recyItemType = type;
    }

    public UserTitleInfo(int ic, int b, String t, int type) {
        icon = ic;
        title = t;
        bgRes = b;
        recyItemType = type;
    }

    /**
     * Reads icon, title, bgRes and recyItemType in the same order writeToParcel wrote them.
     */
    public UserTitleInfo(Parcel in) {
        icon = in.readInt();
        title = in.readString();
        bgRes = in.readInt();
        recyItemType = in.readInt();
    }

    public static final Creator<UserTitleInfo> CREATOR = new Creator<UserTitleInfo>() {
        @Override
        public UserTitleInfo createFromParcel(Parcel in) {
            return new UserTitleInfo(in);
        }

        @Override
        public UserTitleInfo[] newArray(int size) {
            return new UserTitleInfo[size];
        }
    };
}
