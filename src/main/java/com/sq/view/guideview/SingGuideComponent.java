/*
 * Supplies a start-singing guide bubble: getView inflates its own layout and sets tv_guide from a
 * string resource, and the getters return fixed placement values.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class SingGuideComponent implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_sing_guide, null);
        TextView textView = root.findViewById(R.id.tv_guide);
        textView.setText(HSingApplication.getStringRes(R.string.sing_fast_guide_start));
        return root;
    }

    @Override
    public int getFitPosition() {
        // Returns 48 here, whereas most siblings return 32, and it pairs with the largest Y offset
        // in this group.
        return 48;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getYOffset() {
        return 63;
    }

    @Override
    public int getXOffset() {
        return 23;
    }
}
