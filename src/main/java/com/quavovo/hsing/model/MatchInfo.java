/*
 * Serializable match result: a type, a distance, main and follow MatchResInfo entries, two
 * question-and-answer records and a DynamicItem. All fields go through plain accessors with no
 * checks, so any of the object fields can be null.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class MatchInfo implements Serializable {

    /**
     * type : 0
     * distance : 0
     * main : {}
     * follow : {}
     * myAnswer : {}
     * answerMe : {}
     */

    private int type;
    private long distance;
    private MatchResInfo main;
    private MatchResInfo follow;
    private AnswerBean myAnswer;
    private AnswerBean answerMe;
    private DynamicItem usong;

    public AnswerBean getAnswerMe() {
        return answerMe;
    }

    public long getDistance() {
        return distance;
    }

    public MatchResInfo getFollow() {
        return follow;
    }

    public MatchResInfo getMain() {
        return main;
    }

    public AnswerBean getMyAnswer() {
        return myAnswer;
    }

    public int getType() {
        return type;
    }

    public void setAnswerMe(AnswerBean answerMe) {
        this.answerMe = answerMe;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setFollow(MatchResInfo follow) {
        this.follow = follow;
    }

    public void setMain(MatchResInfo main) {
        this.main = main;
    }

    public void setMyAnswer(AnswerBean myAnswer) {
        this.myAnswer = myAnswer;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DynamicItem getUsong() {
        return usong;
    }

    public void setUsong(DynamicItem usong) {
        this.usong = usong;
    }

    /**
     * Public question and answer text plus a long ctime; myAnswer and answerMe both use this
     * shape.
     */
    public static class AnswerBean implements Serializable {
        public String question;
        public String answer;
        public long ctime;
    }
}
