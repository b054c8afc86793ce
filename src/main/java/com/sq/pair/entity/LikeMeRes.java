/*
 * A count plus the list of users in the like-me response.
 */
package com.sq.pair.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class LikeMeRes {

    @Keep
    public int cnt;
    @Keep
    public List<LikeUserInfo> likeMe;
}
