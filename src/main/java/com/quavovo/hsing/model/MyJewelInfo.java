/*
 * Parcelable holder for account counters: one long balance and seven ints, with no derived values
 * or checks.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyJewelInfo  implements Parcelable{

    /**
     * balance is the only long field, so it is written with writeLong and read with readLong;
     * changing its type means changing both sides together.
     */
    private long balance;
    private int consume;
    private int reflect;
    private int scale;
    private int is_anchor;
    private int coins;
    private int jewel;
    private int reback_jewel;


    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public long getBalance() {
        return balance;
    }

    public int getConsume() {
        return consume;
    }

    public int getReflect() {
        return reflect;
    }

    public int getScale() {
        return scale;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setConsume(int consume) {
        this.consume = consume;
    }

    public void setReflect(int reflect) {
        this.reflect = reflect;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public int getJewel() {
        return jewel;
    }

    public void setJewel(int jewel) {
        this.jewel = jewel;
    }

    public int getReback_jewel() {
        return reback_jewel;
    }

    public void setReback_jewel(int reback_jewel) {
        this.reback_jewel = reback_jewel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.balance);
        dest.writeInt(this.consume);
        dest.writeInt(this.reflect);
        dest.writeInt(this.scale);
        dest.writeInt(this.is_anchor);
        dest.writeInt(this.coins);
        dest.writeInt(this.jewel);
        dest.writeInt(this.reback_jewel);
    }

    public MyJewelInfo() {
    }

    /**
     * Reads in the same order as the writes; for example, if coins and jewel were swapped on one
     * side only, a parcel with coins 5 and jewel 9 would come back with coins 9 and jewel 5.
     */
    public MyJewelInfo(Parcel in) {
        this.balance = in.readLong();
        this.consume = in.readInt();
        this.reflect = in.readInt();
        this.scale = in.readInt();
        this.is_anchor = in.readInt();
        this.coins = in.readInt();
        this.jewel = in.readInt();
        this.reback_jewel = in.readInt();
    }

    /**
     * Static creator that Android requires for unparceling; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<MyJewelInfo> CREATOR = new Parcelable.Creator<MyJewelInfo>() {
        @Override
        public MyJewelInfo createFromParcel(Parcel source) {
            return new MyJewelInfo(source);
        }

        @Override
        public MyJewelInfo[] newArray(int size) {
            return new MyJewelInfo[size];
        }
    };
}
