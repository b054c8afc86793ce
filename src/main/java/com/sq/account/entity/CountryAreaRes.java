/*
 * Response that pairs a selected country id and area id with lists of country and area choices,
 * each an AreaInfo, and carries them across components as a Parcel.
 */
package com.sq.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CountryAreaRes implements Parcelable {
    public int country_id;
    public int area_id;
    public int type;
    public List<AreaInfo> country_list;
    public List<AreaInfo> area_list;

    public static final Creator<CountryAreaRes> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new CountryAreaRes(source);
        }
        @Override
        public Object[] newArray(int size) {
            return new CountryAreaRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(country_id);
        dest.writeInt(area_id);
        // Both lists share the AreaInfo type, so reading them in the wrong order would silently
        // swap them rather than fail; the constructor reads country_list first to match. A null
        // list comes back as null.
        dest.writeTypedList(country_list);
        dest.writeTypedList(area_list);
    }

    public CountryAreaRes(Parcel in) {
        country_id = in.readInt();
        area_id = in.readInt();
        country_list = in.createTypedArrayList(AreaInfo.CREATOR);
        area_list = in.createTypedArrayList(AreaInfo.CREATOR);
    }
}
