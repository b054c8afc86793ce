/*
 * Supplies a video pair-orders guide bubble: getView inflates its layout and sets tv_guide from a
 * string resource. Its fit position depends on layout direction, while the other placement values
 * are constant.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;

public class VideoPairOrdersComponent implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_video_pair_orders_fast_guide, null);
        TextView textView = root.findViewById(R.id.tv_guide);
        textView.setText(HSingApplication.getStringRes(R.string.video_pair_orders_guide));
        return root;
    }

    @Override
    public int getFitPosition() {
        String language = Constants.LANGUAGE;
        // Evaluated on every call: 16 when Utils.isRtl() reports right-to-left, otherwise 48. A
        // direction change therefore affects the next placement.
        return Utils.isRtl() ? 16 : 48;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getYOffset() {
        // Negative Y offset of -6, paired with an X offset of 12. Both are returned unchanged.
        return -6;
    }

    @Override
    public int getXOffset() {
        return 12;
    }
}
