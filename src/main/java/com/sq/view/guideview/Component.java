package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown by a Guide next to its target. getAnchor says on which side of the target it
 * stands (1 left, 2 above, 3 right, 4 below, 5 over it), getFitPosition how it lines up with the
 * target along that side (16 centred, 32 from the start edge, 48 from the end edge), and the
 * offsets move it further, in dp.
 */
public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
