/*
 * Pairs a single "myself" rank entry with a list of rank entries.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class RoomUserRankRes
{
    @Keep
    public RoomUserRankInfo myself;

    @Keep
    public List<RoomUserRankInfo> ranklist;
}
