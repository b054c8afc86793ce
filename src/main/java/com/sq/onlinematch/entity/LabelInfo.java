/*
 * Holds one label with its type and text, plus a uid and an intersect flag, and can travel in a
 * Parcel or through Java serialization. Equality and hashCode use only id and label_type, so two
 * instances with different text, uid or intersect count as the same label in sets and maps.
 */
package com.sq.onlinematch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LabelInfo implements Parcelable, Serializable {

    public int id;
    public int label_type;
    public String label;

    public int uid;//自己的uid
    public int intersect; // uid<>0时 有1 双方都有这个标签值1   没有0


    public LabelInfo() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LabelInfo labelInfo = (LabelInfo) o;

        if (id != labelInfo.id) return false;
        return label_type == labelInfo.label_type;
    }

    @Override
    public int hashCode() {
        // Example: id 5 and label_type 2 give (31 + 5) * 31 + 2 = 1118; equal objects always match
        // because both methods read the same two fields.
        int result = 31 + id;
        result = 31 * result + label_type;
        return result;
    }


    /**
     * Reads id, label_type, label, uid, intersect in the exact order writeToParcel writes them;
     * changing one side alone misaligns every later field.
     */
    public LabelInfo(Parcel in) {
        id = in.readInt();
        label_type = in.readInt();
        label = in.readString();
        uid = in.readInt();
        intersect = in.readInt();
    }

    public static final Creator<LabelInfo> CREATOR = new Creator<LabelInfo>() {
        @Override
        public LabelInfo createFromParcel(Parcel in) {
            return new LabelInfo(in);
        }

        @Override
        public LabelInfo[] newArray(int size) {
            return new LabelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(label_type);
        dest.writeString(label);
        dest.writeInt(uid);
        dest.writeInt(intersect);
    }
}
