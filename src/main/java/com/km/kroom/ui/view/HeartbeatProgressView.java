/*
 * Draws a rounded gradient progress bar with a frame drawable over it and a count label centred on
 * top, with a leading icon, all built in code. Children are added bar first, frame second, label
 * last, so the label draws above the rest. The bar's layout params and the label are exposed as
 * public fields. This class sets no progress width or count text itself.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class HeartbeatProgressView extends ConstraintLayout {
    public ConstraintLayout.LayoutParams progressParams;
    public TextView countView;
    public View progressBar;

    public HeartbeatProgressView(@NonNull Context context) {
        super(context);
        init();
    }

    public HeartbeatProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartbeatProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Insets every child 3dp from the left and right edges, the full-size frame included.
        int padding = ViewUtil.dp2px(3);
        setPadding(padding, 0, padding, 0);
        // Both sizes are 0, meaning match constraint. With all four edges tied to the parent, the
        // bar fills the padded area. The zero horizontal bias pins the bar to the start edge if
        // its width is later set to a fixed value, so it grows from the start side.
        progressParams = new ConstraintLayout.LayoutParams(0, 0);
        progressParams.horizontalBias = 0f;
        progressParams.startToStart = ConstraintSet.PARENT_ID;
        progressParams.endToEnd = ConstraintSet.PARENT_ID;
        progressParams.topToTop = ConstraintSet.PARENT_ID;
        progressParams.bottomToBottom = ConstraintSet.PARENT_ID;
        progressBar = new View(getContext());
        BGUtil.create(progressBar).buildBackground(new int[]{Color.parseColor("#99CE4CFC"), Color.parseColor("#99A136FF")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.dp2px(15), 0, 0);
        addView(progressBar, progressParams);

        // Frame drawable laid over the bar at full size.
        View topView = new View(getContext());
        ConstraintLayout.LayoutParams topParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        topView.setBackgroundResource(R.drawable.kroom_heartbeat_progress_top);
        addView(topView, topParams);
        countView = new TextView(getContext());
        // Small single-line label, cut with an ellipsis at the end, with font padding off so the
        // text sits tightly.
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        countView.setSingleLine();
        countView.setEllipsize(TextUtils.TruncateAt.END);
        countView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
        countView.setCompoundDrawablePadding(ViewUtil.dp2px(1.67f));
        countView.setIncludeFontPadding(false);
        countView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kroom_heartbeat_count_icon, 0, 0, 0);
        // Wrap size with all four edges tied to the parent centres the label both ways.
        ConstraintLayout.LayoutParams countParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        countParams.startToStart = ConstraintSet.PARENT_ID;
        countParams.bottomToBottom = ConstraintSet.PARENT_ID;
        countParams.topToTop = ConstraintSet.PARENT_ID;
        countParams.endToEnd = ConstraintSet.PARENT_ID;
        addView(countView, countParams);
    }

}
