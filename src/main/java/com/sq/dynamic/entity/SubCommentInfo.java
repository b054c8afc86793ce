/*
 * Parcelable reply to a comment, holding the reply text, time, praise state and the sending and
 * receiving users. `toInfo` turns the result of adding a reply into this form. The parcel methods
 * then carry it, with writes and reads kept in the same order.
 */
package com.sq.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCommentInfo implements Parcelable {
    public long id;
    public long to_sc_id;
    public String sc_content;
    public long sc_time;
    public int type;
    public int is_praise;
    public int sc_praise;

    public FromUserInfo cc_from_info;
    public FromUserInfo cc_to_info;



    /**
     * Copies each field from the add-comment result one by one, renaming `from_info` and `to_info`
     * to `cc_from_info` and `cc_to_info`. A null `res` fails with NullPointerException. The two
     * user objects are shared with `res` by reference, not copied.
     */
    public static final SubCommentInfo toInfo(CommentAddRes res) {
        SubCommentInfo info = new SubCommentInfo();
        info.id = res.id;
        info.to_sc_id = res.to_sc_id;
        info.sc_content = res.sc_content;
        info.type = res.type;
        info.is_praise = res.is_praise;
        info.cc_from_info = res.from_info;
        info.cc_to_info = res.to_info;
        info.sc_time = res.sc_time;
        info.sc_praise = res.sc_praise;
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.to_sc_id);
        dest.writeString(this.sc_content);
        dest.writeLong(this.sc_time);
        dest.writeInt(this.type);
        dest.writeInt(this.is_praise);
        dest.writeInt(this.sc_praise);
        // Both user objects go through `writeParcelable` and are rebuilt by `readParcelable` with
        // `FromUserInfo`'s class loader; a null user comes back as null.
        dest.writeParcelable(this.cc_from_info, flags);
        dest.writeParcelable(this.cc_to_info, flags);
    }

    public SubCommentInfo() {
    }

    public SubCommentInfo(Parcel in) {
        this.id = in.readLong();
        this.to_sc_id = in.readLong();
        this.sc_content = in.readString();
        this.sc_time = in.readLong();
        this.type = in.readInt();
        this.is_praise = in.readInt();
        this.sc_praise = in.readInt();
        this.cc_from_info = in.readParcelable(FromUserInfo.class.getClassLoader());
        this.cc_to_info = in.readParcelable(FromUserInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SubCommentInfo> CREATOR = new Parcelable.Creator<SubCommentInfo>() {
        @Override
        public SubCommentInfo createFromParcel(Parcel source) {
            return new SubCommentInfo(source);
        }

        @Override
        public SubCommentInfo[] newArray(int size) {
            return new SubCommentInfo[size];
        }
    };
}
