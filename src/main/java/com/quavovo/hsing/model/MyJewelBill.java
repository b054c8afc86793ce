/*
 * Parcelable model made of two summary beans, each with balance, consume and reflect counters,
 * plus a list of bill entries. Each type writes its fields to a Parcel in a fixed order and reads
 * them back in the same order in its Parcel constructor. Its static CREATOR is what Android uses
 * to rebuild instances. The outer object nests the summaries with writeParcelable and the entries
 * with writeList, so unparceling recurses into each nested CREATOR through the class loaders
 * passed to the read calls.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyJewelBill  implements Parcelable{

    /**
     * Has the same three int fields and wire layout as TotalJewelBean but is a separate type;
     * writeParcelable records the class name, so each slot in the outer parcel keeps its own type.
     */
    public static class MonthJewelBean  implements Parcelable{

        private int balance;
        private int consume;
        private int reflect;

        public int getBalance() {
            return balance;
        }

        public int getConsume() {
            return consume;
        }

        public int getReflect() {
            return reflect;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setConsume(int consume) {
            this.consume = consume;
        }

        public void setReflect(int reflect) {
            this.reflect = reflect;
        }


        /**
         * Returns 0 because none of the fields is a file descriptor; every describeContents here
         * follows the same reasoning.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.balance);
            dest.writeInt(this.consume);
            dest.writeInt(this.reflect);
        }

        public MonthJewelBean() {
        }

        public MonthJewelBean(Parcel in) {
            this.balance = in.readInt();
            this.consume = in.readInt();
            this.reflect = in.readInt();
        }

        /**
         * Android requires a static field with this exact name for unparceling; newArray only
         * allocates, leaving every slot null.
         */
        public static final Creator<MonthJewelBean> CREATOR = new Creator<MonthJewelBean>() {
            @Override
            public MonthJewelBean createFromParcel(Parcel source) {
                return new MonthJewelBean(source);
            }

            @Override
            public MonthJewelBean[] newArray(int size) {
                return new MonthJewelBean[size];
            }
        };
    }

    /**
     * Mirrors MonthJewelBean with an identical layout. A change to one class's field order does
     * not carry over, so each writeToParcel and constructor pair must be kept in step on its own.
     */
    public static class TotalJewelBean implements Parcelable {

        private int balance;
        private int consume;
        private int reflect;

        public int getBalance() {
            return balance;
        }

        public int getConsume() {
            return consume;
        }

        public int getReflect() {
            return reflect;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setConsume(int consume) {
            this.consume = consume;
        }

        public void setReflect(int reflect) {
            this.reflect = reflect;
        }



        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.balance);
            dest.writeInt(this.consume);
            dest.writeInt(this.reflect);
        }

        public TotalJewelBean() {
        }

        public TotalJewelBean(Parcel in) {
            this.balance = in.readInt();
            this.consume = in.readInt();
            this.reflect = in.readInt();
        }

        public static final Creator<TotalJewelBean> CREATOR = new Creator<TotalJewelBean>() {
            @Override
            public TotalJewelBean createFromParcel(Parcel source) {
                return new TotalJewelBean(source);
            }

            @Override
            public TotalJewelBean[] newArray(int size) {
                return new TotalJewelBean[size];
            }
        };
    }

    /**
     * One ledger entry with eleven numeric fields, two of them long, and three strings; no
     * validation is done, so each field keeps whatever value was set or unparceled.
     */
    public static class Bill implements Parcelable {

        private int id;
        private int jewel;
        private int gid;
        private int gift_num;
        private long radio_time;
        private int sender;
        private int reciver;
        private long create_time;
        private int from;
        private String avatar;
        private String nick;
        private int sex;
        private String image;
        private int coins;

        public int getId() {
            return id;
        }

        public int getJewel() {
            return jewel;
        }

        public int getGid() {
            return gid;
        }

        public int getGift_num() {
            return gift_num;
        }

        public long getRadio_time() {
            return radio_time;
        }

        public int getSender() {
            return sender;
        }

        public int getReciver() {
            return reciver;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getFrom() {
            return from;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public int getSex() {
            return sex;
        }

        public String getImage() {
            return image;
        }

        public int getCoins() {
            return coins;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJewel(int jewel) {
            this.jewel = jewel;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public void setRadio_time(long radio_time) {
            this.radio_time = radio_time;
        }

        public void setSender(int sender) {
            this.sender = sender;
        }

        public void setReciver(int reciver) {
            this.reciver = reciver;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.jewel);
            dest.writeInt(this.gid);
            dest.writeInt(this.gift_num);
            dest.writeLong(this.radio_time);
            dest.writeInt(this.sender);
            dest.writeInt(this.reciver);
            dest.writeLong(this.create_time);
            dest.writeInt(this.from);
            dest.writeString(this.avatar);
            dest.writeString(this.nick);
            dest.writeInt(this.sex);
            dest.writeString(this.image);
            dest.writeInt(this.coins);
        }

        public Bill() {
        }

        /**
         * Reads the fourteen values back in write order; for example, reading create_time with
         * readInt instead of readLong would misalign from, avatar and everything after them.
         */
        public Bill(Parcel in) {
            this.id = in.readInt();
            this.jewel = in.readInt();
            this.gid = in.readInt();
            this.gift_num = in.readInt();
            this.radio_time = in.readLong();
            this.sender = in.readInt();
            this.reciver = in.readInt();
            this.create_time = in.readLong();
            this.from = in.readInt();
            this.avatar = in.readString();
            this.nick = in.readString();
            this.sex = in.readInt();
            this.image = in.readString();
            this.coins = in.readInt();
        }

        public static final Creator<Bill> CREATOR = new Creator<Bill>() {
            @Override
            public Bill createFromParcel(Parcel source) {
                return new Bill(source);
            }

            @Override
            public Bill[] newArray(int size) {
                return new Bill[size];
            }
        };
    }

    /**
     * Either summary may be null; writeParcelable records the null and readParcelable returns null
     * for it.
     */
    private MonthJewelBean month_jewel;
    private TotalJewelBean total_jewel;
    private List<Bill> list;

    public List<Bill> getList() {
        return list;
    }

    public MonthJewelBean getMonth_jewel() {
        return month_jewel;
    }

    public TotalJewelBean getTotal_jewel() {
        return total_jewel;
    }

    public void setList(List<Bill> list) {
        this.list = list;
    }

    public void setMonth_jewel(MonthJewelBean month_jewel) {
        this.month_jewel = month_jewel;
    }

    public void setTotal_jewel(TotalJewelBean total_jewel) {
        this.total_jewel = total_jewel;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.month_jewel, flags);
        dest.writeParcelable(this.total_jewel, flags);
        dest.writeList(this.list);
    }

    public MyJewelBill() {
    }

    /**
     * Always assigns a fresh ArrayList before readList fills it, so list is non-null after
     * unparceling, even though it is null on an instance built with the no-argument constructor
     * until set.
     */
    public MyJewelBill(Parcel in) {
        this.month_jewel = in.readParcelable(MonthJewelBean.class.getClassLoader());
        this.total_jewel = in.readParcelable(TotalJewelBean.class.getClassLoader());
        this.list = new ArrayList<Bill>();
        in.readList(this.list, Bill.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild a MyJewelBill; it delegates to the Parcel constructor, which
     * recurses into the nested creators.
     */
    public static final Parcelable.Creator<MyJewelBill> CREATOR = new Parcelable.Creator<MyJewelBill>() {
        @Override
        public MyJewelBill createFromParcel(Parcel source) {
            return new MyJewelBill(source);
        }

        @Override
        public MyJewelBill[] newArray(int size) {
            return new MyJewelBill[size];
        }
    };
}
