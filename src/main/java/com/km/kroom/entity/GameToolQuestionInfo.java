/*
 * Parcelable question entry with a reset that clears it for reuse; the Parcel pair copies all
 * eight fields, with the boolean showAnser sent as a single byte.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GameToolQuestionInfo implements Parcelable {
    public int id;              //问题ID
    public int type;            // 问题类型ID
    public String name;         // 问题名称
    public String desc;         //问题描述
    public String answer;       //参考答案
    public String utime;        //更新时间
    public int m_type;          //分类ID
    public boolean showAnser;



    /**
     * Sets strings to "" rather than null and m_type to -1, not 0; utime keeps whatever value it
     * had.
     */
    public void reset() {
        this.id = 0;
        this.type = 0;
        this.name = "";
        this.desc = "";
        this.answer = "";
        this.showAnser = false;
        m_type = -1;
    }

    /**
     * Leaves m_type at 0, unlike reset, which sets -1.
     */
    public GameToolQuestionInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(answer);
        dest.writeString(utime);
        dest.writeInt(m_type);
        // Writes 1 for true and 0 for false; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (showAnser ? 1 : 0));
    }

    public GameToolQuestionInfo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        desc = in.readString();
        answer = in.readString();
        utime = in.readString();
        m_type = in.readInt();
        showAnser = in.readByte() != 0;
    }

    public static final Creator<GameToolQuestionInfo> CREATOR = new Creator<GameToolQuestionInfo>() {
        @Override
        public GameToolQuestionInfo createFromParcel(Parcel in) {
            return new GameToolQuestionInfo(in);
        }

        @Override
        public GameToolQuestionInfo[] newArray(int size) {
            return new GameToolQuestionInfo[size];
        }
    };
}
