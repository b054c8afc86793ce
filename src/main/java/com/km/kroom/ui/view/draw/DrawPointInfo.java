/*
 * Holds one touch sample passed from DrawView to Draw: the point, the action (DrawView uses 1 for
 * down, 2 for move, 3 for up), type, stroke width, color, and an elapsed-realtime timestamp taken
 * when the object is built.
 */
package com.km.kroom.ui.view.draw;

import android.os.SystemClock;

import com.quavovo.hsing.utils.ViewUtil;

public class DrawPointInfo {

    public final static int smallStrokeSize = ViewUtil.dp2px(1.5f);
    public final static int largeStrokeSize = ViewUtil.dp2px(15.0f);

    public float pointX;
    public float pointY;
    public int type;
    public long timestamp = SystemClock.elapsedRealtime();
    public byte action;
    public float strokeWidth;
    public int color;

    public DrawPointInfo(float x, float y, int canvasWidth, int canvasHeight) {
        this.pointX = x ;
        this.pointY = y ;
    }

    public DrawPointInfo() {
    }
}
