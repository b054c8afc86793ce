package com.quavovo.hsing.views.cardstackview;

/**
 * Lengths of the card animations, in milliseconds.
 */
public enum Duration {
    Slow(500);

    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }
}
