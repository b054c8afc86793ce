package com.quavovo.hsing.views.cardstackview.internal;

/**
 * Where the stack is: which item is on top and how far the top card is dragged, in pixels.
 */
public class CardStackState {
    public int topPosition;
    public float dx;
    public float dy;
    public boolean dragging;
    public boolean animating;
}
