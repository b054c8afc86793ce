/*
 * Response holding a list of RoomInfo entries, each a Parcelable room summary whose only declared
 * constructor takes a Parcel.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class ExitRoomRes {
    @Keep
    public List<RoomInfo> list;

    public static class RoomInfo implements Parcelable {
        public int rid;
        public int game_type;
        public int game_tool_id;
        public int little_game_type;
        public String pic_url;
        public int usercnt;
        public String topic;
        public String tag_url;

        public String game_tool_name;

        /**
         * Reads the nine fields in the order writeToParcel writes them, with ints and strings
         * interleaved.
         */
        public RoomInfo(Parcel in) {
            rid = in.readInt();
            game_type = in.readInt();
            game_tool_id = in.readInt();
            little_game_type = in.readInt();
            pic_url = in.readString();
            usercnt = in.readInt();
            topic = in.readString();
            tag_url = in.readString();
            game_tool_name = in.readString();
        }

        /**
         * CREATOR is what Android uses to rebuild a RoomInfo, including one inside a typed list.
         */
        public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
            @Override
            public RoomInfo createFromParcel(Parcel in) {
                return new RoomInfo(in);
            }

            @Override
            public RoomInfo[] newArray(int size) {
                return new RoomInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any field added here must also be read at the matching spot in the Parcel constructor,
         * or every later field shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rid);
            dest.writeInt(game_type);
            dest.writeInt(game_tool_id);
            dest.writeInt(little_game_type);
            dest.writeString(pic_url);
            dest.writeInt(usercnt);
            dest.writeString(topic);
            dest.writeString(tag_url);
            dest.writeString(game_tool_name);
        }
    }
}
