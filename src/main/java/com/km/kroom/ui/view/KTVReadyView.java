/*
 * Prompt shown before a singer starts. It inflates its layout, sets the fixed lead-singer prompt
 * text and exposes the avatar, frame and name views for callers to fill. fadeOutAnimation fades
 * the view out in 200 ms and then sets it GONE; nothing here starts it.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.quavovo.hsing.HSingApplication;

import de.hdodenhof.circleimageview.CircleImageView;

public class KTVReadyView extends FrameLayout {
    public TextView readyDescView; /* 即将演唱提醒 */
    public TextView userNameView;  /* 用户名称 */
    public CircleImageView avatarView;         /* 头像 */
    public SVGAImageView avatarFrameView;      /* 头像框 */
    /**
     * Runs from full to zero opacity; its duration and listener are attached in onFinishInflate.
     */
    public AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);

    public KTVReadyView(@NonNull Context context) {
        super(context);
    }

    public KTVReadyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KTVReadyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflate(this.getContext(), R.layout.kroom_layout_ktv_ready, this);
        this.avatarView = this.findViewById(R.id.ivAvatar);
        this.avatarFrameView = this.findViewById(R.id.svgaAvatar);
        readyDescView = this.findViewById(R.id.tvReadyDesc);
        userNameView = this.findViewById(R.id.tvUserName);

        this.readyDescView.setText(HSingApplication.getStringRes(R.string.lead_singer_pre));
        this.fadeOutAnimation.setDuration(200);
        this.fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade alone does not keep the view hidden after it ends; GONE hides it and
                // also removes it from layout.
                setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
