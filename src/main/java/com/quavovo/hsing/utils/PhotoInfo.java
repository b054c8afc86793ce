/*
 * Carries an image path and a Uri across Parcel boundaries; the Uri is transient, so it is left
 * out of Java serialization but still parcelled.
 */
package com.quavovo.hsing.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PhotoInfo implements Parcelable {

    public String path;
    public transient Uri uri;


    public PhotoInfo(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
    }

    public PhotoInfo() {
    }

    /**
     * Reads in the same order that writeToParcel writes, path then Uri, and the two must stay
     * aligned.
     */
    public PhotoInfo(Parcel in) {
        this.path = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Used by Parcel to rebuild single instances and arrays.
     */
    public static final Creator<PhotoInfo> CREATOR = new Creator() {
        @Override
        public PhotoInfo createFromParcel(Parcel parcel) {
            return new PhotoInfo(parcel);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
