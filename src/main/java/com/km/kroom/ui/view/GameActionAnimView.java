/*
 * Plays a like animation. Each showLikeUser call shows this layout and starts the Lottie
 * animation. It also adds a row with the user's avatar and a formatted "liked" text to a linear
 * container. The row fades in over 500 ms and, after 1500 ms, fades out over 1000 ms and is
 * removed. Rows from several calls can sit in the container at once. When the Lottie animation
 * ends, the whole view turns invisible and all rows are removed.
 */
package com.km.kroom.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

public class GameActionAnimView extends RelativeLayout {

    public LottieAnimationView lottieView;
    public LinearLayout container;

    public GameActionAnimView(Context context) {
        super(context);
        init();
    }

    public GameActionAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameActionAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so the layout is inflated into this view and the Lottie end
     * listener is registered once per instance. container and lottieView are only usable after it
     * runs.
     */
    public void init() {
        inflate(getContext(), R.layout.kroom_layout_game_tools_anim, this);
        container = findViewById(R.id.llEvaluate);
        lottieView = findViewById(R.id.lavEvaluate);
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE rather than GONE keeps the view's layout space, so the surrounding
                // layout does not shift when the animation finishes.
                setVisibility(INVISIBLE);
                // Drops every row still on screen, including rows whose delayed fade-out has not
                // run yet.
                container.removeAllViews();
            }
        });
    }

    /**
     * 点赞
     */

    public void showLikeUser(String nick, String avatar) {
        setVisibility(VISIBLE);
        lottieView.playAnimation();
        // Inflated against the container for its layout params but not attached, so the addView
        // below adds it exactly once.
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.kroom_layout_game_tools_anim_user, container, false);
        RoundImageView ivAvatar = itemView.findViewById(R.id.ivEvaluationAvatar);
        TextView textView = itemView.findViewById(R.id.tvEvaluationName);
        textView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.liked_this_question), nick));
        ImageLoader.Holder.INSTANCE.loader.displayImage(avatar, ivAvatar);
        container.addView(itemView);
        ViewPropertyAnimatorCompat vpaCompat1 = ViewCompat.animate(itemView);
        vpaCompat1.setInterpolator(new LinearInterpolator());
        vpaCompat1.alpha(1f);
        vpaCompat1.setDuration(500);
        vpaCompat1.start();
        // The delay is counted from the fade-in start. The row reaches full opacity at 500 ms,
        // stays until 1500 ms, then fades for 1000 ms, about 2500 ms in all.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 动画结束之后移除
                ViewPropertyAnimatorCompat vpaCompat2 = ViewCompat.animate(itemView);
                vpaCompat2.setInterpolator(new LinearInterpolator());
                vpaCompat2.alpha(0f);
                vpaCompat2.setDuration(1000);
                vpaCompat2.setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // view is the animated row. If the Lottie end handler already cleared the
                        // container, removeView finds no such child and does nothing.
                        container.removeView(view);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                });
                vpaCompat2.start();

            }
        }, 1500);
    }



    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放资源
        container.removeAllViews();
    }


    public static class AnimInfo {

    }
}
