package com.km.rank.entity;

/**
 * A room's place in the room ranking: the room, its owner, its popularity and its level.
 */
public class RoomRankInfo {
    public int rid;
    public String rname;
    public String nick;
    public String pic_url;
    public int popular;
    public int rank;
    public LevelInfo levelInfo;

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    public static class LevelInfo {
        public int level;
    }
}
