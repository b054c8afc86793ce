/*
 * Holds one sung work shown for judging, together with the singer's profile fields and two
 * playback fields that the list screens set. It moves between Android components as a Parcelable.
 * writeToParcel flattens the fields, and the protected constructor, reached through CREATOR, reads
 * them back in exactly the same order. A field added on one side must go at the same position on
 * the other, or every later value lands in the wrong field.
 */
package com.km.leadsinger.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class JudgeMusicInfo implements Parcelable {

    public String id = null; // id
    public String type = null;
    public String uid = null; // 用户Id
    public String name = null;
    public String artist = null;
    public String lyric_first = null;
    public String lyric_second = null;
    public String path = null; // 用户演唱作品
    public String status = null;
    public String addtime = null; // 演唱时间
    public String torrent_id = null;
    public String avatar = null;
    public int rank = 0;
    public String age = null;
    public String zone = null;
    public String sign = null;
    public String relation = null;
    public String sex = null;
    public String nick = null;

    /**
     * Playback progress is never written to the parcel, so a copy rebuilt through CREATOR starts
     * at 0.
     */
    public int playIngProgress = 0;
    public boolean isPlayIng;

    public JudgeMusicInfo() {
    }

    protected JudgeMusicInfo(Parcel in) {
        // Reads must follow the write order: the playing flag as one byte, then eighteen strings,
        // then rank as the final int.
        isPlayIng = in.readByte() != 0;

        id = in.readString();
        type = in.readString();
        uid = in.readString();
        name = in.readString();
        artist = in.readString();
        lyric_first = in.readString();
        lyric_second = in.readString();
        path = in.readString();
        status = in.readString();
        addtime = in.readString();
        torrent_id = in.readString();
        avatar = in.readString();
        age = in.readString();
        zone = in.readString();
        sign = in.readString();
        relation = in.readString();
        sex = in.readString();
        nick = in.readString();
        rank = in.readInt();
    }

    public static final Creator<JudgeMusicInfo> CREATOR = new Creator<JudgeMusicInfo>() {
        @Override
        public JudgeMusicInfo createFromParcel(Parcel in) {
            return new JudgeMusicInfo(in);
        }

        @Override
        public JudgeMusicInfo[] newArray(int size) {
            return new JudgeMusicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a byte, 1 for playing and 0 otherwise, and the constructor
        // treats any non-zero byte as true.
        dest.writeByte((byte) (isPlayIng ? 1 : 0));
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(lyric_first);
        dest.writeString(lyric_second);
        dest.writeString(path);
        dest.writeString(status);
        dest.writeString(addtime);
        dest.writeString(torrent_id);
        dest.writeString(avatar);
        dest.writeString(age);
        dest.writeString(zone);
        dest.writeString(sign);
        dest.writeString(relation);
        dest.writeString(sex);
        dest.writeString(nick);
        // rank is written last, even though it is declared among the strings, to match the
        // constructor's final readInt.
        dest.writeInt(rank);
    }
}
