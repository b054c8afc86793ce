/*
 * Supplies a private-album guide bubble whose text comes from a string resource, with constant
 * placement values and no state of its own.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class PrivateAlbumComponent implements Component {

    /**
     * Holds nothing, so each getView call builds a fresh, independent view.
     */
    public PrivateAlbumComponent() {
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_private_album_guide, null);
        TextView textView = root.findViewById(R.id.tv_guide);
        textView.setText(HSingApplication.getStringRes(R.string.private_album_guide));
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
        // Unlike most siblings here, the X offset is negative. It is returned unchanged to the
        // caller.
        return -29;
    }
}
