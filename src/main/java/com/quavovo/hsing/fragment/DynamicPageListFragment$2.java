/*
 * Builds a small menu with a report entry and a share entry, each with a start-side icon and a
 * localized label, and implements Component by supplying that view along with anchor, offset and
 * fit values. The anchor depends on the layout direction, while the offsets and fit value are
 * constants.
 */
package com.quavovo.hsing.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.view.guideview.Component;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;

public class DynamicPageListFragment$2 implements Component {

    @Override
    public int getAnchor() {
        // The anchor value differs between right-to-left and left-to-right layouts, so the menu
        // can sit on the mirrored side.
        return Utils.isRtl() ? 3 : 1;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so the returned view is not attached here and the layout's root
        // parameters are not applied by a parent.
        View view = inflater.inflate(R.layout.moment_layout_more, null);
        TextView tvReport = view.findViewById(R.id.tvReport);
        // The relative variant puts the icon at the start edge, which is the left in left-to-right
        // layouts and the right in right-to-left layouts.
        tvReport.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
        tvReport.setText(HSingApplication.getStringRes(R.string.report));
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                throw null;
            }
        });
        TextView tvShare = view.findViewById(R.id.tvShare);
        tvShare.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_share, 0, 0, 0);
        tvShare.setText(HSingApplication.getStringRes(R.string.share));
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                throw null;
            }
        });
        return view;
    }

    @Override
    public int getXOffset() {
        return -10;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }
}
