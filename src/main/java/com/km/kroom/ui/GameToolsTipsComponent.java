/*
 * A guide-overlay tip showing a game-tools hint with an inline icon and a triangular pointer;
 * tapping it opens the room's game tools. The guide library takes the view and the fixed placement
 * values from the Component methods.
 */
package com.km.kroom.ui;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.km.base.richmedia.span.RichImageSpan;
import com.km.kroom.KRoomPresenter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.TriangleDrawable;
import com.sq.view.guideview.Component;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class GameToolsTipsComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.kroom_layout_game_tools_tips, null);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        SpannableStringBuilder stringBuilder = SpannableStringBuilder.valueOf(HSingApplication.getStringRes(R.string.playing_games_together));
        // A single-space string carries the image span, so the icon is appended to the text as one
        // character. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from spreading over text inserted at
        // its edges.
        SpannableString imageText = new SpannableString(" ");
        imageText.setSpan(new RichImageSpan(HSingApplication.getInstance(), R.drawable.kroom_paly_game, 4), 0, imageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(imageText);
        tvDesc.setText(stringBuilder);
        ImageView ivIndicator = view.findViewById(R.id.ivIndicator);
        // The pointer is drawn in code from 10 dp and 8 dp sizes converted to pixels and the tip's
        // colour resource, so no image asset is needed.
        ivIndicator.setImageDrawable(new TriangleDrawable(ViewUtil.dp2px(10.0F), ViewUtil.dp2px(8.0F), ContextCompat.getColor(HSingApplication.getInstance(), R.color.color_896ef8), 0));
        // The whole tip view is the click target, not just the text or the icon.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                KRoomPresenter.getInstance().openGameTools();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -5;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }
}
