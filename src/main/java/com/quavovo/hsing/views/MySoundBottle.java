/*
 * Composite view built in code: a play toggle, a frame-animated wave image, a trailing arrow, and
 * a full-size hint text. setHasSound switches between showing the first three and showing only the
 * hint. setOnControlListent must be called before the toggle or the whole view reacts to clicks.
 * The toggle then starts or stops the wave's frame animation and reports play or stop, and a click
 * on the rest of the view reports an arrow click. An inner image span draws an inline icon in the
 * hint, vertically centred on the text.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.utils.ViewUtil;

public class MySoundBottle extends RelativeLayout {
    private ImageView soundButton, arrowView;
    private AudioWaveView waveView;
    private TextView hintText;

    public MySoundBottle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySoundBottle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context) {
        soundButton = new ImageView(context);
        soundButton.setId(R.id.iv_sound_play);
        soundButton.setImageResource(R.drawable.selector_personal_center_page_button_open);
        // The play button is a 29 dp square, 20 dp in from the start, vertically centred.
        LayoutParams params = new LayoutParams(ViewUtil.dp2px(29), ViewUtil.dp2px(29));
        params.setMarginStart(ViewUtil.dp2px(20));
        params.addRule(CENTER_VERTICAL);
        addView(soundButton, params);

        waveView = new AudioWaveView(context);
        waveView.setId(R.id.audio_wave_view);
        waveView.setScaleType(ImageView.ScaleType.FIT_XY);
        waveView.setPadding(0, ViewUtil.dp2px(8), 0, ViewUtil.dp2px(8));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_VERTICAL);
        // The wave fills the space between 64 dp from the start and 47 dp from the end, clearing
        // the button and the arrow.
        params.setMarginStart(ViewUtil.dp2px(64));
        params.setMarginEnd(ViewUtil.dp2px(47));
        addView(waveView, params);

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.personal_center_page_button_right_arrow_white);
        params = new LayoutParams(ViewUtil.dp2px(12), ViewUtil.dp2px(12));
        params.setMarginEnd(ViewUtil.dp2px(20));
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_END);
        addView(arrowView, params);

        hintText = new TextView(context);
        String text = "點擊  " + "替換";
        int textLength = text.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // the last two characters are replaced by the play icon
        spannableStringBuilder.setSpan(new CustomImageSpan(getContext(), R.drawable.personal_center_page_button_open, 2), textLength - 2, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("  錄製屬於你的聲音瓶");
        hintText.setText(spannableStringBuilder);
        hintText.setGravity(Gravity.CENTER);
        hintText.setBackgroundResource(R.drawable.record_sound_background);
        // Hidden at first; setHasSound(false) brings it up over the whole view.
        hintText.setVisibility(GONE);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 14.0F);
        hintText.setTextColor(this.getResources().getColor(R.color.pure_white));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(hintText, params);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // From API 21, the view gets a 6 dp shadow and is clipped to a rectangle of its measured
        // size. The outline reads the measured size each time it is asked for.
        if(Build.VERSION.SDK_INT >= 21) {
            setElevation(ViewUtil.dp2px(6));
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRect(0, 0, getMeasuredWidth(), getMeasuredHeight());
                }
            });
        }
    }

    public void setOnControlListent(final onControlListent listener) {
        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state holds the play/stop toggle. The first click selects the
                // button and starts play.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    listener.onPlay();
                    startWaveAnimation();
                } else {
                    listener.onStop();
                    stopWaveAnimation();
                }
            }
        });
        // Clicks on the container itself, outside the play button, report an arrow click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onArrowClick();
            }
        });

    }

    /**
     * true shows the player controls and hides the hint; false does the reverse.
     */
    public void setHasSound(boolean flag){
        if(flag){
            hintText.setVisibility(GONE);
            soundButton.setVisibility(VISIBLE);
            arrowView.setVisibility(VISIBLE);
            waveView.setVisibility(VISIBLE);
        }else {
            hintText.setVisibility(VISIBLE);
            soundButton.setVisibility(GONE);
            arrowView.setVisibility(GONE);
            waveView.setVisibility(GONE);
        }
    }

    public void setSrc(int resId) {
        waveView.setImageResource(resId);
    }

    private void stopWaveAnimation(){
        AnimationDrawable frameAnimation = null;
        try {
            // A drawable that is not an AnimationDrawable fails the cast, is printed, and leaves
            // the animation untouched.
            frameAnimation = (AnimationDrawable) waveView.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    /**
     * Has an effect only if setSrc gave the wave an animation drawable.
     */
    private void startWaveAnimation(){
        AnimationDrawable frameAnimation = null;
        try {
            frameAnimation = (AnimationDrawable) waveView.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (frameAnimation != null) {
            frameAnimation.start();
        }
    }

    /**
     * Image span that draws its drawable centred on the text line and reports font metrics that
     * make room for it.
     */
    class CustomImageSpan extends ImageSpan {
        private int alignMode= ALIGN_CENTER;
        public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
            super(context, resourceId, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            // Default placement puts the drawable's bottom on the line bottom; baseline alignment
            // then lifts it by the descent.
            int transY = bottom - b.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= metricsInt.descent;
            } else if (mVerticalAlignment == alignMode) {
                // Centres on the midpoint between ascent and descent. Example: baseline 40, ascent
                // -30, descent 8 gives a midpoint of 29. A 24 px drawable then starts at 17.
                transY = (y + metricsInt.descent + y + metricsInt.ascent) / 2
                        - b.getBounds().bottom / 2;
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // Shifts the box up by a quarter of the font height. Example: font height 40 and
                // drawable height 24 give ascent -22 and descent 2.
                int centerY = fontHeight / 4;
                int halfDrHeight = drHeight / 2;
                fm.ascent = -(halfDrHeight + centerY);
                fm.top = fm.ascent;
                fm.bottom = halfDrHeight - centerY;
                fm.descent = fm.bottom;
            }
            // The width reported for the span is the drawable's right bound.
            return rect.right;
        }
    }

    public interface onControlListent {
        void onPlay();

        void onStop();

        void onArrowClick();
    }

}
