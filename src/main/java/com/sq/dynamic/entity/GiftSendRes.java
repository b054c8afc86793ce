/*
 * Extends BaseOkRes with the result of sending a gift and makes the added fields parcelable.
 * Parent fields are written and read first, then the five fields here, so the two halves of a
 * Parcel stay aligned.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.net.BaseOkRes;

public class GiftSendRes extends BaseOkRes {
    public static final Parcelable.Creator<GiftSendRes> CREATOR = new Parcelable.Creator<GiftSendRes>() {
        @Override
        public GiftSendRes createFromParcel(Parcel in) {
            return new GiftSendRes(in);
        }

        @Override
        public GiftSendRes[] newArray(int size) {
            return new GiftSendRes[size];
        }
    };

    public int charm;
    public boolean giftUpdate;
    public int groupId;
    public int nums;
    public int gid;

    public GiftSendRes(){}

    public GiftSendRes(Parcel in) {
        super(in);
        // readFromParcel reads only this class's fields and assumes super(in) has already consumed
        // the parent's part of the Parcel.
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {

        charm = in.readInt();
        giftUpdate = in.readByte() != 0;
        groupId = in.readInt();
        nums = in.readInt();
        gid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeInt(charm);
        // giftUpdate is stored as a byte, 1 or 0; on reading, any non-zero byte counts as true.
        dest.writeByte((byte) (giftUpdate ? 1 : 0));
        dest.writeInt(groupId);
        dest.writeInt(nums);
        dest.writeInt(gid);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
