/*
 * Holds a LinearLayout's top and bottom divider lines, looked up by id. When inflated, the lookup
 * runs in onFinishInflate after the children are added. The context-only constructor looks them up
 * straight away, when there are no children yet, so both stay null.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.km.live.R;

public class DividerView extends LinearLayout {

    private View topLine;
    private View bottomLine;

    /**
     * Used by inflation; initViews waits for onFinishInflate because the children don't exist yet.
     */
    public DividerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerView(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        topLine = findViewById(R.id.divider_top_line);
        bottomLine = findViewById(R.id.divider_bottom_line);
    }
}
