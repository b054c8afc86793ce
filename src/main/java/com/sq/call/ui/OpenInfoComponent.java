/*
 * Guide-view component that shows a one-line description with a triangle pointer of 10 by 12 dp
 * drawn in color_871fff, placed with anchor 2, fit position 32 and no offset.
 */
package com.sq.call.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sq.TriangleDrawable;
import com.sq.view.guideview.Component;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class OpenInfoComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.call_layout_open_info, null);
        TextView t = view.findViewById(R.id.tvDesc);
        // The indicator view returned here is cast to ImageView, so the layout's ivIndicator has
        // to be an ImageView.
        View ivIndicator = LabelTextBinder.setTextAndFindView(R.string.public_for_a_minute, t, view, R.id.ivIndicator);
        ((ImageView) ivIndicator).setImageDrawable(new TriangleDrawable(ViewUtil.dp2px(10.0F), ViewUtil.dp2px(12.0F), ContextCompat.getColor(HSingApplication.getInstance(), R.color.color_871fff), 0));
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
        return 0;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }
}
