/*
 * Parcelable topic entry with id, name, recording count, picture, description, status and feed
 * type. The id and the recording count are held as strings, not numbers.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicInfo implements Parcelable {
    public String tpid;
    public String tp_name;
    public String usong_num;
    public String pic_url;
    public String description;
    public int status;
    public String feed_type;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Six string fields and one int are written in a fixed order that the Parcel constructor reads
     * back identically, so change both methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tpid);
        dest.writeString(this.tp_name);
        dest.writeString(this.usong_num);
        dest.writeString(this.pic_url);
        dest.writeString(this.description);
        dest.writeInt(this.status);
        dest.writeString(this.feed_type);
    }

    public TopicInfo() {
    }

    public TopicInfo(Parcel in) {
        this.tpid = in.readString();
        this.tp_name = in.readString();
        this.usong_num = in.readString();
        this.pic_url = in.readString();
        this.description = in.readString();
        this.status = in.readInt();
        this.feed_type = in.readString();
    }

    /**
     * Parcel uses this `CREATOR` to rebuild topics and topic arrays.
     */
    public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel source) {
            return new TopicInfo(source);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };
}
