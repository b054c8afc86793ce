/*
 * Supplies the unlock-photo guide layout for a Guide, with one of two tip texts chosen by unlocked
 * when getView inflates it, placed left of the target (anchor 1) and centred on it vertically (fit
 * 16).
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

/**
 * Tip to the left of the album preview button, telling whether the private photos are unlocked.
 */
public class LeftUnlockPhotoComponent implements Component {
    /**
     * Read on each getView call, so changing it before the Guide is shown changes the text.
     */
    public boolean unlocked;

    public LeftUnlockPhotoComponent(boolean unlocked) {
        this.unlocked = unlocked;
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_unlock_photo_guide, null);
        TextView textView = root.findViewById(R.id.tv_upload_photo_tip);
        textView.setText(HSingApplication.getStringRes(unlocked
                ? R.string.left_unlock_photo_guide_unlocked : R.string.left_unlock_photo_guide_locked));
        return root;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getAnchor() {
        return 1;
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
