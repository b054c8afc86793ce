/*
 * Parcelable response carrying two lists, tools and m_types, whose elements are the nested
 * ToolsInfo and MTypesInfo types. writeToParcel writes each list with writeTypedList, and the
 * Parcel constructor rebuilds them in the same order through each element type's CREATOR.
 * ToolsInfo.m_types is a plain String, separate from the outer m_types list.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GameToolsRes implements Parcelable {
    public List<ToolsInfo> tools;
    public List<MTypesInfo> m_types;

    @Override
    public int describeContents() {
        return 0;
    }

    public GameToolsRes() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the list size and then each element through its own writeToParcel;
        // a null list is written as a size of -1.
        dest.writeTypedList(tools);
        dest.writeTypedList(m_types);
    }

    public GameToolsRes(Parcel in) {
        // createTypedArrayList returns a new ArrayList, or null when -1 was written, so a null
        // list survives the round trip.
        tools = in.createTypedArrayList(ToolsInfo.CREATOR);
        // Must come after tools, matching the write order.
        m_types = in.createTypedArrayList(MTypesInfo.CREATOR);
    }

    public static final Creator<GameToolsRes> CREATOR = new Creator<GameToolsRes>() {
        @Override
        public GameToolsRes createFromParcel(Parcel in) {
            return new GameToolsRes(in);
        }

        @Override
        public GameToolsRes[] newArray(int size) {
            return new GameToolsRes[size];
        }
    };

    /**
     * One tool entry, mostly strings with little_game_type and game_tool_id as ints; the Parcel
     * pair keeps all eleven fields in one fixed order.
     */
    public static class ToolsInfo implements Parcelable {
        public String id;
        public String name;
        public String img;
        public int little_game_type;
        public String desc;
        public String explain;
        public String status;
        public String sort_id;
        public String m_types;
        public int game_tool_id;
        public String explain2;

        public ToolsInfo() {}

        @Override
        public int describeContents() {
            return 0;
        }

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
            dest.writeInt(game_tool_id);
            dest.writeString(explain2);
        }

        /**
         * Reads the eleven fields in the order writeToParcel writes them, with explain2 last on
         * both sides.
         */
        public ToolsInfo(Parcel in) {
            id = in.readString();
            name = in.readString();
            img = in.readString();
            little_game_type = in.readInt();
            desc = in.readString();
            explain = in.readString();
            status = in.readString();
            sort_id = in.readString();
            m_types = in.readString();
            game_tool_id = in.readInt();
            explain2 = in.readString();
        }

        public static final Creator<ToolsInfo> CREATOR = new Creator<ToolsInfo>() {
            @Override
            public ToolsInfo createFromParcel(Parcel in) {
                return new ToolsInfo(in);
            }

            @Override
            public ToolsInfo[] newArray(int size) {
                return new ToolsInfo[size];
            }
        };
    }

    /**
     * One category entry; the (name, m_type) constructor leaves id and sort_id null, which
     * writeString and readString carry through as null.
     */
    public static class MTypesInfo implements Parcelable {
        public String id;
        public String name;
        public int m_type;
        public String sort_id;
        
        public MTypesInfo(String name, int m_type) {
            this.name = name;
            this.m_type = m_type;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeInt(m_type);
            dest.writeString(sort_id);
        }

        public MTypesInfo() {}

        /**
         * Reads id, name, m_type and sort_id in the write order.
         */
        public MTypesInfo(Parcel in) {
            id = in.readString();
            name = in.readString();
            m_type = in.readInt();
            sort_id = in.readString();
        }

        public static final Creator<MTypesInfo> CREATOR = new Creator<MTypesInfo>() {
            @Override
            public MTypesInfo createFromParcel(Parcel in) {
                return new MTypesInfo(in);
            }

            @Override
            public MTypesInfo[] newArray(int size) {
                return new MTypesInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
