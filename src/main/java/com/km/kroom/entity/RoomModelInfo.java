/*
 * Describes one room mode entry (game types, name, link, local image id, tool id, disabled flag)
 * and moves it through an Android Parcel. writeToParcel writes nine fields in a fixed order, and
 * the Parcel constructor, reached via CREATOR, reads them back in the same order.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomModelInfo implements Parcelable {

    public int game_type;
    public int little_game_type;
    public int eventId;
    public int type;
    public String url;
    public String name;
    public int disable;//1禁用

    /**
     * Arguments run game type, sub-game, name, url, image id; eventId, type, disable and
     * game_tool_id stay 0.
     */
    public RoomModelInfo(int gameType,int game,String strName,String strUrl,int resid){
        game_type = gameType;
        little_game_type = game;
        url = strUrl;
        name = strName;
        localImgeRes = resid;
    }
    public RoomModelInfo(){}
    /**
     * Declared after the constructors but still written and read, as the eighth field in the
     * parcel.
     */
    public int localImgeRes;
    public int game_tool_id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(game_type);
        dest.writeInt(little_game_type);
        dest.writeInt(eventId);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeInt(disable);
        dest.writeInt(localImgeRes);
        dest.writeInt(game_tool_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Reads the nine fields in the exact order writeToParcel wrote them; adding a field means
     * adding it at the same spot in both.
     */
    public RoomModelInfo(Parcel in) {
        game_type = in.readInt();
        little_game_type = in.readInt();
        eventId = in.readInt();
        type = in.readInt();
        url = in.readString();
        name = in.readString();
        disable = in.readInt();
        localImgeRes = in.readInt();
        game_tool_id = in.readInt();
    }

    public static final Creator<RoomModelInfo> CREATOR = new Creator<RoomModelInfo>() {
        @Override
        public RoomModelInfo createFromParcel(Parcel in) {
            return new RoomModelInfo(in);
        }

        @Override
        public RoomModelInfo[] newArray(int size) {
            return new RoomModelInfo[size];
        }
    };
}
