/*
 * Describes one gift: its id, count, name, price type, price and base image. Its six fields are
 * parceled in declaration order so the object can be passed between components.
 */
package com.sq.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftInfo implements Parcelable {
    public int gid;//礼物id
    public int gift_num;//礼物数量
    public String name;//礼物名称
    public int currency;//价格类型
    public int price;
    public String image;//礼物前端底图资源

    public GiftInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.gid);
        parcel.writeInt(this.gift_num);
        parcel.writeString(this.name);
        parcel.writeInt(this.currency);
        parcel.writeInt(this.price);
        parcel.writeString(this.image);
    }

    /**
     * Reads the ints and strings in the same interleaved order writeToParcel uses; reading a
     * string where an int was written would misalign every later field.
     */
    public GiftInfo(Parcel in) {
        gid = in.readInt();
        gift_num = in.readInt();
        name = in.readString();
        currency = in.readInt();
        price = in.readInt();
        image = in.readString();
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
}
