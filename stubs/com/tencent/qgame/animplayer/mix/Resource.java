package com.tencent.qgame.animplayer.mix;

/** Stand-in for VAP's mix Resource (library not served): one named slot of an animation that takes an image or text. */
public class Resource {
    private final String tag;

    public Resource(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
