/*
 * Parcelable container of two praise totals and a list of LikeItem entries. Each class writes its
 * fields to a Parcel in writeToParcel and reads them back in its Parcel constructor, so the two
 * sequences must keep the same order and types. The outer list is written through LikeItem's own
 * writeToParcel and rebuilt with LikeItem.CREATOR.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获赞
 */

public class PraiseMeItem  implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is week_praise, total_praise, list, and the Parcel constructor reads
        // exactly this order. Swapping either side alone would swap the two ints.
        dest.writeInt(this.week_praise);
        dest.writeInt(this.total_praise);
        // A null list is written as a marker that createTypedArrayList reads back as null rather
        // than as an empty list.
        dest.writeTypedList(this.list);
    }

    private int week_praise;
    private int total_praise;
    private List<LikeItem> list;

    public List<LikeItem> getList() {
        return list;
    }

    public int getTotal_praise() {
        return total_praise;
    }

    public int getWeek_praise() {
        return week_praise;
    }

    public void setList(List<LikeItem> list) {
        this.list = list;
    }

    public void setTotal_praise(int total_praise) {
        this.total_praise = total_praise;
    }

    public void setWeek_praise(int week_praise) {
        this.week_praise = week_praise;
    }

    public PraiseMeItem() {
    }

    public PraiseMeItem(Parcel in) {
        this.week_praise = in.readInt();
        this.total_praise = in.readInt();
        this.list = in.createTypedArrayList(LikeItem.CREATOR);
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<PraiseMeItem> CREATOR = new Parcelable.Creator<PraiseMeItem>() {
        @Override
        public PraiseMeItem createFromParcel(Parcel source) {
            return new PraiseMeItem(source);
        }

        @Override
        public PraiseMeItem[] newArray(int size) {
            return new PraiseMeItem[size];
        }
    };

    public static class LikeItem implements Parcelable{

        public int uid;
        public int touid;
        public String nick;
        public String avatar;
        public String ctime;

        public LikeItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is uid, touid, ctime, avatar, nick, which differs from the
            // declaration order; the Parcel constructor below mirrors it.
            dest.writeInt(this.uid);
            dest.writeInt(this.touid);
            dest.writeString(this.ctime);
            dest.writeString(this.avatar);
            dest.writeString(this.nick);
        }

        public LikeItem(Parcel in) {
            this.uid = in.readInt();
            this.touid = in.readInt();
            this.ctime = in.readString();
            this.avatar = in.readString();
            this.nick = in.readString();
        }

        public static final Parcelable.Creator<LikeItem> CREATOR = new Parcelable.Creator<LikeItem>() {
            @Override
            public LikeItem createFromParcel(Parcel source) {
                return new LikeItem(source);
            }

            @Override
            public LikeItem[] newArray(int size) {
                return new LikeItem[size];
            }
        };
    }
}
