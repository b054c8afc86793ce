/*
 * Wraps a gift_list from a response and parcels it as a typed list, rebuilding each element
 * through GiftInfo.CREATOR with the element order preserved.
 */
package com.sq.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GiftRes implements Parcelable {
    public List<GiftInfo> gift_list;


    public GiftRes() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.gift_list);
    }

    public GiftRes(Parcel in) {
        // The typed list carries no class names, so GiftInfo.CREATOR has to be given explicitly
        // here.
        this.gift_list = in.createTypedArrayList(GiftInfo.CREATOR);
    }

    public static final Creator<GiftRes> CREATOR = new Creator<GiftRes>() {
        @Override
        public GiftRes createFromParcel(Parcel source) {
            return new GiftRes(source);
        }

        @Override
        public GiftRes[] newArray(int size) {
            return new GiftRes[size];
        }
    };
}
