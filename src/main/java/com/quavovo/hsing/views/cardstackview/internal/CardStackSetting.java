/*
 * Keeps the mutable values one CardStackLayoutManager reads while laying out, dragging and
 * swiping. The manager owns a single instance and its setters write straight into these fields.
 */
package com.quavovo.hsing.views.cardstackview.internal;

import com.quavovo.hsing.views.cardstackview.Direction;
import com.quavovo.hsing.views.cardstackview.RewindAnimationSetting;
import com.quavovo.hsing.views.cardstackview.StackFrom;
import com.quavovo.hsing.views.cardstackview.SwipeAnimationSetting;
import com.quavovo.hsing.views.cardstackview.SwipeableMethod;

import java.util.List;

/**
 * Settings of a CardStackLayoutManager.
 */
public class CardStackSetting {
    public StackFrom stackFrom = StackFrom.None;
    /**
     * The top card plus two cards behind it.
     */
    public int visibleCount = 3;
    public float translationInterval = 8.0f;
    /**
     * Each step back makes a card 5 percent of full size smaller: 0.95, then 0.90.
     */
    public float scaleInterval = 0.95f;
    /**
     * Part of the card's width (or height) a card must be dragged for a release to swipe it.
     */
    public float swipeThreshold = 0.3f;
    /**
     * Tilt in degrees at a horizontal drag as wide as the card.
     */
    public float maxDegree = 20.0f;
    /**
     * By default only left and right releases swipe.
     */
    public List<Direction> directions = Direction.HORIZONTAL;
    public boolean canScrollHorizontal = true;
    public boolean canScrollVertical = true;
    public SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    public SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    public RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting.Builder().build();
}
