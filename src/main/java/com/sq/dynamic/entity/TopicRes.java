/*
 * Response wrapper holding a list of topics.
 */
package com.sq.dynamic.entity;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class TopicRes {
    @Keep
    public List<TopicInfo> data_list;
}
