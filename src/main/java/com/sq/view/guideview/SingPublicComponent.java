/*
 * Supplies a public-singing guide bubble: getView inflates its layout and sets tv_guide from a
 * string resource, and the getters return constant placement values.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class SingPublicComponent implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_sing_public_fast_guide, null);
        TextView textView = root.findViewById(R.id.tv_guide);
        textView.setText(HSingApplication.getStringRes(R.string.sing_fast_guide_public));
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
        // Combines a nonzero Y offset of 48 with a negative X offset of -23. Both are returned
        // unchanged to the caller.
        return 48;
    }

    @Override
    public int getXOffset() {
        return -23;
    }
}
