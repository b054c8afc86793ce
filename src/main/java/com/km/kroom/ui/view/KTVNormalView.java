/*
 * Panel shown when no one is singing. It builds a title with icon images on both sides of the KTV
 * label and shows a hint and a sing button. Its close button hides the KTV panel through
 * KRoomPresenter. setWaitingState switches between the waiting text and the idle invitation.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.base.richmedia.span.RichImageSpan;
import com.km.kroom.KRoomPresenter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;

/**
 * 非演唱状态
 */
public class KTVNormalView extends FrameLayout {
    public TextView descView;   /* 提醒文本 */
    public TextView actionView; /* 演唱按钮 */
    public ImageView closeView;

    public KTVNormalView(@NonNull Context context) {
        super(context);
    }

    public KTVNormalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KTVNormalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls from outside are dropped, so the panel itself never gets a click listener. The close
     * button's listener is set directly on closeView.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // 只允许内部设置点击事件，不允许外部设置点击事件
    }

    /**
     * True shows the waiting text and hides the close and sing buttons. False shows the sing
     * button and the default hint but leaves closeView's visibility unchanged, so it stays hidden
     * after a true call.
     */
    public void setWaitingState(boolean b) {
        if (b) {
            this.descView.setText(HSingApplication.getStringRes(R.string.waiting_play));
            this.closeView.setVisibility(View.GONE);
            this.actionView.setVisibility(View.GONE);
        } else {
            this.actionView.setVisibility(View.VISIBLE);
            this.descView.setText(HSingApplication.getStringRes(R.string.ktv_desc_1));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflate(this.getContext(), R.layout.kroom_layout_ktv_normal, this);
        TextView titleView = this.findViewById(R.id.tvTitle);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Title text is " " (left icon), " ", the localized KTV label, " ", then " " (right icon).
        // Each icon is drawn by a RichImageSpan laid over a one-space placeholder.
        stringBuilder.append(" ");
        RichImageSpan leftRichSpan = new RichImageSpan(HSingApplication.getInstance(), R.drawable.kroom_ktv_icon_topic_left, 4);
        // Exclusive-exclusive keeps text appended after the placeholder out of the icon span.
        stringBuilder.setSpan(leftRichSpan, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" ");
        stringBuilder.append(HSingApplication.getStringRes(R.string.ktv));
        stringBuilder.append(" ");
        SpannableString rightRichSpan = SpannableString.valueOf(" ");
        RichImageSpan richSpan = new RichImageSpan(HSingApplication.getInstance(), R.drawable.kroom_ktv_icon_topic_right, 4);
        rightRichSpan.setSpan(richSpan, 0, rightRichSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(rightRichSpan);
        titleView.setText(stringBuilder);

        this.descView = this.findViewById(R.id.tvDesc1);
        this.descView.setText(HSingApplication.getStringRes(R.string.ktv_desc_1));
        TextView tvDesc2 = this.findViewById(R.id.tvDesc2);
        tvDesc2.setText(HSingApplication.getStringRes(R.string.ktv_desc_2));
        this.actionView = this.findViewById(R.id.tvAction);
        this.actionView.setText(HSingApplication.getStringRes(R.string.ktv_sing));
        this.closeView = this.findViewById(R.id.ivClose);
        this.closeView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Hides the KTV panel through the presenter, then reports the click to analytics.
                KRoomPresenter.getInstance().setKtvVisible(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
