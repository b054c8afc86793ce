/*
 * Holds one song entry (counts, text fields, two nested user recordings `main` and `follow`) plus
 * UI playback state, and makes it Parcelable so it can be passed through a Parcel. `writeToParcel`
 * and the Parcel constructor form one fixed sequence. Each value is written and read back in the
 * same order and with the same type, so a field added, removed or reordered in one method must
 * change in the other too. Otherwise every later field is read shifted. The nested `UserSongInfo`
 * objects follow the same rule through their own `CREATOR`.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SongInfo implements Parcelable {
    public int model;
    public int comments;//评论数
    public int likes; //点赞数;
    public int duration;
    public long music_id;
    public int us_deleted;
    public long us_addtime;
    public String name;
    public String artist;
    public String desc;
    public int is_subcribe;
    public int sing_counts;
    public int is_like;
    public String lyric_first;
    public String lyric_second;
    public UserSongInfo main;
    public UserSongInfo follow;



    //ui 播放控制
    public boolean isPlayIng;
    /**
     * Starts at 0 and is written to the parcel along with `isPlayIng`, so the playback state
     * survives being passed through a Parcel.
     */
    public int playTime=0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.model);
        dest.writeInt(this.comments);
        dest.writeInt(this.likes);
        dest.writeInt(this.duration);
        dest.writeLong(this.music_id);
        dest.writeInt(this.us_deleted);
        dest.writeLong(this.us_addtime);
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.desc);
        dest.writeInt(this.is_subcribe);
        dest.writeInt(this.sing_counts);
        dest.writeInt(this.is_like);
        // `writeParcelable` records the nested object's class before its fields, which lets the
        // constructor's `readParcelable` find `UserSongInfo.CREATOR` again. A null `main` or
        // `follow` comes back as null.
        dest.writeParcelable(this.main, flags);
        dest.writeParcelable(this.follow, flags);
        // The flag goes out as byte 1 or 0, and the constructor treats any non-zero byte as true.
        dest.writeByte(this.isPlayIng ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playTime);
    }

    public SongInfo() {
    }

    /**
     * Reads values in exactly the order `writeToParcel` wrote them, so the parcel must come from
     * `SongInfo.writeToParcel` or the fields get misaligned.
     */
    public SongInfo(Parcel in) {
        this.model = in.readInt();
        this.comments = in.readInt();
        this.likes = in.readInt();
        this.duration = in.readInt();
        this.music_id = in.readLong();
        this.us_deleted = in.readInt();
        this.us_addtime = in.readLong();
        this.name = in.readString();
        this.artist = in.readString();
        this.desc = in.readString();
        this.is_subcribe = in.readInt();
        this.sing_counts = in.readInt();
        this.is_like = in.readInt();
        // Passing `UserSongInfo`'s class loader lets the nested class named in the parcel be
        // resolved.
        this.main = in.readParcelable(UserSongInfo.class.getClassLoader());
        this.follow = in.readParcelable(UserSongInfo.class.getClassLoader());
        this.isPlayIng = in.readByte() != 0;
        this.playTime = in.readInt();
    }

    /**
     * Parcel looks up this static `CREATOR` to rebuild `SongInfo` objects, and `newArray` supplies
     * typed arrays when parceled arrays are read.
     */
    public static final Creator<SongInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new SongInfo(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new SongInfo[size];
        }
    };

    /**
     * Nested record for one user's recording inside a song. Its seven fields are parceled in
     * declaration order, and the same write/read pairing rule as the outer class applies.
     */
    public static class UserSongInfo implements Parcelable {
        public long uid;
        public long usid;
        public String nick;
        public String avatar;
        public String us_path;
        public int us_deleted;
        public int duration;


        public UserSongInfo() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.uid);
            dest.writeLong(this.usid);
            dest.writeString(this.nick);
            dest.writeString(this.avatar);
            dest.writeString(this.us_path);
            dest.writeInt(this.us_deleted);
            dest.writeInt(this.duration);
        }

        public UserSongInfo(Parcel in) {
            this.uid = in.readLong();
            this.usid = in.readLong();
            this.nick = in.readString();
            this.avatar = in.readString();
            this.us_path = in.readString();
            this.us_deleted = in.readInt();
            this.duration = in.readInt();
        }

        public static final Creator<UserSongInfo> CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return new UserSongInfo(source);
            }

            @Override
            public Object[] newArray(int size) {
                return new UserSongInfo[size];
            }
        };
    }

}
