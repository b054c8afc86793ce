/*
 * Carries one user's request to take a mic slot in a room, filled by Gson, where the JSON key
 * "switch" is bound to mSwitch because switch is a Java keyword, and passed between Android
 * components as a Parcelable through writeToParcel, the Parcel constructor and CREATOR.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户申请上主播的数据类
 */
public class KRoomApplyToMicUser implements Parcelable {

    public long uid; // 申请人UID
    public long rid; // 房间ID
    // 开关，默认是0，当=1时，表示申请上麦模式；当=2时表示自动上麦模式
    @SerializedName("switch")
    public int mSwitch;
    public int old_pos;
    public int new_pos;
    public int status; //0为空麦 1为占麦 2为锁麦 9为下麦
    public int id;
    public long time;
    public String nick;
    public String avatar;
    public int sex;

    public KRoomApplyToMicUser() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, id first; the Parcel constructor must read them
        // back in exactly this order and with the same types, or every later field is misread.
        dest.writeInt(this.id);
        dest.writeLong(this.uid);
        dest.writeLong(this.rid);
        dest.writeInt(this.mSwitch);
        dest.writeInt(this.old_pos);
        dest.writeInt(this.new_pos);
        dest.writeInt(this.status);
        dest.writeLong(this.time);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.sex);
    }

    protected KRoomApplyToMicUser(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readLong();
        this.rid = in.readLong();
        this.mSwitch = in.readInt();
        this.old_pos = in.readInt();
        this.new_pos = in.readInt();
        this.status = in.readInt();
        this.time = in.readLong();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.sex = in.readInt();
    }

    /**
     * Android looks up this CREATOR field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<KRoomApplyToMicUser> CREATOR = new Creator<KRoomApplyToMicUser>() {
        @Override
        public KRoomApplyToMicUser createFromParcel(Parcel source) {
            return new KRoomApplyToMicUser(source);
        }

        @Override
        public KRoomApplyToMicUser[] newArray(int size) {
            return new KRoomApplyToMicUser[size];
        }
    };
}
