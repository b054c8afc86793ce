/*
 * Parcelable accost response holding a jewel count, a nested GiftBean and a message string. The
 * outer class writes jewel and then the gift. Its Parcel constructor reads them back in that same
 * order, rebuilding the gift through GiftBean's class loader. GiftBean in turn parcels id, name,
 * image and resource_url in a fixed order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccostToUserRes implements Parcelable {
    public int jewel;
    public GiftBean gift;
    public String msg;

    /**
     * The read order must mirror writeToParcel exactly; swapping the int read and the parcelable
     * read would misalign the stream.
     */
    public AccostToUserRes(Parcel in) {
        jewel = in.readInt();
        gift = in.readParcelable(GiftBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(jewel);
        // A null gift is written as a null marker, and readParcelable then gives back null.
        dest.writeParcelable(gift, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccostToUserRes> CREATOR = new Creator<AccostToUserRes>() {
        @Override
        public AccostToUserRes createFromParcel(Parcel in) {
            return new AccostToUserRes(in);
        }

        @Override
        public AccostToUserRes[] newArray(int size) {
            return new AccostToUserRes[size];
        }
    };

    static public class GiftBean implements Parcelable {
        public int id;
        public String name;
        public String image;
        public String resource_url;

        /**
         * Reads id and then the three strings in the order writeToParcel writes them; a field
         * added on one side must go to the same position on the other.
         */
        public GiftBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            image = in.readString();
            resource_url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(image);
            dest.writeString(resource_url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel in) {
                return new GiftBean(in);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };
    }
}
