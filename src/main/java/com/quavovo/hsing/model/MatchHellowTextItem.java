package com.quavovo.hsing.model;

/**
 * A ready-made greeting offered after a match.
 */
public class MatchHellowTextItem {
    private String txt;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
