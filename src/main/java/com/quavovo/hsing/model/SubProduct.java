/*
 * Parcelable product entry with an id, money, level, month count, coins and a discount string,
 * plus a private selected flag; writeToParcel and the Parcel constructor must handle the same
 * seven values in the same order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubProduct implements Parcelable {
	
	public String product_id;
	public int money;
	public int lv;
	public int month;
	public int coins;
	public String discount;
	/**
	 * Carried through the parcel as a single byte: 1 for true and 0 for false, with any non-zero
	 * byte read back as true.
	 */
	private boolean selected;

	public static final Creator<SubProduct> CREATOR = new Creator<SubProduct>() {
		@Override
		public SubProduct createFromParcel(Parcel in) {
			return new SubProduct(in);
		}

		@Override
		public SubProduct[] newArray(int size) {
			return new SubProduct[size];
		}
	};

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor mirrors this order (product_id, money, lv, month, coins,
		// discount, selected); reordering one side shifts every later read.
		dest.writeString(product_id);
		dest.writeInt(money);
		dest.writeInt(lv);
		dest.writeInt(month);
		dest.writeInt(coins);
		dest.writeString(discount);
		dest.writeByte((byte) (selected ? 1 : 0));
	}
	
	/**
	 * Leaves the strings null, the numbers zero and selected false.
	 */
	public SubProduct() {}

	public SubProduct(Parcel in) {
		product_id = in.readString();
		money = in.readInt();
		lv = in.readInt();
		month = in.readInt();
		coins = in.readInt();
		discount = in.readString();
		selected = in.readByte() != 0;
	}
	
}
