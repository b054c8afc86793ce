/*
 * Parcelable record of an int sum and a list of GiftsBean entries, each itself Parcelable with an
 * id, a count and an image string. Both classes write their fields to a Parcel and read them back
 * in their Parcel constructors, so writer and reader orders must match exactly.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReceieceGiftItem implements Parcelable {

    private int sum;
    private List<GiftsBean> gifts;

    public ReceieceGiftItem() {
    }

    public ReceieceGiftItem(Parcel in) {
        // Reads the list before sum, the reverse of the field declaration order, to match
        // writeToParcel. A null list written earlier comes back as null.
        gifts = in.createTypedArrayList(GiftsBean.CREATOR);
        sum = in.readInt();
    }

    public static final Creator<ReceieceGiftItem> CREATOR = new Creator<ReceieceGiftItem>() {
        @Override
        public ReceieceGiftItem createFromParcel(Parcel in) {
            return new ReceieceGiftItem(in);
        }

        @Override
        public ReceieceGiftItem[] newArray(int size) {
            return new ReceieceGiftItem[size];
        }
    };

    public List<GiftsBean> getGifts() {
        return gifts;
    }

    /**
     * sum is stored separately from gifts and is not recomputed from the entries' num values.
     */
    public int getSum() {
        return sum;
    }

    public void setGifts(List<GiftsBean> gifts) {
        this.gifts = gifts;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first, then sum; reordering here without changing the Parcel constructor
        // would make it read mismatched data.
        dest.writeTypedList(gifts);
        dest.writeInt(sum);
    }

    public static class GiftsBean implements Parcelable {

        private int id;
        private int num;
        private String image;

        public GiftsBean() {
        }

        /**
         * The order is id, image, num (int, String, int), mirroring writeToParcel below.
         */
        public GiftsBean(Parcel in) {
            id = in.readInt();
            image = in.readString();
            num = in.readInt();
        }

        /**
         * Used by createTypedArrayList in the outer Parcel constructor to rebuild each entry.
         */
        public static final Creator<GiftsBean> CREATOR = new Creator<GiftsBean>() {
            @Override
            public GiftsBean createFromParcel(Parcel in) {
                return new GiftsBean(in);
            }

            @Override
            public GiftsBean[] newArray(int size) {
                return new GiftsBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public int getNum() {
            return num;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setNum(int num) {
            this.num = num;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(image);
            dest.writeInt(num);
        }
    }
}
