/*
 * Describes one gift panel tab and is Parcelable so it can be passed in a Bundle or Intent.
 * writeToParcel and the Parcel constructor must keep the same field order: name, type, kind,
 * selected.
 */
package com.quavovo.hsing.ui.gift;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftTabInfo implements Parcelable {
    /**
     * Non-negative kinds go straight to GiftManager.loadGifts, and the negative ones select the
     * dedicated loaders in GiftInputLayout2.loadPage.
     */
    public static final int KIND_GIFT = 0;
    public static final int KIND_NOBLE_GIFT = 1;
    public static final int KIND_EXCLUSIVE = 2;
    public static final int KIND_COUNTRY = 3;
    public static final int KIND_BOX = -4;//幸运礼盒
    public static final int KIND_USED = -3;//常用礼物
    public static final int KIND_BACKPACK = -5;//背包

    public GiftTabInfo() {

    }

    public String name;
    public int type;
    public int kind;
    public boolean selected;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.kind);
        // The boolean travels as one byte and is read back as true for any non-zero value.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public GiftTabInfo(String s, int type, int kind, boolean selected) {
        this.name = s;
        this.type = type;
        this.kind = kind;
        this.selected = selected;

    }

    public GiftTabInfo(Parcel in) {
        this.name = in.readString();
        this.type = in.readInt();
        this.kind = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GiftTabInfo> CREATOR = new Parcelable.Creator<GiftTabInfo>() {
        @Override public GiftTabInfo createFromParcel(Parcel source) {
            return new GiftTabInfo(source);
        }

        @Override public GiftTabInfo[] newArray(int size) {
            return new GiftTabInfo[size];
        }
    };
}
