/*
 * Carries a medal's id, type and image URL between Android components as a Parcelable.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalInfo implements Parcelable {
	public long id;// 勋章id
	public int type;// 勋章类型
	public String url;// 勋章图片地址

	public static final Parcelable.Creator<MedalInfo> CREATOR = new Parcelable.Creator<MedalInfo>() {

		@Override
		public MedalInfo createFromParcel(Parcel in) {
			return new MedalInfo(in);
		}

		@Override
		public MedalInfo[] newArray(int size) {
			return new MedalInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written as long, int, String, and the Parcel constructor must read them back
		// in this same order and with the same types, or every value after the first mismatch
		// shifts.
		dest.writeLong(id);
		dest.writeInt(type);
		dest.writeString(url);
	}

	public MedalInfo() {

	}

	protected MedalInfo(Parcel in) {
		id = in.readLong();
		type = in.readInt();
		url = in.readString();
	}
}
