/*
 * Describes one comment together with its list of replies and can be passed through a Parcel.
 * toInfo builds a comment from a freshly added reply. The Parcel constructor mirrors writeToParcel
 * field by field, so both must change together.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommentInfo implements Parcelable {
    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel in) {
            return new CommentInfo(in);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };

    public long id;
    public long sc_to;
    public String sc_content;
    /**
     * Like count; SubCommentPresenter moves it by one when a like or unlike event names this
     * comment's id.
     */
    public int sc_praise;
    public long sc_time;
    public long sc_usid;
    public int is_praise;
    public int sc_comments;
    public FromUserInfo from_info;
    public List<SubCommentInfo> ccList;

    public CommentInfo(){

    }

    /**
     * sc_praise and sc_comments are not copied and stay 0, and ccList starts empty rather than
     * null, so a new comment shows no likes, no reply count and no replies.
     */
    public static final CommentInfo toInfo(CommentAddRes commentAddRes) {
        CommentInfo info = new CommentInfo();
        info.id = commentAddRes.id;
        info.sc_to = commentAddRes.to_sc_id;
        info.sc_content = commentAddRes.sc_content;
        info.is_praise = commentAddRes.is_praise;
        info.sc_time = commentAddRes.sc_time;
        info.from_info = commentAddRes.from_info;
        info.sc_usid = commentAddRes.sc_usid;
        info.ccList = new ArrayList<>();
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(sc_to);
        dest.writeString(sc_content);
        dest.writeInt(sc_praise);
        dest.writeLong(sc_time);
        dest.writeLong(sc_usid);
        dest.writeInt(is_praise);
        dest.writeInt(sc_comments);
        dest.writeParcelable(from_info, flags);
        // writeTypedList writes a null list as a length of -1, which createTypedArrayList reads
        // back as null, so a missing ccList survives the round trip.
        dest.writeTypedList(ccList);
    }

    public CommentInfo(Parcel in) {
        id = in.readLong();
        sc_to = in.readLong();
        sc_content = in.readString();
        sc_praise = in.readInt();
        sc_time = in.readLong();
        sc_usid = in.readLong();
        is_praise = in.readInt();
        sc_comments = in.readInt();
        from_info = in.readParcelable(FromUserInfo.class.getClassLoader());
        ccList = in.createTypedArrayList(SubCommentInfo.CREATOR);
    }
}
