/*
 * Parcelable holder for four int values named match, call, cupid and video, with plain accessors.
 * The Parcel constructor, readFromParcel and writeToParcel all move the four ints in the same
 * fixed order, which keeps a parceled copy equal to its source.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchConfig implements Parcelable {
    private int match;

    private int call;

    private int cupid;

    private int video;

    public MatchConfig(){

    }
    public MatchConfig(Parcel in) {
        match = in.readInt();
        call = in.readInt();
        cupid = in.readInt();
        video = in.readInt();
    }

    public static final Creator<MatchConfig> CREATOR = new Creator<MatchConfig>() {
        @Override
        public MatchConfig createFromParcel(Parcel in) {
            return new MatchConfig(in);
        }

        @Override
        public MatchConfig[] newArray(int size) {
            return new MatchConfig[size];
        }
    };

    public int getCall() {
        return call;
    }

    public int getCupid() {
        return cupid;
    }

    public int getMatch() {
        return match;
    }

    public void setCall(int call) {
        this.call = call;
    }

    public void setCupid(int cupid) {
        this.cupid = cupid;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    /**
     * Refills an existing instance from a parcel instead of creating a new one. It must keep the
     * order match, call, cupid, video that writeToParcel uses.
     */
    public void readFromParcel(Parcel in) {
        match = in.readInt();
        call = in.readInt();
        cupid = in.readInt();
        video = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(match);
        dest.writeInt(call);
        dest.writeInt(cupid);
        dest.writeInt(video);
    }
}
