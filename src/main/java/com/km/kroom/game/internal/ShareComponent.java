/*
 * Builds the share tip for the draw game's guide. d inflates a text view with the share string; on
 * tap it asks the delegate's view to share, then calls b on the delegate's guide and drops it. a
 * returns 1 in right-to-left layouts and 3 otherwise, and the other getters return fixed values.
 */
package com.km.kroom.game.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.view.guideview.Component;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;

public class ShareComponent implements Component {
    public DrawViewDelegate delegate;

    public ShareComponent(DrawViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int a() {
        return Utils.isRtl() ? 1 : 3;
    }

    @Override
    public View d(LayoutInflater inflater) {
        TextView textView = (TextView) inflater.inflate(R.layout.kroom_draw_shape_tip, null);
        textView.setText(HSingApplication.getStringRes(R.string.kroom_draw_share_tip));

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With a null delegate the tap does nothing except the click tracking.
                if (delegate != null) {
                    delegate.view.onShareClicked();
                    if (delegate.guide != null) {
                        delegate.guide.b();
                        // Clearing guide after b means a later tap still shares but skips this
                        // block.
                        delegate.guide = null;
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return textView;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public int e() {
        return 16;
    }

    @Override
    public int c() {
        return -10;
    }
}
