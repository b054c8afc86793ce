/*
 * Parcelable sign-in state: progress, current day, whether today is signed, a list of per-day
 * entries, a VIP flag, two VIP beans and a VIP prize list. writeToParcel writes these eight items
 * in a fixed order, and both the Parcel constructor and readFromParcel read them in that order.
 * Nested objects are handed to the CREATORs of SingDay, SingPrize, UserVipBean and LikeMeVipBean.
 * The lists use typed-list encoding, which stores no class names, while the two VIP beans go
 * through writeParcelable, which records the class name and needs a class loader to read it back.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskSign implements Parcelable {
	public int process;
	public int currDay;
	public boolean isSignIn;
	public List<SingDay> list;
	public boolean isVip;//	是否是VIP
	public UserVipBean userVip;
	public LikeMeVipBean likeMeVip;
	public List<SingPrize> vipPrize;

	public TaskSign (Parcel in) {
		this.process = in.readInt();
		this.currDay = in.readInt();
		this.isSignIn = in.readByte() != 0;
		// Typed list: each element is built by SingDay.CREATOR, so SingDay's own write and read
		// order decides what this list yields.
		this.list = in.createTypedArrayList(SingDay.CREATOR);
		// writeValue stores a type tag before the boolean, so this read has to pair with
		// writeValue on the write side, not with the raw byte used for isSignIn.
		this.isVip = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// readParcelable reads the class name written by writeParcelable and uses this class
		// loader to find that class's CREATOR; a bean written as null reads back as null.
		userVip = in.readParcelable(UserVipBean.class.getClassLoader());
		likeMeVip = in.readParcelable(LikeMeVipBean.class.getClassLoader());
		vipPrize = in.createTypedArrayList(SingPrize.CREATOR);
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		dest.writeInt(this.process);
		dest.writeInt(this.currDay);
		dest.writeByte((byte) (this.isSignIn ? 1 : 0));
		dest.writeTypedList(this.list);
		// isVip goes through writeValue while isSignIn is a raw byte; changing the encoding on one
		// side alone would misalign every later read.
		dest.writeValue(this.isVip);
		dest.writeParcelable(this.userVip, flags);
		dest.writeParcelable(this.likeMeVip, flags);
		dest.writeTypedList(this.vipPrize);
	}

	@Override
	public int describeContents () {
		return 0;
	}

	public static final Creator<TaskSign> CREATOR = new Creator<TaskSign>() {
		@Override
		public TaskSign createFromParcel (Parcel in) {
			return new TaskSign(in);
		}

		@Override
		public TaskSign[] newArray (int size) {
			return new TaskSign[size];
		}
	};

	/**
	 * Carries two ints and a typed list of PrivilegeDescriptionBean. The Parcel constructor,
	 * readFromParcel and writeToParcel all use the order isPopup, almostExpireDay, list.
	 */
	public static class UserVipBean implements Parcelable {

		private int isPopup;
		private int almostExpireDay;
		private List<PrivilegeDescriptionBean> PrivilegeDescription;


		public UserVipBean () {
		}

		public UserVipBean (Parcel in) {
			isPopup = in.readInt();
			almostExpireDay = in.readInt();
			PrivilegeDescription = in.createTypedArrayList(PrivilegeDescriptionBean.CREATOR);
		}

		public static final Creator<UserVipBean> CREATOR = new Creator<UserVipBean>() {
			@Override
			public UserVipBean createFromParcel (Parcel in) {
				return new UserVipBean(in);
			}

			@Override
			public UserVipBean[] newArray (int size) {
				return new UserVipBean[size];
			}
		};

		public void readFromParcel (Parcel in) {
			this.isPopup = in.readInt();
			this.almostExpireDay = in.readInt();
			this.PrivilegeDescription = in.createTypedArrayList(PrivilegeDescriptionBean.CREATOR);
		}

		@Override
		public void writeToParcel (Parcel dest, int flags) {
			dest.writeInt(this.isPopup);
			dest.writeInt(this.almostExpireDay);
			dest.writeTypedList(this.PrivilegeDescription);
		}

		public int getIsPopup () {
			return isPopup;
		}

		public void setIsPopup (int isPopup) {
			this.isPopup = isPopup;
		}

		public int getAlmostExpireDay () {
			return almostExpireDay;
		}

		public void setAlmostExpireDay (int almostExpireDay) {
			this.almostExpireDay = almostExpireDay;
		}

		public List<PrivilegeDescriptionBean> getPrivilegeDescription () {
			return PrivilegeDescription;
		}

		/**
		 * Stores the given list reference without copying it.
		 */
		public void setPrivilegeDescription (List<PrivilegeDescriptionBean> PrivilegeDescription) {
			this.PrivilegeDescription = PrivilegeDescription;
		}

		/**
		 * icon then text, in the same order in the Parcel constructor, readFromParcel and
		 * writeToParcel.
		 */
		public static class PrivilegeDescriptionBean implements Parcelable {

			public PrivilegeDescriptionBean () {
			}

			public PrivilegeDescriptionBean (Parcel in) {
				icon = in.readString();
				text = in.readString();
			}

			public static final Creator<PrivilegeDescriptionBean> CREATOR = new Creator<PrivilegeDescriptionBean>() {
				@Override
				public PrivilegeDescriptionBean createFromParcel (Parcel in) {
					return new PrivilegeDescriptionBean(in);
				}

				@Override
				public PrivilegeDescriptionBean[] newArray (int size) {
					return new PrivilegeDescriptionBean[size];
				}
			};

			public void readFromParcel (Parcel in) {
				this.icon = in.readString();
				this.text = in.readString();
			}

			/**
			 * Declared after the constructors that assign them. Source order of fields has no
			 * effect on the parcel layout, which only the read and write methods set.
			 */
			private String icon;
			private String text;


			public String getIcon () {
				return icon;
			}

			public void setIcon (String icon) {
				this.icon = icon;
			}

			public String getText () {
				return text;
			}

			public void setText (String text) {
				this.text = text;
			}

			@Override
			public int describeContents () {
				return 0;
			}

			@Override
			public void writeToParcel (Parcel dest, int flags) {
				dest.writeString(this.icon);
				dest.writeString(this.text);
			}

		}

		@Override
		public int describeContents () {
			return 0;
		}


	}

	/**
	 * Has the same two ints as UserVipBean but no list, so its parcel form is just isPopup then
	 * almostExpireDay.
	 */
	public static class LikeMeVipBean implements Parcelable {

		private int isPopup;
		private int almostExpireDay;


		public LikeMeVipBean () {
		}

		public int getIsPopup () {
			return isPopup;
		}

		public void setIsPopup (int isPopup) {
			this.isPopup = isPopup;
		}

		public int getAlmostExpireDay () {
			return almostExpireDay;
		}

		public void setAlmostExpireDay (int almostExpireDay) {
			this.almostExpireDay = almostExpireDay;
		}


		public LikeMeVipBean (Parcel in) {
			isPopup = in.readInt();
			almostExpireDay = in.readInt();
		}

		public static final Creator<LikeMeVipBean> CREATOR = new Creator<LikeMeVipBean>() {
			@Override
			public LikeMeVipBean createFromParcel (Parcel in) {
				return new LikeMeVipBean(in);
			}

			@Override
			public LikeMeVipBean[] newArray (int size) {
				return new LikeMeVipBean[size];
			}
		};

		public void readFromParcel (Parcel in) {
			this.isPopup = in.readInt();
			this.almostExpireDay = in.readInt();
		}

		@Override
		public void writeToParcel (Parcel dest, int flags) {
			dest.writeInt(this.isPopup);
			dest.writeInt(this.almostExpireDay);
		}

		@Override
		public int describeContents () {
			return 0;
		}

	}

	/**
	 * Name, image, then count. Unlike PrizeInfo in TaskPrize there is no VIP byte, so the two
	 * parcel forms can't be read as each other.
	 */
	public static class SingPrize implements Parcelable {
		public String prizeName;
		public String prizeImage;
		public int prizeNum;

		public SingPrize (Parcel source) {
			prizeName = source.readString();
			prizeImage = source.readString();
			prizeNum = source.readInt();
		}

		@Override
		public void writeToParcel (Parcel dest, int flags) {
			dest.writeString(prizeName);
			dest.writeString(prizeImage);
			dest.writeInt(prizeNum);
		}

		@Override
		public int describeContents () {
			return 0;
		}

		public static final Creator<SingPrize> CREATOR = new Creator<SingPrize>() {
			@Override
			public SingPrize createFromParcel (Parcel source) {
				return new SingPrize(source);
			}

			@Override
			public SingPrize[] newArray (int size) {
				return new SingPrize[size];
			}
		};
	}

	/**
	 * Only day and isSignIn pass through the parcel; prize is not written, so an unparceled
	 * SingDay has a null prize list.
	 */
	public static class SingDay implements Parcelable {
		public int day;
		public boolean isSignIn;
		public List<SingPrize> prize;

		public SingDay (Parcel source) {
			day = source.readInt();
			isSignIn = source.readByte() != 0;
		}

		@Override
		public void writeToParcel (Parcel dest, int flags) {
			dest.writeInt(day);
			dest.writeByte((byte) (isSignIn ? 1 : 0));
		}

		@Override
		public int describeContents () {
			return 0;
		}

		public static final Creator<SingDay> CREATOR = new Creator<SingDay>() {
			@Override
			public SingDay createFromParcel (Parcel source) {
				return new SingDay(source);
			}

			@Override
			public SingDay[] newArray (int size) {
				return new SingDay[size];
			}
		};
	}

	/**
	 * Leaves the lists and beans null, the booleans false and the ints zero.
	 */
	public TaskSign () {
	}

	/**
	 * Refills this instance in the same order as the Parcel constructor; keep both in step with
	 * writeToParcel.
	 */
	public void readFromParcel (Parcel in) {
		process = in.readInt();
		currDay = in.readInt();
		isSignIn = in.readByte() != 0;
		list = in.createTypedArrayList(SingDay.CREATOR);
		this.isVip = (Boolean) in.readValue(Boolean.class.getClassLoader());
		userVip = in.readParcelable(UserVipBean.class.getClassLoader());
		likeMeVip = in.readParcelable(LikeMeVipBean.class.getClassLoader());
		vipPrize = in.createTypedArrayList(SingPrize.CREATOR);
	}
}
