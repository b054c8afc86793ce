package com.km.rank.entity;

import java.util.List;

/**
 * A page of the room ranking and the current room's own entry.
 */
public class RoomRankRes {
    public List<RoomRankInfo> myself;
    public List<RoomRankInfo> ranklist;
}
