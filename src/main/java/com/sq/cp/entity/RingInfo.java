/*
 * Describes one ring item: gift id, count, name, cost_type, price, front and resource URLs, intro,
 * used and is_flash. Its ten fields are parceled in declaration order. CPCaveInfo holds one as
 * ring_info and CPRingRes holds a list of them, so any change to this parcel layout affects both.
 */
package com.sq.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RingInfo implements Parcelable {


    public int gid;
    public int gift_num;
    public String name;
    public int cost_type;
    public int price;
    public String url_front;
    public String url_resource;
    public String intro;
    public int used;
    public int is_flash;

    public RingInfo() {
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
        parcel.writeInt(this.cost_type);
        parcel.writeInt(this.price);
        parcel.writeString(this.url_front);
        parcel.writeString(this.url_resource);
        parcel.writeString(this.intro);
        parcel.writeInt(this.used);
        parcel.writeInt(this.is_flash);
    }

    /**
     * Mirrors writeToParcel exactly; the three consecutive strings after price must stay in the
     * order url_front, url_resource, intro.
     */
    public RingInfo(Parcel in) {
        gid = in.readInt();
        gift_num = in.readInt();
        name = in.readString();
        cost_type = in.readInt();
        price = in.readInt();
        url_front = in.readString();
        url_resource = in.readString();
        intro = in.readString();
        used = in.readInt();
        is_flash = in.readInt();
    }

    public static final Creator<RingInfo> CREATOR = new Creator<RingInfo>() {
        @Override
        public RingInfo createFromParcel(Parcel in) {
            return new RingInfo(in);
        }

        @Override
        public RingInfo[] newArray(int size) {
            return new RingInfo[size];
        }
    };
}
