/*
 * Supplies a fixed guide bubble: getView inflates a layout and sets its tv_guide text from a
 * string resource, and the four getters return constant placement values to the Component caller.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class PlayComponent implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        // Inflating with a null parent leaves the view unattached until the caller adds it.
        View root = layoutInflater.inflate(R.layout.view_play_fast_guide, null);
        TextView textView = root.findViewById(R.id.tv_guide);
        textView.setText(HSingApplication.getStringRes(R.string.play_fast_guide));
        return root;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getAnchor() {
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
