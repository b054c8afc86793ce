/*
 * Parcelable set of charge options for the im, voice and video channels. It holds three int flags,
 * the current ChargeInfo for each channel and a list of ChargeInfo choices per channel.
 * writeToParcel emits the three ints, then the three current entries, then the three lists. The
 * Parcel constructor reads them back in that exact order. ChargeInfo parcels its four ints the
 * same way.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AllowChatCoinsRes implements Parcelable {
    public int imAllowUpdate;
    public int voiceAllowUpdate;
    public int videoAllowUpdate;
    public ChargeInfo curImId;
    public ChargeInfo curVoiceId;
    public ChargeInfo curVideoId;
    public List<ChargeInfo> im;
    public List<ChargeInfo> voice;
    public List<ChargeInfo> video;

    public AllowChatCoinsRes(Parcel in) {
        imAllowUpdate = in.readInt();
        voiceAllowUpdate = in.readInt();
        videoAllowUpdate = in.readInt();
        // readParcelable returns null for an entry that was written as null, so any current entry
        // may be null after a round trip.
        curImId = in.readParcelable(ChargeInfo.class.getClassLoader());
        curVoiceId = in.readParcelable(ChargeInfo.class.getClassLoader());
        curVideoId = in.readParcelable(ChargeInfo.class.getClassLoader());
        // createTypedArrayList rebuilds each list through ChargeInfo.CREATOR; a list written as
        // null comes back null, and an empty list comes back empty.
        im = in.createTypedArrayList(ChargeInfo.CREATOR);
        voice = in.createTypedArrayList(ChargeInfo.CREATOR);
        video = in.createTypedArrayList(ChargeInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imAllowUpdate);
        dest.writeInt(voiceAllowUpdate);
        dest.writeInt(videoAllowUpdate);
        dest.writeParcelable(curImId, flags);
        dest.writeParcelable(curVoiceId, flags);
        dest.writeParcelable(curVideoId, flags);
        // The lists go last, in im, voice, video order; adding a field between them means changing
        // both methods at the same position.
        dest.writeTypedList(im);
        dest.writeTypedList(voice);
        dest.writeTypedList(video);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AllowChatCoinsRes> CREATOR = new Creator<AllowChatCoinsRes>() {
        @Override
        public AllowChatCoinsRes createFromParcel(Parcel in) {
            return new AllowChatCoinsRes(in);
        }

        @Override
        public AllowChatCoinsRes[] newArray(int size) {
            return new AllowChatCoinsRes[size];
        }
    };

    static public class ChargeInfo implements Parcelable {
        public int id;
        public int coins;
        public int charm;
        public int enable;

        /**
         * Reads id, coins, charm and enable in the same order writeToParcel writes them.
         */
        public ChargeInfo(Parcel in) {
            id = in.readInt();
            coins = in.readInt();
            charm = in.readInt();
            enable = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(coins);
            dest.writeInt(charm);
            dest.writeInt(enable);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ChargeInfo> CREATOR = new Creator<ChargeInfo>() {
            @Override
            public ChargeInfo createFromParcel(Parcel in) {
                return new ChargeInfo(in);
            }

            @Override
            public ChargeInfo[] newArray(int size) {
                return new ChargeInfo[size];
            }
        };
    }
}
