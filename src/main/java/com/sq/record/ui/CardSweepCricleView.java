/*
 * Adds no behaviour: every constructor passes straight to SweepCricleView, so this view draws and
 * measures exactly like its parent.
 */
package com.sq.record.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class CardSweepCricleView extends SweepCricleView {

    public CardSweepCricleView(Context context) {
        super(context);
    }

    public CardSweepCricleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSweepCricleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
