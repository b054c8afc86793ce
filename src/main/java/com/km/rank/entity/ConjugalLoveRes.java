/*
 * Models a pair ranking response: the caller's own entry and a ranked list, each entry holding an
 * id, rank, score, two Uinfo users and a RingInfo. The three nested classes implement Parcelable.
 * Each has a writeToParcel and a Parcel constructor that must read fields in the same order and
 * types they were written, since a Parcel stores values without names. ConjugalLove nests its two
 * users and its ring through writeParcelable, so any of them can be null.
 */
package com.km.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class ConjugalLoveRes {
    @Keep public ConjugalLove myself;
    @Keep public List<ConjugalLove> ranklist;


    public static class ConjugalLove implements Parcelable{
        /**
         * Android looks up this static CREATOR when rebuilding a ConjugalLove from a Parcel, for
         * example inside readParcelable.
         */
        public static final Creator<ConjugalLove> CREATOR = new Creator<ConjugalLove>() {
            @Override
            public ConjugalLove createFromParcel(Parcel in) {
                return new ConjugalLove(in);
            }

            @Override
            public ConjugalLove[] newArray(int size) {
                return new ConjugalLove[size];
            }
        };

        public int cp_id;
        public int rank;
        public int score;
        public Uinfo uinfo_0;
        public Uinfo uinfo_1;
        public RingInfo ring_info;


        public static class RingInfo implements Parcelable{

            public static final Creator<RingInfo> CREATOR = new Creator<RingInfo>() {
                @Override
                public RingInfo createFromParcel(Parcel in) {
                    return new RingInfo(in);
                }

                @Override
                public RingInfo[] newArray(int size) {
                    return new RingInfo[size];
                }
            };

            public int gid;
            public String url_front;
            public int is_flash;


            /**
             * 0 means the written contents include no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                // The order gid, url_front, is_flash must match the Parcel constructor below.
                parcel.writeInt(gid);
                // writeString accepts null, and readString returns it as null.
                parcel.writeString(url_front);
                parcel.writeInt(is_flash);
            }
            public RingInfo(){

            }

            public RingInfo(Parcel in) {
                gid = in.readInt();
                url_front = in.readString();
                is_flash = in.readInt();

            }
        }



        public static class Uinfo implements Parcelable{
            public static final Creator<Uinfo> CREATOR = new Creator<Uinfo>() {
                @Override
                public Uinfo createFromParcel(Parcel in) {
                    return new Uinfo(in);
                }

                @Override
                public Uinfo[] newArray(int size) {
                    return new Uinfo[size];
                }
            };

            public int uid;
            public String nick;
            public String avatar;
            public int sex;


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                // The order uid, nick, avatar, sex must match the Parcel constructor.
                parcel.writeInt(uid);
                parcel.writeString(nick);
                parcel.writeString(avatar);
                parcel.writeInt(sex);
            }
            public Uinfo(){

            }

            public Uinfo(Parcel in) {
                uid = in.readInt();
                nick = in.readString();
                avatar = in.readString();
                sex = in.readInt();
            }

        }



        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(cp_id);
            parcel.writeInt(rank);
            parcel.writeInt(score);
            // writeParcelable records each object's class name before its fields, or a null
            // marker, so the reading side needs only a class loader.
            parcel.writeParcelable(uinfo_0,i);
            parcel.writeParcelable(uinfo_1,i);
            parcel.writeParcelable(ring_info,i);
        }
        public ConjugalLove(){

        }

        public ConjugalLove(Parcel in) {
            // Reads cp_id, rank and score in the order writeToParcel wrote them.
            cp_id = in.readInt();
            rank = in.readInt();
            score = in.readInt();
            // Both users are read with Uinfo's class loader, in the same uinfo_0 then uinfo_1
            // order used when writing.
            uinfo_0 = in.readParcelable(Uinfo.class .getClassLoader());
            uinfo_1 = in.readParcelable(Uinfo.class .getClassLoader());
            ring_info = in.readParcelable(RingInfo.class.getClassLoader());

        }
    }
}
