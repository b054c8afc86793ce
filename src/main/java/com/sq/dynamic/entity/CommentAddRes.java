/*
 * Carries the reply the server returns after a comment is added and lets it travel in a Parcel.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, so
 * adding or moving a field means changing both places together.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentAddRes implements Parcelable {
    public long id;
    /**
     * Id of the comment this one answers. SubCommentPresenter compares it with the parent
     * comment's id to decide whether a new reply belongs in its list.
     */
    public long to_sc_id;
    public String sc_content;
    public int sc_praise;
    public long sc_time;
    public long sc_usid;
    public int type;
    public int is_praise;
    public FromUserInfo from_info;
    public FromUserInfo to_info;

    public CommentAddRes(){

    }

    public CommentAddRes(Parcel in) {
        id = in.readLong();
        to_sc_id = in.readLong();
        sc_content = in.readString();
        sc_praise = in.readInt();
        sc_time = in.readLong();
        sc_usid = in.readLong();
        type = in.readInt();
        is_praise = in.readInt();
        // Nested users are read with FromUserInfo's class loader; a null user written by
        // writeParcelable comes back as null.
        from_info = in.readParcelable(FromUserInfo.class.getClassLoader());
        to_info = in.readParcelable(FromUserInfo.class.getClassLoader());
    }

    public static final Creator<CommentAddRes> CREATOR = new Creator<CommentAddRes>() {
        @Override
        public CommentAddRes createFromParcel(Parcel in) {
            return new CommentAddRes(in);
        }

        @Override
        public CommentAddRes[] newArray(int size) {
            return new CommentAddRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(to_sc_id);
        dest.writeString(sc_content);
        dest.writeInt(sc_praise);
        dest.writeLong(sc_time);
        dest.writeLong(sc_usid);
        dest.writeInt(type);
        dest.writeInt(is_praise);
        dest.writeParcelable(from_info, flags);
        dest.writeParcelable(to_info, flags);
    }
}
