package com.quavovo.hsing.model;

/**
 * A singing rank segment: its level, name and the score it needs.
 */
public class SegmentItem {
    private int level;
    private String name;
    private int score;

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }
}
