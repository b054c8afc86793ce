/*
 * Content for the loading dialog: a frame-animated icon with an optional message on a black
 * background. startLoading and stopLoading show or hide the whole view around the animation.
 * showError swaps the icon for the load-fail message. initView must run first, either through the
 * no-attrs constructor or after XML inflation.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;

public class LoadingDialogView extends RelativeLayout implements View.OnClickListener {


    private ImageView loadingIcon;
    private TextView loadingText;

    private View contentLayout;
    private AnimationDrawable frameAnimation;


    public LoadingDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingDialogView(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, this);
        contentLayout = findViewById(R.id.loading_layout);
        // Starts without a background, so the bare spinner has no box; setText adds the dark
        // background once a message appears.
        contentLayout.setBackgroundDrawable(null);
        loadingIcon = (ImageView) findViewById(R.id.loading_iv);
        loadingText = (TextView) findViewById(R.id.loading_tv);
        // The icon's background in the layout must be an animation-list drawable, or this cast
        // fails.
        frameAnimation = (AnimationDrawable) loadingIcon.getBackground();

        // Setting a listener makes the view clickable, so it consumes taps that would otherwise
        // reach views beneath it.
        setOnClickListener(this);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        loadingIcon.setVisibility(VISIBLE);
        frameAnimation.start();


    }

    public void stopLoading() {
        setVisibility(GONE);
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    /**
     * Stops the animation and shows the load-failed message in its place.
     */
    public void showError() {
        setVisibility(VISIBLE);
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        loadingIcon.setVisibility(GONE);
        setText(getContext().getString(R.string.load_fail));
    }

    /**
     * Any message, including the error text, turns on the black rounded background.
     */
    public void setText(String msg) {
        contentLayout.setBackgroundResource(R.drawable.shape_loading_bg_black);
        loadingText.setVisibility(VISIBLE);
        loadingText.setText(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }

    }
}
