/*
 * Flat, parcelable record of one joined song entry. It combines song fields with the joining
 * user's path, nick and avatar, plus a UI playing flag. `writeToParcel` and the Parcel constructor
 * must stay in lockstep: same values, same order, same types.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SongJoinInfo implements Parcelable {
    public long us_uid;
    public long usid;
    public int model;

    public String us_path;
    public int comments;//评论数
    public int likes; //点赞数;
    public int duration;
    public long music_id;
    public String desc;
    public String name;
    public long from_usid;
    public long us_addtime;
    public String artist;
    public int is_subcribe;
    public int is_like;
    public String nick;
    public String avatar;

    public boolean isPlayIng;
    public SongJoinInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel order is the one below, not declaration order. `artist` is declared before
     * `is_subcribe` but written last, after `avatar`, and the constructor also reads it last; keep
     * that pairing when editing either method.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.us_uid);
        dest.writeLong(this.usid);
        dest.writeInt(this.model);
        dest.writeString(this.us_path);
        dest.writeInt(this.comments);
        dest.writeInt(this.likes);
        dest.writeInt(this.duration);
        dest.writeLong(this.music_id);
        dest.writeString(this.desc);
        dest.writeString(this.name);
        dest.writeLong(this.from_usid);
        dest.writeLong(this.us_addtime);
        dest.writeInt(this.is_subcribe);
        dest.writeInt(this.is_like);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeString(this.artist);
        // The boolean is sent as byte 1 or 0, and reading treats any non-zero byte as true.
        dest.writeByte(this.isPlayIng ? (byte) 1 : (byte) 0);
    }

    public SongJoinInfo(Parcel in) {
        this.us_uid = in.readLong();
        this.usid = in.readLong();
        this.model = in.readInt();
        this.us_path = in.readString();
        this.comments = in.readInt();
        this.likes = in.readInt();
        this.duration = in.readInt();
        this.music_id = in.readLong();
        this.desc = in.readString();
        this.name = in.readString();
        this.from_usid = in.readLong();
        this.us_addtime = in.readLong();
        this.is_subcribe = in.readInt();
        this.is_like = in.readInt();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.artist = in.readString();
        this.isPlayIng = in.readByte() != 0;
    }

    /**
     * Typed creator that Parcel uses to rebuild single instances and arrays from the stream
     * written by `writeToParcel`.
     */
    public static final Parcelable.Creator<SongJoinInfo> CREATOR = new Parcelable.Creator<SongJoinInfo>() {
        @Override
        public SongJoinInfo createFromParcel(Parcel source) {
            return new SongJoinInfo(source);
        }

        @Override
        public SongJoinInfo[] newArray(int size) {
            return new SongJoinInfo[size];
        }
    };
}
