/*
 * Holds one voice-chat intimacy result: target user id and profile, gift id, count and price,
 * charm, messages for both sides, balance, consumption and an order number. It moves through an
 * Android Parcel, where writeToParcel and the Parcel constructor must agree on one field order.
 * That order differs from the declaration order: orderNum, declared second, is written and read
 * last.
 */
package com.km.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

//语音聊亲密度实体
public class VoiceSweetheartAcostRes implements Parcelable {
    public int touid;
    public int orderNum;
    public boolean isFollow;
    public String avatar;
    public String nick;
    public int gid;
    public int num;
    public int price;
    public String name;
    public int charm;
    public String url;
    public String toMsg;
    public String myMsg;
    public int balance;
    public int consume;

    /**
     * Field order must mirror writeToParcel; orderNum is read last here even though it is declared
     * second.
     */
    public VoiceSweetheartAcostRes(Parcel in) {
        touid = in.readInt();
        // The flag travels as one byte; any nonzero byte reads back as true.
        isFollow = in.readByte() != 0;
        avatar = in.readString();
        nick = in.readString();
        gid = in.readInt();
        num = in.readInt();
        price = in.readInt();
        name = in.readString();
        charm = in.readInt();
        url = in.readString();
        toMsg = in.readString();
        myMsg = in.readString();
        balance = in.readInt();
        consume = in.readInt();
        orderNum = in.readInt();
    }

    public static final Creator<VoiceSweetheartAcostRes> CREATOR = new Creator<VoiceSweetheartAcostRes>() {
        @Override
        public VoiceSweetheartAcostRes createFromParcel(Parcel in) {
            return new VoiceSweetheartAcostRes(in);
        }

        @Override
        public VoiceSweetheartAcostRes[] newArray(int size) {
            return new VoiceSweetheartAcostRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fifteen values in a fixed order; any new field must be added at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(touid);
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeString(avatar);
        dest.writeString(nick);
        dest.writeInt(gid);
        dest.writeInt(num);
        dest.writeInt(price);
        dest.writeString(name);
        dest.writeInt(charm);
        dest.writeString(url);
        dest.writeString(toMsg);
        dest.writeString(myMsg);
        dest.writeInt(balance);
        dest.writeInt(consume);
        dest.writeInt(orderNum);
    }
}
