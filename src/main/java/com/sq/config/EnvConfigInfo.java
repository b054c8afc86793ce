/*
 * Holds the environment settings the app receives from its server and passes them between Android
 * components as a Parcelable. The settings are service URLs, push and IM ids, and the room, audio
 * and talk server endpoints. The Parcel constructor and writeToParcel handle the same 24 values in
 * one shared order, which is not the order the fields are declared in. equals and hashCode use
 * only the same eleven fields. isAvailable decides whether GlobalSpUtil.saveEvnConfig stores a
 * config or clears the stored one. getItemTitle lets the object appear in BottomItemFragment as an
 * item titled by name.
 */
package com.sq.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.sq.base.ui.BottomItemFragment;
import com.quavovo.hsing.utils.Utils;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class EnvConfigInfo implements Parcelable, BottomItemFragment.ItemTitle {
    public String rulesUrl;
    public String shareUrl;
    public String payUrl;
    public String pushUrl;
    public String reportFileUrl;
    public String reportUrl;

    public String domainName;
    /**
     * Written and read with writeLong/readLong, and isAvailable requires it to be greater than
     * zero.
     */
    public long googleFcmPushID;
    /**
     * isAvailable requires a value greater than zero, so the default 0 marks the config as
     * incomplete.
     */
    public int imAppId;
    public String areaCode;
    public String reportAppName;

    public String qttKey;

    public int user_zone;
    public String name;
    public int chatCoins;

    public String RadioRoomMgrIp;
    public int RadioRoomMgrPort;
    public String AudioIp;
    public int AudioPort;

    public String bigoAppId;
    public String agoraAppId;

    public String TalkServiceIP;
    public int TalkServicePort;


    public int mgrConnType;

    /**
     * Leaves every field at its default (null strings, zero numbers), so isAvailable returns false
     * until the caller sets the required fields.
     */
    public EnvConfigInfo() {
    }

    /**
     * Reads back exactly the sequence writeToParcel writes, including readLong for the one long
     * field; moving or dropping a single read shifts every later value into the wrong field.
     */
    public EnvConfigInfo(Parcel in) {
        rulesUrl=in.readString();
        shareUrl=in.readString();
        payUrl=in.readString();
        pushUrl=in.readString();
        reportFileUrl=in.readString();
        reportUrl=in.readString();
        domainName=in.readString();
        googleFcmPushID=in.readLong();
        imAppId=in.readInt();
        qttKey=in.readString();
        agoraAppId=in.readString();
        areaCode=in.readString();
        name=in.readString();
        reportAppName=in.readString();
        chatCoins=in.readInt();
        user_zone=in.readInt();
        RadioRoomMgrIp=in.readString();
        RadioRoomMgrPort=in.readInt();
        AudioIp=in.readString();
        AudioPort=in.readInt();
        bigoAppId=in.readString();
        TalkServiceIP=in.readString();
        TalkServicePort=in.readInt();
        mgrConnType=in.readInt();
    }

    /**
     * Parcelable creator that rebuilds an instance through the Parcel constructor; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<EnvConfigInfo> CREATOR = new Creator<EnvConfigInfo>() {
        @Override
        public EnvConfigInfo createFromParcel(Parcel in) {
            return new EnvConfigInfo(in);
        }

        @Override
        public EnvConfigInfo[] newArray(int size) {
            return new EnvConfigInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EnvConfigInfo that = (EnvConfigInfo) o;
        // Returns false as soon as either numeric id or any of the nine compared strings differs,
        // and true otherwise. qttKey, agoraAppId, bigoAppId, name, chatCoins, user_zone,
        // mgrConnType and the server IPs and ports are ignored, so two configs that differ only in
        // those fields compare equal.
        return this.googleFcmPushID != that.googleFcmPushID
                || this.imAppId != that.imAppId
                || !Objects.equals(rulesUrl, that.rulesUrl)
                || !Objects.equals(shareUrl, that.shareUrl)
                || !Objects.equals(payUrl, that.payUrl)
                || !Objects.equals(pushUrl, that.pushUrl)
                || !Objects.equals(reportFileUrl, that.reportFileUrl)
                || !Objects.equals(reportUrl, that.reportUrl)
                || !Objects.equals(domainName, that.domainName)
                || !Objects.equals(areaCode, that.areaCode)
                || !Objects.equals(reportAppName, that.reportAppName) ? false : true;
    }

    @Override
    public int hashCode() {

        // Hashes the same eleven fields that equals compares, so equal objects get equal hashes;
        // googleFcmPushID and imAppId are boxed into the array.
        return Arrays.hashCode(new Object[]{rulesUrl, shareUrl, payUrl, pushUrl, reportFileUrl, reportUrl, domainName, googleFcmPushID, imAppId, areaCode, reportAppName});
    }

    /**
     * True only when all eight of these strings are non-empty according to Utils.isEmpty and both
     * ids are positive. For example, a config with every URL set but imAppId 0 is still
     * unavailable.
     */
    public boolean isAvailable() {
        return !Utils.isEmpty(rulesUrl)
                && googleFcmPushID > 0
                && imAppId > 0
                && !Utils.isEmpty(areaCode)
                && !Utils.isEmpty(shareUrl)
                && !Utils.isEmpty(payUrl)
                && !Utils.isEmpty(pushUrl)
                && !Utils.isEmpty(reportFileUrl)
                && !Utils.isEmpty(reportUrl)
                && !Utils.isEmpty(domainName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 24 values in the exact order the Parcel constructor reads them; the flags
     * argument i is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.rulesUrl);
        parcel.writeString(this.shareUrl);
        parcel.writeString(this.payUrl);
        parcel.writeString(this.pushUrl);
        parcel.writeString(this.reportFileUrl);
        parcel.writeString(this.reportUrl);
        parcel.writeString(this.domainName);
        parcel.writeLong(this.googleFcmPushID);
        parcel.writeInt(this.imAppId);
        parcel.writeString(this.qttKey);
        parcel.writeString(this.agoraAppId);
        parcel.writeString(this.areaCode);
        parcel.writeString(this.name);
        parcel.writeString(this.reportAppName);
        parcel.writeInt(this.chatCoins);
        parcel.writeInt(this.user_zone);
        parcel.writeString(this.RadioRoomMgrIp);
        parcel.writeInt(this.RadioRoomMgrPort);
        parcel.writeString(this.AudioIp);
        parcel.writeInt(this.AudioPort);
        parcel.writeString(this.bigoAppId);
        parcel.writeString(this.TalkServiceIP);
        parcel.writeInt(this.TalkServicePort);
        parcel.writeInt(this.mgrConnType);
    }

    @NotNull
    @Override
    public CharSequence getItemTitle() {
        return name;
    }
}
