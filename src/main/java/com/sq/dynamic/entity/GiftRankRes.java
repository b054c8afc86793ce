/*
 * Holds the gift ranking that SongDetialsPresenter.loadGiftRank stores in its giftRank LiveData:
 * two counts, the owner's own entry and a list of ranked entries. The Parcel constructor reads in
 * writeToParcel's order.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GiftRankRes implements Parcelable {

    public static final Creator<GiftRankRes> CREATOR = new Creator<GiftRankRes>() {
        @Override
        public GiftRankRes createFromParcel(Parcel in) {
            return new GiftRankRes(in);
        }

        @Override
        public GiftRankRes[] newArray(int size) {
            return new GiftRankRes[size];
        }
    };

    public int senders;
    public int charm;
    public GiftRankInfo owner_rank;
    public List<GiftRankInfo> rank_list;

    public GiftRankRes(Parcel in) {
        senders = in.readInt();
        charm = in.readInt();
        // owner_rank and rank_list may be null; writeParcelable and writeTypedList record that,
        // and these reads return null again.
        owner_rank = in.readParcelable(GiftRankInfo.class.getClassLoader());
        rank_list = in.createTypedArrayList(GiftRankInfo.CREATOR);
    }

    public GiftRankRes(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(senders);
        dest.writeInt(charm);
        dest.writeParcelable(owner_rank,flags);
        dest.writeTypedList(rank_list);
    }
}
