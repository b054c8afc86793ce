/*
 * Parcelable task reward made of a name and a list of PrizeInfo entries, each with a name, an
 * image string, a count and a VIP flag. TaskPrize writes its name and then the list as a typed
 * list. It reads them back through PrizeInfo.CREATOR, so each entry is rebuilt by the PrizeInfo
 * Parcel constructor.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskPrize implements Parcelable {

    public String name;
    public List<PrizeInfo> prize;

    /**
     * Only constructor. A null prize list is written by writeTypedList as length -1 and comes back
     * as null from createTypedArrayList.
     */
    public TaskPrize(Parcel in) {
        name = in.readString();
        prize = in.createTypedArrayList(PrizeInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(prize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isVipPrize is sent as one byte, 1 or 0, and read back as true for any non-zero byte; the
     * field order is name, image, count, flag.
     */
    public static class PrizeInfo implements Parcelable{

		public String prizeName;
        public String prizeImage;
        public int prizeNum;
        public boolean isVipPrize;

        public PrizeInfo() {

        }

        /**
         * Same read order as the Parcel constructor below, used to refill an existing instance.
         */
        public void readFromParcel(Parcel in) {
            this.prizeName = in.readString();
            this.prizeImage = in.readString();
            this.prizeNum = in.readInt();
            this.isVipPrize = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.prizeName);
            dest.writeString(this.prizeImage);
            dest.writeInt(this.prizeNum);
            dest.writeByte((byte) (this.isVipPrize ? 1 : 0));
        }

        public PrizeInfo(Parcel in) {
            this.prizeName = in.readString();
            this.prizeImage = in.readString();
            this.prizeNum = in.readInt();
            this.isVipPrize = in.readByte() != 0;
        }

        public static final Creator<PrizeInfo> CREATOR = new Creator<PrizeInfo>() {
            @Override
            public PrizeInfo createFromParcel(Parcel source) {
                return new PrizeInfo(source);
            }

            @Override
            public PrizeInfo[] newArray(int size) {
                return new PrizeInfo[size];
            }
        };
    }

    public static final Creator<TaskPrize> CREATOR = new Creator<TaskPrize>() {
        @Override
        public TaskPrize createFromParcel(Parcel in) {
            return new TaskPrize(in);
        }

        @Override
        public TaskPrize[] newArray(int size) {
            return new TaskPrize[size];
        }
    };
}
