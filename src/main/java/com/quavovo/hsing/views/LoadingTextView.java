/*
 * Vertical icon-over-text indicator whose two children are built in code; it stays hidden until
 * showLoading. showLoading makes it visible and runs the set_progressbar animation on the icon.
 * hideLoading hides it and clears that animation. The text and icon setters need initView to have
 * run.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * 显示加载动画
 */
public class LoadingTextView extends LinearLayout {

    private TextView textView;
    private ImageView iconView;

    /**
     * The XML constructors leave child creation to onFinishInflate.
     */
    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Starts hidden; only showLoading makes it visible.
        setVisibility(GONE);

        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;

        iconView.setLayoutParams(iconParams);
        addView(iconView);
        
        textView = new TextView(getContext());
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Puts 12dp of space between the icon and the text.
        textParams.topMargin = ViewUtil.dp2px(getContext(), 12);
        textView.setLayoutParams(textParams);
        addView(textView);


    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(CharSequence cs) {
        textView.setText(cs);
    }

    /**
     * Resolves the string through the application's getStringRes rather than through this view's
     * context.
     */
    public void setText(int resId) {
        textView.setText(HSingApplication.getStringRes(resId));
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setImageSrc(int resId) {
        iconView.setImageResource(resId);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // The animation is loaded anew on each call, so calling this again restarts it.
        Animation animation  = AnimationUtils.loadAnimation(getContext(), R.anim.set_progressbar);
        iconView.startAnimation(animation);
    }

    public void hideLoading() {
        setVisibility(GONE);
        iconView.clearAnimation();
    }

}
