/*
 * Carries a shared moment between components as a Parcelable. The no-argument constructor and
 * setters build it, writeToParcel flattens it, and CREATOR rebuilds it through the protected
 * Parcel constructor. Reading and writing must handle the fields in the same order (usid, songUrl,
 * songName, momentUserNick, momentUserAvatar, momentText, shareText, picArray), because a Parcel
 * stores values by position, not by name.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A moment (song, text and pictures) being shared to friends or out of the app.
 */
public class ShareMoment implements Parcelable {
    private int usid;
    private String songUrl;
    private String songName;
    private String momentUserNick;
    private String momentUserAvatar;
    private String momentText;
    private String shareText;
    private List<String> picArray;

    public ShareMoment() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later value is read into the wrong field.
     */
    protected ShareMoment(Parcel in) {
        usid = in.readInt();
        songUrl = in.readString();
        songName = in.readString();
        momentUserNick = in.readString();
        momentUserAvatar = in.readString();
        momentText = in.readString();
        shareText = in.readString();
        // Rebuilds the list that writeStringList wrote, and gives back null if picArray was null
        // when it was written.
        picArray = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(usid);
        dest.writeString(songUrl);
        dest.writeString(songName);
        dest.writeString(momentUserNick);
        dest.writeString(momentUserAvatar);
        dest.writeString(momentText);
        dest.writeString(shareText);
        dest.writeStringList(picArray);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the contents.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels the class.
     * Renaming or removing it breaks reading a ShareMoment back from an Intent or Bundle.
     */
    public static final Creator<ShareMoment> CREATOR = new Creator<ShareMoment>() {
        @Override
        public ShareMoment createFromParcel(Parcel in) {
            return new ShareMoment(in);
        }

        @Override
        public ShareMoment[] newArray(int size) {
            // Makes the typed array the framework needs when it unparcels arrays of ShareMoment.
            return new ShareMoment[size];
        }
    };

    public int getUsid() {
        return usid;
    }

    public void setUsid(int usid) {
        this.usid = usid;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getMomentUserNick() {
        return momentUserNick;
    }

    public void setMomentUserNick(String momentUserNick) {
        this.momentUserNick = momentUserNick;
    }

    public String getMomentUserAvatar() {
        return momentUserAvatar;
    }

    public void setMomentUserAvatar(String momentUserAvatar) {
        this.momentUserAvatar = momentUserAvatar;
    }

    public String getMomentText() {
        return momentText;
    }

    public void setMomentText(String momentText) {
        this.momentText = momentText;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public List<String> getPicArray() {
        return picArray;
    }

    public void setPicArray(List<String> picArray) {
        this.picArray = picArray;
    }
}
