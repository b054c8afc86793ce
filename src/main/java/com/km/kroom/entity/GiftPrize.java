/*
 * Parcelable gift-prize record of four ints followed by five strings, copied through a Parcel in
 * one fixed order.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftPrize implements Parcelable {
    public int prize_type;      // 礼物类型
    public int prize_coins;     // 礼物价格
    public int prize_level;     // 礼物级别
    public int prize_percent;   // 中抢概率
    public String fromNick;     // 主xx
    public String roomName;     // xxx房间
    public String toNick;       // 送给xxx
    public String giftUrl;      // 礼物Url
    /**
     * Held as a String, so it is written with writeString and read with readString.
     */
    public String giftNum;      // 礼物数量

    public GiftPrize() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.prize_type);
        dest.writeInt(this.prize_coins);
        dest.writeInt(this.prize_level);
        dest.writeInt(this.prize_percent);
        dest.writeString(this.fromNick);
        dest.writeString(this.roomName);
        dest.writeString(this.toNick);
        dest.writeString(this.giftUrl);
        dest.writeString(this.giftNum);
    }

    /**
     * The four readInt calls must precede the five readString calls, matching writeToParcel;
     * swapping two fields of the same type, e.g. prize_coins and prize_level, would exchange their
     * values without any error.
     */
    public GiftPrize(Parcel in) {
        this.prize_type = in.readInt();
        this.prize_coins = in.readInt();
        this.prize_level = in.readInt();
        this.prize_percent = in.readInt();
        this.fromNick = in.readString();
        this.roomName = in.readString();
        this.toNick = in.readString();
        this.giftUrl = in.readString();
        this.giftNum = in.readString();
    }

    /**
     * Builds each instance through the Parcel constructor above.
     */
    public static final Creator<GiftPrize> CREATOR = new Creator<GiftPrize>() {
        @Override
        public GiftPrize createFromParcel(Parcel source) {
            return new GiftPrize(source);
        }

        @Override
        public GiftPrize[] newArray(int size) {
            return new GiftPrize[size];
        }
    };
}
