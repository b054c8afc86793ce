/*
 * Parcelable carrying a text string and two ints, day and intimacy, with plain accessors.
 * writeToParcel and the Parcel constructor use the same order: text, then day, then intimacy.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CpFriendInfo implements Parcelable {

	private String text;
	private int day;
	private int intimacy;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		dest.writeInt(this.day);
		dest.writeInt(this.intimacy);
	}

	/**
	 * Leaves text null and both ints at 0 until the setters run.
	 */
	public CpFriendInfo() {
	}

	public int getDay() {
		return day;
	}

	public int getIntimacy() {
		return intimacy;
	}
	public void setDay(int day) {
		this.day = day;
	}

	public void setIntimacy(int intimacy) {
		this.intimacy = intimacy;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Reads must follow the write order; reading an int first would misalign every value after it.
	 */
	public CpFriendInfo(Parcel in) {
		this.text = in.readString();
		this.day = in.readInt();
		this.intimacy=in.readInt();
	}

	public static final Creator<CpFriendInfo> CREATOR = new Creator<CpFriendInfo>() {
		@Override
		public CpFriendInfo createFromParcel(Parcel source) {
			return new CpFriendInfo(source);
		}

		@Override
		public CpFriendInfo[] newArray(int size) {
			return new CpFriendInfo[size];
		}
	};
}
