/*
 * Parcelable holder for one award's name, count and image, copied field by field through a Parcel.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AwardInfo implements Parcelable {

    public String name;  // 商品名称
    public int num;     // 商品个数
    public String image;// 商品url

    /**
     * Reads in the same order writeToParcel writes (name, num, image); changing one order without
     * the other shifts every later field.
     */
    public AwardInfo(Parcel in) {
        name = in.readString();
        num = in.readInt();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(num);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AwardInfo> CREATOR = new Creator<AwardInfo>() {
        @Override
        public AwardInfo createFromParcel(Parcel in) {
            return new AwardInfo(in);
        }

        @Override
        public AwardInfo[] newArray(int size) {
            return new AwardInfo[size];
        }
    };
}
