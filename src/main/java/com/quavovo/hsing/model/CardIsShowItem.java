/*
 * Parcelable holder of an is_ok int and two text strings, subscribes_txt and sms_txt, with plain
 * accessors.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardIsShowItem implements Parcelable {
	private int is_ok;

	public int getIs_ok() {
		return is_ok;
	}

	public void setIs_ok(int is_ok) {
		this.is_ok = is_ok;
	}

	public String getSubscribes_txt() {
		return subscribes_txt;
	}

	public void setSubscribes_txt(String subscribes_txt) {
		this.subscribes_txt = subscribes_txt;
	}

	public String getSms_txt() {
		return sms_txt;
	}

	public void setSms_txt(String sms_txt) {
		this.sms_txt = sms_txt;
	}

	private String subscribes_txt;
	private String sms_txt;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes is_ok as one int, and the Parcel constructor reads exactly that int back, so the
		// two must change together.
		dest.writeInt(this.is_ok);
	}

	public CardIsShowItem() {
	}

	/**
	 * subscribes_txt and sms_txt stay null in an instance built from a Parcel, since only is_ok is
	 * read.
	 */
	public CardIsShowItem(Parcel in) {
		this.is_ok = in.readInt();
	}

	public static final Creator<CardIsShowItem> CREATOR = new Creator<CardIsShowItem>() {
		@Override
		public CardIsShowItem createFromParcel(Parcel source) {
			return new CardIsShowItem(source);
		}

		@Override
		public CardIsShowItem[] newArray(int size) {
			return new CardIsShowItem[size];
		}
	};
}
