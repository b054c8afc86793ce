/*
 * Serializable snapshot of three daily counters and two PairUInfo lists, each with its count. The
 * fields are public except vip, which is private, reached only through getVip and setVip, and uses
 * the same PairUsers.VipBean type as PairUsers.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class PairStatus implements Serializable{
    public int todayLikeNums;
    public int todaySeeNums;
    public int todayAnswerNums;
    public List<PairUInfo> likeMeList;
    public List<PairUInfo> answerMeList;
    public int likeMeCnt;
    public int answerMeCnt;
    private PairUsers.VipBean vip;

    public PairUsers.VipBean getVip() {
        return vip;
    }

    public void setVip(PairUsers.VipBean vip) {
        this.vip = vip;
    }
}
