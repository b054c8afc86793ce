/*
 * Wraps the ring_list from a response and parcels it as a typed list of RingInfo, which is read
 * back through RingInfo.CREATOR with the element order preserved.
 */
package com.sq.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CPRingRes implements Parcelable {
    public List<RingInfo> ring_list;


    public CPRingRes() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A typed list stores only each element's fields, not its class name, so the reader has to
        // name RingInfo.CREATOR explicitly.
        parcel.writeTypedList(this.ring_list);
    }

    public CPRingRes(Parcel in) {
        this.ring_list = in.createTypedArrayList(RingInfo.CREATOR);
    }

    public static final Creator<CPRingRes> CREATOR = new Creator<CPRingRes>() {
        @Override
        public CPRingRes createFromParcel(Parcel source) {
            return new CPRingRes(source);
        }

        @Override
        public CPRingRes[] newArray(int size) {
            return new CPRingRes[size];
        }
    };
}
