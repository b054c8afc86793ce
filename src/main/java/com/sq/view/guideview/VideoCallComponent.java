/*
 * Supplies a video-call guide bubble by reusing the private-photo layout with a different string.
 * It holds no state and has constant placement values.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class VideoCallComponent implements Component {

    public VideoCallComponent() {
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        // Shares the layout and tv_private_photo_tip view with the private-photo component, so
        // changing that layout changes both bubbles.
        View root = layoutInflater.inflate(R.layout.view_privete_photo_guide, null);
        TextView textView = root.findViewById(R.id.tv_private_photo_tip);
        textView.setText(HSingApplication.getStringRes(R.string.video_call));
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
        return 0;
    }
}
