/*
 * Wraps a list of mode tool entries (conf) so the whole list can cross an Android Parcel. The
 * outer writeToParcel hands the list to writeTypedList, which calls each ModToolsInfo's
 * writeToParcel in turn. On the way back createTypedArrayList uses ModToolsInfo.CREATOR to rebuild
 * every element. Each tool mixes string fields from the server with three int fields.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoomModelResInfo implements Parcelable {

    /**
     * Parcel order is id, name, img, little_game_type, desc, explain, status, sort_id, m_types,
     * url, game_type, game_tool_id, explain2; the ints sit between the strings, not in declaration
     * order.
     */
    public static class ModToolsInfo implements Parcelable{
        public String id;
        public String name;
        public String img;
        public String desc;
        public String explain;
        public String status;
        public String sort_id;
        public String m_types;
        public String url;
        public String explain2;

        public int game_type;
        public int little_game_type;
        public int game_tool_id;
        public ModToolsInfo(){}

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(img);
            dest.writeInt(little_game_type);
            dest.writeString(desc);
            dest.writeString(explain);
            dest.writeString(status);
            dest.writeString(sort_id);
            dest.writeString(m_types);
            dest.writeString(url);
            dest.writeInt(game_type);
            dest.writeInt(game_tool_id);
            dest.writeString(explain2);
        }

        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Reads back in the exact interleaved order of writeToParcel; swapping a readInt and a
         * readString here would misread the rest of the parcel.
         */
        public ModToolsInfo(Parcel in) {
            id = in.readString();
            name = in.readString();
            img = in.readString();
            little_game_type = in.readInt();
            desc = in.readString();
            explain = in.readString();
            status = in.readString();
            sort_id = in.readString();
            m_types = in.readString();
            url = in.readString();
            game_type = in.readInt();
            game_tool_id = in.readInt();
            explain2 = in.readString();
        }

        public static final Creator<ModToolsInfo> CREATOR = new Creator<ModToolsInfo>() {
            @Override
            public ModToolsInfo createFromParcel(Parcel in) {
                return new ModToolsInfo(in);
            }

            @Override
            public ModToolsInfo[] newArray(int size) {
                return new ModToolsInfo[size];
            }
        };
    }
    /**
     * May be null; writeTypedList then writes a length of -1, and createTypedArrayList turns that
     * back into null, not an empty list.
     */
    public List<ModToolsInfo> conf;

    public RoomModelResInfo(){}


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(conf);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RoomModelResInfo(Parcel in) {
        // Each element is rebuilt through ModToolsInfo.CREATOR, so that creator must match the
        // element type written.
        conf = in.createTypedArrayList(ModToolsInfo.CREATOR);
    }

    public static final Creator<RoomModelResInfo> CREATOR = new Creator<RoomModelResInfo>() {
        @Override
        public RoomModelResInfo createFromParcel(Parcel in) {
            return new RoomModelResInfo(in);
        }

        @Override
        public RoomModelResInfo[] newArray(int size) {
            return new RoomModelResInfo[size];
        }
    };
}
