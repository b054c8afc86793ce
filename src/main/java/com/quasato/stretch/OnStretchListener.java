/*
 * Callbacks reporting a stretch reset, a move to a position, or scaling.
 */
package com.quasato.stretch;

public interface OnStretchListener {
    void onStretchReset(int position);

    void onStretchMoved(int position, int hScale);

    void onStretchScaled(int hScale, int vScale);
}
