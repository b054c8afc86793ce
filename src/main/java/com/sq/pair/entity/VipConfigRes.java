/*
 * Holds the VIP configuration response: the user's VIP record, the purchase options and the noble
 * flags, all parcelable. writeToParcel writes vip, cfg, the flag byte and the tip, and the
 * constructor reads them back in that order, so the two must change together. The nested VipInfo
 * and CfgInfo follow the same rule for their own fields.
 */
package com.sq.pair.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VipConfigRes implements Parcelable {

    public boolean noble_view_like_me;//贵族：是否可以查看喜欢我的
    public String noble_tip;//贵族pair功能入口tips

    public VipInfo vip;
    public List<CfgInfo> cfg;

    public VipConfigRes(Parcel in) {
        // readParcelable needs a class loader to rebuild VipInfo; a null vip written by
        // writeParcelable comes back as null.
        vip = in.readParcelable(VipInfo.class.getClassLoader());
        cfg = in.createTypedArrayList(CfgInfo.CREATOR);
        // The boolean travels as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        noble_view_like_me = in.readByte() != 0;
        noble_tip = in.readString();
    }

    public static final Creator<VipConfigRes> CREATOR = new Creator<VipConfigRes>() {
        @Override
        public VipConfigRes createFromParcel(Parcel in) {
            return new VipConfigRes(in);
        }

        @Override
        public VipConfigRes[] newArray(int size) {
            return new VipConfigRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(vip, flags);
        dest.writeTypedList(cfg);
        dest.writeByte((byte) (noble_view_like_me ? 1 : 0));
        dest.writeString(noble_tip);
    }

    public static class VipInfo implements Parcelable {

        public int uid;
        public long etime;

        /**
         * uid is read as an int and etime as a long, matching writeToParcel; reading etime with
         * readInt would shift the stream by four bytes.
         */
        public VipInfo(Parcel in) {
            uid = in.readInt();
            etime = in.readLong();
        }

        public static final Creator<VipInfo> CREATOR = new Creator<VipInfo>() {
            @Override
            public VipInfo createFromParcel(Parcel in) {
                return new VipInfo(in);
            }

            @Override
            public VipInfo[] newArray(int size) {
                return new VipInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(uid);
            dest.writeLong(etime);
        }
    }

    /**
     * One purchase option; its Parcel order begins with id even though id is not the first
     * declared field.
     */
    public static class CfgInfo implements Parcelable {

        public int months;  //购买会员的月份
        public int coins;   //购买会员需要的砖石
        public int rebate;  //返利的比例
        public int id;
        public int amonth_coins;//平均一个月多少砖石
        public String rebate_percent; //返利金额，比如50%


        public CfgInfo() {
        }

        /**
         * Parcel order is id, months, coins, rebate, amonth_coins, rebate_percent; keep it aligned
         * with writeToParcel, not with the field list above.
         */
        public CfgInfo(Parcel in) {
            id = in.readInt();
            months = in.readInt();
            coins = in.readInt();
            rebate = in.readInt();
            amonth_coins = in.readInt();
            rebate_percent = in.readString();
        }

        public static final Creator<CfgInfo> CREATOR = new Creator<CfgInfo>() {
            @Override
            public CfgInfo createFromParcel(Parcel in) {
                return new CfgInfo(in);
            }

            @Override
            public CfgInfo[] newArray(int size) {
                return new CfgInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(months);
            dest.writeInt(coins);
            dest.writeInt(rebate);
            dest.writeInt(amonth_coins);
            dest.writeString(rebate_percent);
        }
    }
}
