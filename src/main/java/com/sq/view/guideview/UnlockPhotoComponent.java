/*
 * Supplies an unlock-photo guide bubble whose text has the count from the constructor formatted
 * into a string resource. The getters return constant placement values.
 */
package com.sq.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;

public class UnlockPhotoComponent implements Component {
    /**
     * Read only in getView, so changing it afterwards does not update a view that has already been
     * built.
     */
    public int count;

    public UnlockPhotoComponent(int count) {
        this.count = count;
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.view_unlock_photo_guide, null);
        TextView textView = root.findViewById(R.id.tv_upload_photo_tip);
        // The count is formatted into the string resource at view-creation time. For example, a
        // count of 3 is inserted wherever the resource places its argument.
        textView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.unlock_photo_guide), count));
        return root;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getYOffset() {
        return 5;
    }

    @Override
    public int getXOffset() {
        return 5;
    }
}
