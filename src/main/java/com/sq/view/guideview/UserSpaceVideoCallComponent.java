/*
 * Supplies a user-space video-call guide bubble: getView inflates its layout and sets the tip from
 * a string resource, and the getters return constant placement values.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class UserSpaceVideoCallComponent implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_video_call_guide, null);
        // Uses the tv_private_photo_tip id, so the video-call layout must declare a view with that
        // id.
        TextView textView = root.findViewById(R.id.tv_private_photo_tip);
        textView.setText(HSingApplication.getStringRes(R.string.user_space_video_call));
        return root;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getYOffset() {
        // Negative Y offset, returned unchanged to the caller.
        return -5;
    }

    @Override
    public int getXOffset() {
        return 0;
    }
}
