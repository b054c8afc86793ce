/*
 * Wraps the list of labels in the label response and carries it across a Parcel; each element is
 * written and rebuilt through LabelInfo, so its field order follows LabelInfo.
 */
package com.sq.onlinematch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 标签接口返回信息
 */

public class LabelInfoRes implements Parcelable {

    public List<LabelInfo> user_label;

    public LabelInfoRes() {
    }

    public LabelInfoRes(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        user_label = in.createTypedArrayList(LabelInfo.CREATOR);
    }

    public static final Creator<LabelInfoRes> CREATOR = new Creator<LabelInfoRes>() {
        @Override
        public LabelInfoRes createFromParcel(Parcel in) {
            return new LabelInfoRes(in);
        }

        @Override
        public LabelInfoRes[] newArray(int size) {
            return new LabelInfoRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(user_label);
    }
}
