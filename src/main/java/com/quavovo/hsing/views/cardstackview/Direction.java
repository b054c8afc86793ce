package com.quavovo.hsing.views.cardstackview;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Where a card leaves the stack to.
 */
public enum Direction {
    Left,
    Right,
    Top,
    Bottom;

    public static final List<Direction> HORIZONTAL = Collections.unmodifiableList(Arrays.asList(Left, Right));
}
