/*
 * Supplies a recommendation guide bubble: getView inflates its layout and sets tv_guide from a
 * string resource, and the getters return fixed placement values.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class RecomComponent implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        // Inflated with a null parent, so the caller is responsible for attaching the returned
        // view.
        View root = layoutInflater.inflate(R.layout.view_recom_fast_guide, null);
        TextView textView = root.findViewById(R.id.tv_guide);
        textView.setText(HSingApplication.getStringRes(R.string.recom_fast_guide));
        return root;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getXOffset() {
        return -10;
    }
}
