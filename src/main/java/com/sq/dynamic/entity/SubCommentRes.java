/*
 * Response holding a parent comment and the list of its replies.
 */
package com.sq.dynamic.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class SubCommentRes {
    @Keep
    public CommentInfo commentInfo;
    @Keep
    public List<SubCommentInfo> ccList;
}
