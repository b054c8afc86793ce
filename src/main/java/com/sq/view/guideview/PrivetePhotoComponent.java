/*
 * Supplies a private-photo guide bubble: getView inflates its layout, sets the tip from a string
 * resource, and the getters return constant placement values.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class PrivetePhotoComponent implements Component {

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_privete_photo_guide, null);
        // Looks up tv_private_photo_tip rather than tv_guide, so the layout must contain that id,
        // or findViewById returns null and setText throws.
        TextView textView = root.findViewById(R.id.tv_private_photo_tip);
        textView.setText(HSingApplication.getStringRes(R.string.privete_photo_guide));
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
