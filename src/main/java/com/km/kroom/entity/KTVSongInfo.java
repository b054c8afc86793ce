/*
 * Parcelable song entry with an id, artist, name, lyric and accompaniment URLs and a total, copied
 * through a Parcel in a fixed order.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KTVSongInfo implements Parcelable {
    public int id;              //歌曲ID
    public String artist;        //歌手
    public String name;          //歌名
    public String path_lyric;    //字幕url
    public String path_mp3;      //伴奏url
    /**
     * Carried as the last int in the parcel, after path_mp3.
     */
    public int total;

    public KTVSongInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(artist);
        dest.writeString(name);
        dest.writeString(path_lyric);
        dest.writeString(path_mp3);
        dest.writeInt(total);
    }

    /**
     * Reads id first and total last with the four strings between, mirroring writeToParcel
     * exactly.
     */
    public KTVSongInfo(Parcel in) {
        id = in.readInt();
        artist = in.readString();
        name = in.readString();
        path_lyric = in.readString();
        path_mp3 = in.readString();
        total = in.readInt();
    }

    public static final Creator<KTVSongInfo> CREATOR = new Creator<KTVSongInfo>() {
        @Override
        public KTVSongInfo createFromParcel(Parcel in) {
            return new KTVSongInfo(in);
        }

        @Override
        public KTVSongInfo[] newArray(int size) {
            return new KTVSongInfo[size];
        }
    };
}
