/*
 * Parcelable wrapper around a single TopicInfo. The TopicInfo is written with writeParcelable and
 * read back using TopicInfo's class loader.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sq.dynamic.entity.TopicInfo;

public class TopicInfoDetails implements Parcelable {
	public TopicInfo data_info;

	public TopicInfoDetails () {
	}

	public TopicInfoDetails (Parcel in) {
		// readParcelable reads the class name that writeParcelable recorded and finds its CREATOR
		// through this loader; a null data_info comes back as null.
		data_info = in.readParcelable(TopicInfo.class.getClassLoader());
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		dest.writeParcelable(data_info, flags);
	}

	@Override
	public int describeContents () {
		return 0;
	}

	public static final Creator<TopicInfoDetails> CREATOR = new Creator<TopicInfoDetails>() {
		@Override
		public TopicInfoDetails createFromParcel (Parcel in) {
			return new TopicInfoDetails(in);
		}

		@Override
		public TopicInfoDetails[] newArray (int size) {
			return new TopicInfoDetails[size];
		}
	};
}
