/*
 * Carries one song's recording data (song, user, lyric and recording fields) between Android
 * components by implementing Parcelable, and can be copied with clone. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order and with the same types,
 * because a parcel stores no field names. CREATOR connects the constructor to the framework's
 * unparcelling. The MODEL_ constants are the values kept in model.
 */
package com.sq.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordMusicInfo implements Parcelable, Cloneable {

    /**
     * These are selection values for model. They travel as a plain int, so any other int also
     * passes through parcelling unchanged.
     */
    public static final int MODEL_PART = 0;//原唱分段
    public static final int MODEL_ALL = 1;//原唱
    public static final int MODEL_JOIN = 2;//跟唱
    public static final int MODEL_CHORUS = 3;//合唱

    public boolean isPlayIng;
    public int playTime = 0;
    public long songId;
    public long uid;
    public String userName;
    public String userAvatar;
    public String name;
    public String artist;
    public String lyric;
    public String lyricFirst;
    public String lyricSecond;
    public String path;
    public long torrentId;
    public int model;

    public String recordPath;
    public int duration;//录制时长
    public int fromDuration;// 录制开始时间
    public String recordDesc;//确认录制歌词文本

    public RecordMusicInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a byte of 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte((byte) (isPlayIng?1:0));
        dest.writeInt(playTime);
        dest.writeLong(songId);
        dest.writeLong(uid);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(lyric);
        dest.writeString(lyricFirst);
        dest.writeString(lyricSecond);
        dest.writeString(path);
        dest.writeLong(torrentId);
        dest.writeInt(model);
        dest.writeString(recordPath);
        dest.writeInt(duration);
        dest.writeInt(fromDuration);
        dest.writeString(recordDesc);
    }

    @Override
    public RecordMusicInfo clone() throws CloneNotSupportedException {
        return (RecordMusicInfo) super.clone();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A new field has to go at the
     * same position in both places.
     */
    public RecordMusicInfo(Parcel in) {
        isPlayIng = in.readByte()!=0;
        playTime = in.readInt();
        songId = in.readLong();
        uid = in.readLong();
        userName = in.readString();
        userAvatar = in.readString();
        name = in.readString();
        artist = in.readString();
        lyric = in.readString();
        lyricFirst = in.readString();
        lyricSecond = in.readString();
        path = in.readString();
        torrentId = in.readLong();
        model = in.readInt();
        recordPath = in.readString();
        duration = in.readInt();
        fromDuration = in.readInt();
        recordDesc = in.readString();
    }

    public static final Creator<RecordMusicInfo> CREATOR = new Creator<RecordMusicInfo>() {
        @Override
        public RecordMusicInfo createFromParcel(Parcel in) {
            return new RecordMusicInfo(in);
        }

        @Override
        public RecordMusicInfo[] newArray(int size) {
            return new RecordMusicInfo[size];
        }
    };
}
