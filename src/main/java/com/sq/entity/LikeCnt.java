package com.sq.entity;

import java.io.Serializable;

/**
 * Serializable holder for a like result: the running total plus the super-like and coin counts of
 * the current action.
 */
public class LikeCnt implements Serializable {

    private int cnt; //当前点赞数量
    private int superLikeCnt; //本次点赞的特别赞数量
    private int coins; //本次点赞曲币量

    public int getCnt() {
        return cnt;
    }

    public int getCoins() {
        return coins;
    }

    public int getSuperLikeCnt() {
        return superLikeCnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setSuperLikeCnt(int superLikeCnt) {
        this.superLikeCnt = superLikeCnt;
    }

}
