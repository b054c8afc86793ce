package com.quavovo.hsing.views.cardstackview;

/**
 * How the top card may be swiped: AutomaticAndManual allows both CardStackView.swipe() and dragging.
 */
public enum SwipeableMethod {
    AutomaticAndManual
}
