/*
 * Adds an answer with its id, chat flags, creation time and chat timing to UserPairData.
 */
package com.sq.pair.entity;

import com.quavovo.hsing.model.UserPairData;

public class AnswerInfo extends UserPairData {
    public int id;
    public int has_chat;
    public long ctime;
    public String answer;
    public int is_new;
    public long remaining_chat_time;//0表示客户端自行计算时间
}
