/*
 * Parcelable background photo entry pairing a photo string with a selected flag. It is set through
 * the constructors or setters and parceled as a string followed by a byte.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BgPhotoItem implements Parcelable {

    public BgPhotoItem() {
    }

    public BgPhotoItem(String photo, boolean isSelected) {
        this.selected = isSelected;
        this.photo = photo;
    }

    private String photo;

    private boolean selected;

    public String getPhoto() {
        return photo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photo);
        // The flag travels as byte 1 for true and 0 for false.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Parcelable.Creator<BgPhotoItem> CREATOR = new Parcelable.Creator<BgPhotoItem>() {

        @Override
        public BgPhotoItem createFromParcel(Parcel source) {
            return new BgPhotoItem(source);
        }

        @Override
        public BgPhotoItem[] newArray(int size) {
            return new BgPhotoItem[size];
        }

    };

    /**
     * Reads the string and then the byte, in write order; any nonzero byte counts as selected.
     */
    public BgPhotoItem(Parcel in) {
        photo = in.readString();
        selected = in.readByte() != 0;
    }
}
