/*
 * Parcelable record of one call entry. writeToParcel fixes the field order, and both the Parcel
 * constructor and readFromParcel read it back in that same order, so all three must change
 * together.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CallSession implements Parcelable {
    public long _id;
    public int uid;
    public String nick;
    public String avatar;
    public int callType;
    public int callStatus;
    public int duration;
    public int callDirection;
    public long callDate;
    public long startCallDate;
    public long endCallDate;
    public long readStatus;
    public int[] online;

    /**
     * Leaves every field at its Java default, with online as null.
     */
    public CallSession() {

    }

    /**
     * Refills an existing instance instead of making a new one; it must consume exactly what
     * writeToParcel produced, or every later read on the same Parcel is misaligned.
     */
    public void readFromParcel(Parcel in) {
        _id = in.readLong();
        uid = in.readInt();
        nick = in.readString();
        avatar = in.readString();
        callType = in.readInt();
        callStatus = in.readInt();
        duration = in.readInt();
        callDirection = in.readInt();
        callDate = in.readLong();
        startCallDate = in.readLong();
        endCallDate = in.readLong();
        readStatus = in.readLong();
        // createIntArray reads the length that writeIntArray stored first, so a null array written
        // out comes back as null.
        online = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Longs take 8 bytes and ints 4, so each write call must match the read call at the same
        // position, e.g. readStatus is a long on both sides.
        dest.writeLong(_id);
        dest.writeInt(uid);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(callType);
        dest.writeInt(callStatus);
        dest.writeInt(duration);
        dest.writeInt(callDirection);
        dest.writeLong(callDate);
        dest.writeLong(startCallDate);
        dest.writeLong(endCallDate);
        dest.writeLong(readStatus);
        dest.writeIntArray(online);
    }

    public CallSession(Parcel in) {
        _id = in.readLong();
        uid = in.readInt();
        nick = in.readString();
        avatar = in.readString();
        callType = in.readInt();
        callStatus = in.readInt();
        duration = in.readInt();
        callDirection = in.readInt();
        callDate = in.readLong();
        startCallDate = in.readLong();
        endCallDate = in.readLong();
        readStatus = in.readLong();
        online = in.createIntArray();
    }

    public static final Creator<CallSession> CREATOR = new Creator<CallSession>() {
        @Override
        public CallSession createFromParcel(Parcel in) {
            return new CallSession(in);
        }

        @Override
        public CallSession[] newArray(int size) {
            return new CallSession[size];
        }
    };
}
