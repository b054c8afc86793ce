/*
 * Holds the server's reply after a post is published: a url, an id and the published DynamicItem,
 * with support for passing it through a Parcel.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.model.DynamicItem;

public
class DynamicPublishRes implements Parcelable {
    public String url;
    public int id;
    public DynamicItem info;

    public DynamicPublishRes(Parcel in) {
        url = in.readString();
        id = in.readInt();
        // info goes through Java serialization rather than Parcelable, so DynamicItem must stay
        // Serializable. The cast fails if the stored object is of another type.
        info = (DynamicItem) in.readSerializable();
    }

    public static final Creator<DynamicPublishRes> CREATOR = new Creator<DynamicPublishRes>() {
        @Override
        public DynamicPublishRes createFromParcel(Parcel in) {
            return new DynamicPublishRes(in);
        }

        @Override
        public DynamicPublishRes[] newArray(int size) {
            return new DynamicPublishRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(id);
        dest.writeSerializable(info);
    }
}
