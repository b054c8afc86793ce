/*
 * Serializable response for an intimacy ranking: last week's prize value, the caller's own entry
 * and a ranked list, where each entry pairs two users with a rank and score.
 */
package com.km.rank.entity;

import java.io.Serializable;
import java.util.List;

public class IntimacyRes implements Serializable{

    public int lastWeekPrize;
    public RanklistBean myself;
    public List<RanklistBean> ranklist;

    public static class RanklistBean implements Serializable{

        public String uid1;
        public String uid2;
        public int rank;
        public int score;
        public UserBean leftUser;
        public UserBean rightUser;

    }

    public static class UserBean implements Serializable{

        public int uid;
        public String nick;
        public String avatar;
        public int sex;

    }
}
