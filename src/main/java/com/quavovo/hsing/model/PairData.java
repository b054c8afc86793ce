/*
 * Serializable response holding a status code, message, three daily counters and a list of
 * UserPairData.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class PairData implements Serializable{
    public int code;
    public String msg;
    public int todayLikeNums;
    public int todaySeeNums;
    public int todayAnswerNums;
    public List<UserPairData> users;

}
