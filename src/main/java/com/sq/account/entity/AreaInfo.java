/*
 * Area entry (numeric id, name, icon) that Android can pass between components as a Parcel; equals
 * and hashCode depend on the id alone.
 */
package com.sq.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaInfo implements Parcelable {
    public int area_id;
    public String area_name;
    public String icon;

    public static final Creator<AreaInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new AreaInfo(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new AreaInfo[size];
        }
    };

    public AreaInfo() {}

    /**
     * Only id and name are set here; icon stays null.
     */
    public AreaInfo(int id, String name) {
        area_id = id;
        area_name = name;
    }

    /**
     * Name and icon are ignored, so new AreaInfo(3, "A") equals new AreaInfo(3, "B") and the two
     * collapse to one entry in a HashSet or map key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AreaInfo areaInfo = (AreaInfo) o;
        return area_id == areaInfo.area_id;
    }

    @Override
    public int hashCode() {
        return area_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance by reading int, string, string in the exact order writeToParcel
     * writes them, just as the Parcel constructor does.
     */
    public void readFromParcel(Parcel in) {
        area_id = in.readInt();
        area_name = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(area_id);
        dest.writeString(area_name);
        dest.writeString(icon);
    }

    public AreaInfo(Parcel in) {
        area_id = in.readInt();
        area_name = in.readString();
        icon = in.readString();
    }
}
