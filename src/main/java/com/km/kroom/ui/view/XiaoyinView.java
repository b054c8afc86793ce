/*
 * Shows a badge made of a full-size icon, a 0–100 progress bar with its percentage drawn over it
 * near the bottom, and a countdown pill in the top corner. Every constructor builds all the
 * children in code through initViews. The countdown runs toward endTime, an elapsedRealtime
 * timestamp assigned from outside. It starts only when the view is attached with endTime above 0,
 * and then refreshes once a second while time remains. StrokeTextView is a separate text view that
 * outlines its text by drawing a stroked copy underneath.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class XiaoyinView extends FrameLayout {
    public TextView percentText;
    public TextView countdownText;
    public ImageView comeIcon;
    public ProgressBar progressBar;
    public long endTime;

    public XiaoyinView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public XiaoyinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public XiaoyinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Shared by the progress bar and the percentage text so the text sits exactly over the
        // bar: 58 dp by 13.33 dp, bottom-centered, 4.33 dp above the edge.
        LayoutParams progressParams = new LayoutParams(ViewUtil.dp2px(58f), ViewUtil.dp2px(13.33f));
        progressParams.bottomMargin = ViewUtil.dp2px(4.33f);

        percentText = new AppCompatTextView(getContext());
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.33f);
        percentText.setGravity(Gravity.CENTER);
        percentText.setTextColor(HSingApplication.getColorRes(R.color.color_10093c));
        percentText.setText("0%");
        percentText.getPaint().setFakeBoldText(true);
        progressParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        progressBar = (ProgressBar) View.inflate(getContext(), R.layout.layout_progress_bar_horizontal, null);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.kroom_xiaoyin_progress1));
        progressBar.setMax(100);
        progressBar.setProgress(0);

        comeIcon = new ImageView(getContext());
        comeIcon.setImageResource(R.drawable.kroom_xiaoyin_come);
        // Added first so the bar and the text, added after it, draw on top.
        addView(comeIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(progressBar, progressParams);
        addView(percentText, progressParams);

        countdownText = new AppCompatTextView(getContext());
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.67f);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setMinWidth(ViewUtil.dp2px(30.67f));
        countdownText.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
        countdownText.getPaint().setFakeBoldText(true);

        LayoutParams countdownParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewUtil.dp2px(13.33f));
        countdownParams.gravity = Gravity.RIGHT | Gravity.TOP;
        countdownParams.setMarginEnd(ViewUtil.dp2px(9.67f));
        countdownParams.topMargin = ViewUtil.dp2px(3f);

        BGUtil.create(countdownText)
                .solidBackground(HSingApplication.getColorRes(R.color.pure_blue_60), ViewUtil.dp2px(13.33f),
                ViewUtil.dp2px(0.67f), HSingApplication.getColorRes(R.color.color_7a68f8));
        addView(countdownText, countdownParams);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without an endTime the countdown never starts; removing before posting keeps repeated
        // attaches from running two tick chains.
        if (endTime > 0) {
            removeCallbacks(countdownTick);
            post(countdownTick);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(countdownTick);
    }

    /**
     * Shows the time left, then reschedules itself after 1000 ms only while time remains and the
     * view is attached, so the last run shows a value of zero or less and stops. It removes
     * pending copies of itself before reposting so only one chain runs.
     */
    public Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            countdownText.setText(DateUtil.formatDuration(endTime - SystemClock.elapsedRealtime()));
            if (endTime - SystemClock.elapsedRealtime() > 0 && isAttachedToWindow()) {
                removeCallbacks(countdownTick);
                postDelayed(countdownTick, 1000);
            }
        }
    };

    /**
     * Expects 0 to 100 to match the bar's max; the pattern %s%% turns 42 into "42%".
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        percentText.setText(Utils.formatString("%s%%", progress));
    }

    /**
     * The inner strokeText copies this view's text, size, gravity, layout params and bounds. It is
     * painted FILL_AND_STROKE with a 0.67 dp stroke in color_7a68f8 before the normal text, which
     * gives the text an outline.
     */
    public static class StrokeTextView extends AppCompatTextView {
        public TextView strokeText = null;

        public StrokeTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            strokeText = new TextView(context, attrs, defStyle);
        }

        @Override
        public void onDraw(Canvas canvas) {
            TextPaint paint = strokeText.getPaint();
            paint.setStrokeWidth(ViewUtil.dp2px(0.67f));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokeText.setTextColor(getResources().getColor(R.color.color_7a68f8));
            strokeText.setGravity(getGravity());
            // Drawn first so that super.onDraw paints the fill text over the stroke.
            strokeText.draw(canvas);
            super.onDraw(canvas);
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            strokeText.layout(left, top, right, bottom);
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            CharSequence currentText = strokeText.getText();
            CharSequence newText = getText();
            // Copies the text only when it changed, and asks for a redraw so the outline follows
            // the new text.
            if (currentText == null || !currentText.equals(newText)) {
                strokeText.setText(getText());
                postInvalidate();
            }
            // Measured with the same specs so both views come out the same size.
            strokeText.measure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
            strokeText.setLayoutParams(layoutParams);
            super.setLayoutParams(layoutParams);
        }

        @Override
        public void setTextSize(int unit, float size) {
            strokeText.setTextSize(unit, size);
            super.setTextSize(unit, size);
        }
    }
}
