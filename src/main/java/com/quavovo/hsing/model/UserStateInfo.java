/*
 * Holds one user's state in a round that involves a pokerList string. It keeps a numeric state,
 * counters for changes, total points, a countdown, the coin cost of a change and a nested holder
 * for one extra string. Every field has a plain getter and setter with no checks, and isReady is
 * the only derived value.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class UserStateInfo implements Serializable {

    private int state;
    private int uid;
    private int changeTimes;
    private String pokerList;
    private boolean isAddPoker;
    private boolean isChangePoker;
    private int pointAll;
    private PropersBean propers;
    private int countDown;
    private int coinsNeed2ChangePoker;

    public int getChangeTimes() {
        return changeTimes;
    }

    public int getCoinsNeed2ChangePoker() {
        return coinsNeed2ChangePoker;
    }

    public int getCountDown() {
        return countDown;
    }

    public int getPointAll() {
        return pointAll;
    }

    public String getPokerList() {
        return pokerList;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public int getState() {
        return state;
    }

    public int getUid() {
        return uid;
    }

    public boolean isAddPoker() {
        return isAddPoker;
    }

    public boolean isChangePoker() {
        return isChangePoker;
    }

    /**
     * Ready only when state is exactly 8; any other value, including the default 0, returns false.
     * It reads the field directly, so it reflects the latest setState.
     */
    public boolean isReady() {
        return this.state == 8;
    }

    public void setAddPoker(boolean addPoker) {
        isAddPoker = addPoker;
    }

    public void setChangePoker(boolean changePoker) {
        isChangePoker = changePoker;
    }

    public void setChangeTimes(int changeTimes) {
        this.changeTimes = changeTimes;
    }

    public void setCoinsNeed2ChangePoker(int coinsNeed2ChangePoker) {
        this.coinsNeed2ChangePoker = coinsNeed2ChangePoker;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setPointAll(int pointAll) {
        this.pointAll = pointAll;
    }

    public void setPokerList(String pokerList) {
        this.pokerList = pokerList;
    }

    public void setPropers(PropersBean propers) {
        this.propers = propers;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Nested holder for the single add string; getPropers returns null until setPropers is called.
     */
    public static class PropersBean implements Serializable {

        private String add;

        public String getAdd() {
            return add;
        }

        public void setAdd(String add) {
            this.add = add;
        }
    }
}
