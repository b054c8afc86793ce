/*
 * Supplies a singer guide bubble: getView inflates its layout and sets tv_guide from a string
 * resource, and the getters return constant placement values.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class SingerComponent implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_singer_fast_guide, null);
        TextView textView = root.findViewById(R.id.tv_guide);
        textView.setText(HSingApplication.getStringRes(R.string.singer_fast_guide));
        return root;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getAnchor() {
        // Returns anchor 4, the same value used by the play and unlock-photo components, where
        // most siblings return 2.
        return 4;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getXOffset() {
        return 10;
    }
}
