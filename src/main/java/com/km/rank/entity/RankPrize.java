/*
 * Parcelable model of ranking rewards, mapping string keys to PrizeInfo lists and holding a list
 * of NewUserInfo users. writeToParcel and the Parcel constructor must keep the same order: map
 * size, then each key with its list, then the user list.
 */
package com.km.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.model.NewUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desciption: 排行奖励实体类
 */

public class RankPrize implements Parcelable {
    public static final Creator<RankPrize> CREATOR = new Creator<RankPrize>() {
        @Override
        public RankPrize createFromParcel(Parcel in) {
            return new RankPrize(in);
        }

        @Override
        public RankPrize[] newArray(int size) {
            return new RankPrize[size];
        }
    };
    public Map<String, List<PrizeInfo>> prize;
    public List<NewUserInfo> ulist;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // prize must be set before writing, since its size is read first; that count tells the
        // constructor how many key and list pairs follow.
        dest.writeInt(prize.size());
        for (Map.Entry<String,List<PrizeInfo>> entry:prize.entrySet()) {
            dest.writeString(entry.getKey());
            // writeTypedList stores the list length and each PrizeInfo's fields without class
            // names, which matches createTypedArrayList with PrizeInfo.CREATOR on the reading
            // side.
            dest.writeTypedList(entry.getValue());
        }
        dest.writeList(ulist);
    }

    public RankPrize() {

    }

    public RankPrize(Parcel in) {
        int size = in.readInt();
        // HashMap order may differ from the writer's, which does not matter since each key is read
        // together with its own list.
        prize = new HashMap<>(size);
        for (int i = 0; i < size; ++i) {
            String key = in.readString();
            List<PrizeInfo> value = in.createTypedArrayList(PrizeInfo.CREATOR);
            prize.put(key, value);
        }
        ulist = new ArrayList<>();
        // A null ulist written by writeList comes back here as an empty list, not null.
        in.readList(ulist,NewUserInfo.class.getClassLoader());
    }


    public static class PrizeInfo implements Parcelable {

        public static final Creator<PrizeInfo> CREATOR = new Creator<PrizeInfo>() {
            @Override
            public PrizeInfo createFromParcel(Parcel in) {
                return new PrizeInfo(in);
            }

            @Override
            public PrizeInfo[] newArray(int size) {
                return new PrizeInfo[size];
            }
        };
        public String name;//奖励名称
        public String url;//奖励图标


        public PrizeInfo() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // name then url, the order the Parcel constructor reads them.
            dest.writeString(name);
            dest.writeString(url);
        }

        public PrizeInfo(Parcel in) {
            name = in.readString();
            url = in.readString();
        }
    }
}
