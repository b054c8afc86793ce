/*
 * Flips the static switchOn flag through a three-stroke touch code, then toasts the new state. The
 * first stroke must start in the upper right and end in the lower left, which arms the view. The
 * second must start in the upper left and end in the lower right, which starts tracking. The third
 * must start in the upper half and pass through upper-left, lower-left, lower-right and
 * upper-right in that order before lifting. armed, tracking and step carry the progress between
 * gestures. Returning false on ACTION_DOWN stops the rest of that gesture reaching this view.
 * Quadrants split at integer half width and height; example: a 200x200 view splits at 100.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.quavovo.hsing.HSingApplication;

public class SwitchTestView extends View {
    /**
     * Set once the first stroke completes.
     */
    public boolean armed;
    /**
     * Set once the second stroke completes; from then on step counts quadrants.
     */
    public boolean tracking;
    /**
     * Number of quadrants visited in order, 0 to 4.
     */
    public int step;
    /**
     * Static, so all instances share one switch for the life of the process.
     */
    public static boolean switchOn;

    public SwitchTestView(Context context) {
        super(context);
    }

    public SwitchTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Every third stroke restarts the count. A start in the lower half resets the
                // whole code.
                if (tracking) {
                    // Starting point must be in the upper half
                    step = 0;
                    if (y > getHeight() / 2) {
                        armed = false;
                        tracking = false;
                        return false;
                    }

                } else if (armed) {
                    // Check that starting point was in upper left

                    if ((y > getHeight() / 2) || (x > getWidth() / 2)) {
                        armed = false;
                        return false;
                    }
                } else {
                    // Check that starting point was in upper right
                    if ((y > getHeight() / 2) || (x < getWidth() / 2)) {
                        return false;
                    }
                }
                return true; // all continues

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    // watch for all 4 steps, one quadrant after another
                    if ((y < getHeight() / 2) && (x < getWidth() / 2)) {
                        if (step == 0) {
                            step = 1;
                        } else {
                            break;
                        }
                    } else if ((y > getHeight() / 2) && (x < getWidth() / 2)) {
                        if (step == 1) {
                            step = 2;
                        } else {
                            break;
                        }
                    } else if ((y > getHeight() / 2) && (x > getWidth() / 2)) {

                        if (step == 2) {
                            step = 3;
                        } else {
                            break;
                        }
                    } else if ((y < getHeight() / 2) && (x > getWidth() / 2)) {
                        if (step == 3) {
                            step = 4;
                        } else {
                            break;
                        }
                    }
                } // no else -- ignore for all other cases

                return true;

            case MotionEvent.ACTION_UP:

                // If the stroke ends before all four steps, tracking stays on and the next
                // ACTION_DOWN resets step for another try.
                if (tracking) { // was tracking proper pattern -- do action and clean
                    // up
                    if (step == 4) {
                        // do action

                            armed = false;
                            tracking = false;
                            step = 0;
                        // Resets the code to the start, flips the switch and shows the new state.
                        switchOn = !switchOn;
                        Toast.makeText(HSingApplication.getInstance(), switchOn? "open":"close", Toast.LENGTH_SHORT).show();
                    }

                } else if (armed) {
                    // check that the end point is in lower right
                    if ((y > getHeight() / 2) && (x > getWidth() / 2)) {
                        tracking = true;
                    }
                } else { // not armed
                    // Ending the first stroke in the lower left arms the view.
                    if ((y > getHeight() / 2) && (x < getWidth() / 2)) {
                        armed = true;
                    }
                }
                break;
        }

        return true;
    }
}
