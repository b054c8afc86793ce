/*
 * Parcelable holder of one FinishScaleInfo made of sixteen integer settings plus a list of
 * FinishScoreInfo rows, each holding score, like and add_like. The outer object writes the nested
 * FinishScaleInfo with writeParcelable and the rows with writeTypedList, and its Parcel
 * constructor reads them back in that same order. Each nested class parcels its ints in
 * declaration order, so a new field must go at the same position in both its writeToParcel and its
 * Parcel constructor.
 */
package com.sq.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FinishScaleConfInfo implements Parcelable {
    public FinishScaleInfo finish_scale;
    public List<FinishScoreInfo> finish_score;

    public static final Creator<FinishScaleConfInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new FinishScaleConfInfo(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new FinishScaleConfInfo[size];
        }
    };

    public FinishScaleConfInfo(Parcel in) {
        // readParcelable needs a class loader to resolve the class name that writeParcelable
        // stores ahead of the fields; a null finish_scale is written as a null marker and read
        // back as null.
        finish_scale = in.readParcelable(FinishScaleInfo.class.getClassLoader());
        finish_score = in.createTypedArrayList(FinishScoreInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike writeTypedList, writeParcelable records the concrete class name, so the reader
        // can rebuild finish_scale without being handed a Creator.
        dest.writeParcelable(finish_scale,flags);
        dest.writeTypedList(finish_score);
    }

    public static class FinishScoreInfo implements Parcelable {
        public int score;

        public int like;

        public int add_like;

        public static final Creator<FinishScoreInfo> CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return new FinishScoreInfo(source);
            }

            @Override
            public Object[] newArray(int size) {
                return new FinishScoreInfo[size];
            }
        };

        /**
         * The no-arg constructor leaves all three counters at 0.
         */
        public FinishScoreInfo() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(score);
            dest.writeInt(like);
            dest.writeInt(add_like);
        }

        /**
         * Reads score, like and add_like in the order writeToParcel writes them.
         */
        public FinishScoreInfo(Parcel in) {
            score = in.readInt();
            like = in.readInt();
            add_like = in.readInt();
        }
    }

    public static class FinishScaleInfo implements Parcelable {
        public int base;

        public int interest, about_me, ideal_label, backPhoto;

        public int friend_goal, content;

        public int area, job, smoke;

        public int drink, bodybuilding, pet, school, height, body;

        public static final Creator<FinishScaleInfo> CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return new FinishScaleInfo(source);
            }
            @Override
            public Object[] newArray(int size) {
                return new FinishScaleInfo[size];
            }
        };

        public FinishScaleInfo() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(base);
            dest.writeInt(interest);
            dest.writeInt(about_me);
            dest.writeInt(ideal_label);
            dest.writeInt(backPhoto);
            dest.writeInt(friend_goal);
            dest.writeInt(content);
            dest.writeInt(area);
            dest.writeInt(job);
            dest.writeInt(smoke);
            dest.writeInt(drink);
            dest.writeInt(bodybuilding);
            dest.writeInt(pet);
            dest.writeInt(school);
            dest.writeInt(height);
            dest.writeInt(body);
        }

        /**
         * Sixteen sequential readInt calls that must line up one-to-one with writeToParcel; a
         * single mismatch shifts every later field, for example putting job's value into area.
         */
        public FinishScaleInfo(Parcel in) {
            base = in.readInt();
            interest = in.readInt();
            about_me = in.readInt();
            ideal_label = in.readInt();
            backPhoto = in.readInt();
            friend_goal = in.readInt();
            content = in.readInt();
            area = in.readInt();
            job = in.readInt();
            smoke = in.readInt();
            drink = in.readInt();
            bodybuilding = in.readInt();
            pet = in.readInt();
            school = in.readInt();
            height = in.readInt();
            body = in.readInt();
        }
    }
}
