/*
 * Shows one room rank line at a time and rotates it through the daily, week and month texts with a
 * vertical scroll. An endlessly repeating 5 s ValueAnimator drives scrollTo on the text view.
 * While the text is scrolled out of sight its content is replaced and it is hidden, then it is
 * shown again as it scrolls back in. The animator runs only while the view is attached.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class ScrollRoomRankView extends RelativeLayout {

    public ScrollRoomRankView(Context context) {
        this(context, null);
    }

    public ScrollRoomRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRoomRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run before this body, so scrollAnimator already exists here.
        scrollAnimator.setDuration(5000);
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (titleView != null) {
                    // once scrolled out, switch to the next rank text and hide until it scrolls back in
                    if (value > ViewUtil.dp2px(30) && titleView.getVisibility() == VISIBLE) {
                        if (titleView.getText().toString().startsWith(HSingApplication.getStringRes(R.string.daily_rank))) {
                            titleView.setText(weekText);
                        } else if (titleView.getText().toString().startsWith(HSingApplication.getStringRes(R.string.week_rank))) {
                            titleView.setText(monthText);
                        } else if (titleView.getText().toString().startsWith(HSingApplication.getStringRes(R.string.month_rank))) {
                            titleView.setText(dailyText);
                        }
                        titleView.setVisibility(INVISIBLE);
                    } else if (value <= -ViewUtil.dp2px(30) && titleView.getVisibility() == INVISIBLE) {
                        titleView.setVisibility(VISIBLE);
                    }
                    titleView.scrollTo(0, value);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tv_room_rank_text);
        titleView.setText(dailyText);
    }

    /**
     * Only the stored strings change; the shown text picks up the new numbers at its next swap.
     */
    public void setRanks(int day, int week, int month) {
        dailyText = HSingApplication.getStringRes(R.string.daily_rank) + Utils.formatRank(day);
        weekText = HSingApplication.getStringRes(R.string.week_rank) + Utils.formatRank(week);
        monthText = HSingApplication.getStringRes(R.string.month_rank) + Utils.formatRank(month);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollAnimator != null) {
            scrollAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollAnimator != null) {
            scrollAnimator.end();
        }
    }

    private TextView titleView;
    private String dailyText = HSingApplication.getStringRes(R.string.daily_rank);
    private String weekText = HSingApplication.getStringRes(R.string.week_rank);
    private String monthText = HSingApplication.getStringRes(R.string.month_rank);
    /**
     * Twelve keyframes give eleven equal steps of about 455 ms in the 5 s cycle: the text rests at
     * 0 for four steps, scrolls up 40 dp, sweeps to 40 dp below, returns to 0 and rests for four
     * more.
     */
    private ValueAnimator scrollAnimator = ValueAnimator.ofInt(0, 0, 0, 0, 0, ViewUtil.dp2px(40), -ViewUtil.dp2px(40), 0, 0, 0, 0, 0);
}
