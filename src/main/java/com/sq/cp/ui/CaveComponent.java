/*
 * Builds one piece of a guide-view overlay: a tip whose text comes from the string resource given
 * to the constructor, plus the fixed anchor, offset and fit values the guide view reads to place
 * it.
 */
package com.sq.cp.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.sq.view.guideview.Component;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class CaveComponent implements Component {
    public int descResId;
    public CaveComponent(int id) {
        descResId = id;
    }
    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so tvDesc's layout params come from its own parent inside the
        // layout, which must produce margin params for the cast below.
        View view = inflater.inflate(R.layout.cp_layout_cp_cave, null);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        tvDesc.setText(HSingApplication.getStringRes(descResId));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvDesc.getLayoutParams();
        // Only the ring description gets a 267dp box shifted 70dp from the start edge; any other
        // text is 158dp wide and keeps the layout's margin.
        if (descResId == R.string.cp_cave_ring_desc) {
            layoutParams.width = ViewUtil.dp2px(267f);
            layoutParams.setMarginStart(ViewUtil.dp2px(70f));
            tvDesc.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = ViewUtil.dp2px(158f);
            tvDesc.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -5;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }
}
