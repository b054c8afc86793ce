/*
 * Supplies the chorus text in the public fast-guide layout for a Guide, placed above its target
 * (anchor 2) and lined up from the target's start edge (32), then moved 48 dp down and 23 dp left,
 * as MaskView multiplies the offsets by the display density.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

/**
 * Public chorus guide; placed like SingPublicComponent, with the chorus text.
 */
public class ChorusPublicComponent implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_sing_public_fast_guide, null);
        TextView textView = root.findViewById(R.id.tv_guide);
        textView.setText(HSingApplication.getStringRes(R.string.chorus_fast_guide_public));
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
        return 48;
    }

    @Override
    public int getXOffset() {
        return -23;
    }
}
