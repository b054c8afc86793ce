/*
 * Supplies the face-to-face guide layout with its tip text for a Guide, placed below the target
 * (anchor 4) and centred on it horizontally (fit 16), with no extra offset.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

/**
 * Face-to-face tip shown below its tab, centred on it.
 */
public class Face2FaceComponent implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_face2face_guide, null);
        TextView textView = root.findViewById(R.id.tv_guide);
        textView.setText(HSingApplication.getStringRes(R.string.face2face_guide));
        return root;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getAnchor() {
        // Below means the view's top sits on the bottom edge of the target rectangle, padding
        // included.
        return 4;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getXOffset() {
        return 0;
    }
}
