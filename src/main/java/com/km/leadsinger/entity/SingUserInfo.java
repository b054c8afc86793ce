/*
 * Describes one user's sung entry, with its like state, medals, level and playback state, and
 * passes it between components as a Parcelable. The constructor reads fields in the order
 * writeToParcel writes them. Unlike the judging entity, playback progress is carried through the
 * parcel here.
 */
package com.km.leadsinger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SingUserInfo implements Parcelable {

    public String uid = null; // 用户Id
    public String path = null; // 用户演唱作品
    public String avatar = null;
    public int rank = 0;
    public String nick = null;
    public String time = null; // 演唱时间
    public int likes = 0;
    public int like_flag = 0; // 是否点赞过
    public List<String> medal; // 头衔
    public String level = null; // 歌手等级
    public int id; // 演唱作品Id
    public String torrent_id = null;
    public String subs = null;

    public int playIngProgress = 0;
    public boolean isPlayIng;

    public SingUserInfo() {
    }

    protected SingUserInfo(Parcel in) {
        // Read order mirrors writeToParcel: the flag byte, progress and id come first, then
        // strings and ints interleaved. Any mismatch shifts every following value.
        isPlayIng = in.readByte() != 0;
        playIngProgress = in.readInt();
        id = in.readInt();
        path = in.readString();
        torrent_id = in.readString();
        uid = in.readString();
        avatar = in.readString();
        nick = in.readString();
        rank = in.readInt();
        time = in.readString();
        likes = in.readInt();
        level = in.readString();
        // A null medal list written by writeStringList comes back as null here, not as an empty
        // list.
        medal = in.createStringArrayList();
        subs = in.readString();
        like_flag = in.readInt();
    }

    public static final Creator<SingUserInfo> CREATOR = new Creator<SingUserInfo>() {
        @Override
        public SingUserInfo createFromParcel(Parcel in) {
            return new SingUserInfo(in);
        }

        @Override
        public SingUserInfo[] newArray(int size) {
            return new SingUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Playing state is flattened to 1 or 0, and progress follows it, so a restored item keeps
        // both values.
        dest.writeByte((byte) (isPlayIng ? 1 : 0));
        dest.writeInt(playIngProgress);
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(torrent_id);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(nick);
        dest.writeInt(rank);
        dest.writeString(time);
        dest.writeInt(likes);
        dest.writeString(level);
        dest.writeStringList(medal);
        dest.writeString(subs);
        dest.writeInt(like_flag);
    }
}
