/*
 * Carries one divination result (name, count, image) and flattens it to and from an Android
 * Parcel. writeToParcel writes the three fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

//占卜结果  从接口当中返回的数据封装实体对象
public class LuckyDivinatioRes implements Parcelable {
    public String name;
    public int num;
    public String image;

    /**
     * The read order name, num, image must match writeToParcel exactly, or later fields get the
     * wrong values.
     */
    public LuckyDivinatioRes(Parcel in) {
        name = in.readString();
        num = in.readInt();
        image = in.readString();
    }

    public static final Creator<LuckyDivinatioRes> CREATOR = new Creator<LuckyDivinatioRes>() {
        @Override
        public LuckyDivinatioRes createFromParcel(Parcel in) {
            return new LuckyDivinatioRes(in);
        }

        @Override
        public LuckyDivinatioRes[] newArray(int size) {
            return new LuckyDivinatioRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(num);
        dest.writeString(image);
    }
}
