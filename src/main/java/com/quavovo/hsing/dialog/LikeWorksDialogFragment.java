/*
 * Shows a match-result dialog that pairs the current user's avatar with likedUser's, plays an
 * entrance animation, and lets the user follow that person or skip. onViewCreated binds the views,
 * fills in text and avatars, and builds animatorSet without starting it. onResume starts the set,
 * and onStop and onDestroyView cancel the animations. likedUser must be assigned before the view
 * is created, because it is read only there and in onClick. Either button dismisses the dialog and
 * records a click, and only tv_good also subscribes to likedUser.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRoomJNI;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.model.DrawGameGradeUserItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;

public class LikeWorksDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;

    /**
     * Read only in onViewCreated and onClick. When it is null, the other avatar keeps its layout
     * image and tv_good subscribes to no one.
     */
    public DrawGameGradeUserItem likedUser;
    public BorderRoundImageView otherAvatar;
    public BorderRoundImageView myAvatar;
    public LottieAnimationView loveAnimation;
    public LottieAnimationView loveBurstAnimation;
    public TextView likeDescView;
    public TextView goView;
    public TextView goButton;
    public TextView nextButton;
    public AnimatorSet animatorSet;
    /**
     * Converted from 30dp once, at construction. It is the horizontal distance each avatar slides
     * away from the centre.
     */
    public float translationDistance = ViewUtil.dp2px(30.0F);
    public TextView followYouView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.match_fragment_like_works, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle
            savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        otherAvatar = view.findViewById(R.id.ivAvatarTa);
        myAvatar = view.findViewById(R.id.ivAvatarMe);
        loveAnimation = view.findViewById(R.id.lottielove);
        loveBurstAnimation = view.findViewById(R.id.lottieLoves);
        likeDescView = view.findViewById(R.id.tvLikeDesc);
        goView = view.findViewById(R.id.tvGo);
        followYouView = view.findViewById(R.id.tv_follow_you);
        goButton = view.findViewById(R.id.tv_good);
        nextButton = view.findViewById(R.id.tv_next);
        // Records the dialog being shown before any view setup. The buttons record their own
        // events in onClick.
        ReportUtil.recordClick(262);

        NewUserInfo newUserInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        ImageLoader imageLoader = ImageLoader.Holder.INSTANCE;
        imageLoader.loader.displayImage(newUserInfo.getAvatar(), myAvatar);
        if (likedUser != null) {
            imageLoader.loader.displayImage(likedUser.getAvatar(), otherAvatar);
        }
        followYouView.setText(HSingApplication.getStringRes(R.string.follow_you));
        goButton.setText(HSingApplication.getStringRes(R.string.good));
        nextButton.setText(HSingApplication.getStringRes(R.string.follow_next_time));
        likeDescView.setText(HSingApplication.getStringRes(R.string.kroom_draw_like_works_tip1));
        goView.setText(HSingApplication.getStringRes(R.string.kroom_draw_like_works_tip2));


        // Makes the heart Lottie view visible as soon as its playback begins. The other callbacks
        // are left empty.
        loveAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (loveAnimation != null) {
                    loveAnimation.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Built here but started in onResume, so every view the set targets is already bound when
        // it runs.
        animatorSet = new AnimatorSet();
        ObjectAnimator alpha = new ObjectAnimator();
        // Fades the whole dialog view from half to full opacity over the same second as the avatar
        // pop-in.
        alpha.setValues(PropertyValuesHolder.ofFloat(View.ALPHA, 0.5f, 1f));
        alpha.setDuration(1000);
        alpha.setTarget(view);
        alpha.setInterpolator(new LinearInterpolator());

        ObjectAnimator myScale = new ObjectAnimator();
        // The keyframes 0, 1, 0.94 pop the avatar in from nothing, overshoot to full size and
        // settle slightly smaller. otherScale repeats this for the other avatar.
        myScale.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1, 0.94f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1, 0.94f));
        myScale.setDuration(1000);
        myScale.setTarget(myAvatar);
        myScale.setInterpolator(new LinearInterpolator());
        myScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (loveBurstAnimation != null) {
                    loveBurstAnimation.playAnimation();
                }
            }
        });

        ObjectAnimator myTranslationAnim = new ObjectAnimator();
        // With the 30dp default, the keyframes are 0, -30dp, -18dp, -30dp. My avatar slides left,
        // eases 40% back, then slides out again over 1240 ms. otherTranslationAnim mirrors this to
        // the right.
        myTranslationAnim.setValues(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -translationDistance, -translationDistance * 0.6f, -translationDistance));
        myTranslationAnim.setDuration(1240);
        myTranslationAnim.setTarget(myAvatar);
        myTranslationAnim.setInterpolator(new LinearInterpolator());


        ObjectAnimator otherScale = new ObjectAnimator();
        otherScale.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1, 0.94f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1, 0.94f));
        otherScale.setDuration(1000);
        otherScale.setInterpolator(new LinearInterpolator());
        otherScale.setTarget(otherAvatar);

        ObjectAnimator otherTranslationAnim = new ObjectAnimator();
        otherTranslationAnim.setValues(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, translationDistance, translationDistance * 0.6f, translationDistance));
        otherTranslationAnim.setDuration(1240);
        otherTranslationAnim.setTarget(otherAvatar);
        otherTranslationAnim.setInterpolator(new LinearInterpolator());

        // Every with/before call is relative to myScale. Both scales and the fade start together,
        // and both slides start when myScale ends at 1000 ms, so the whole sequence runs about
        // 2240 ms.
        animatorSet.play(myScale).with(otherScale).with(alpha).before(myTranslationAnim).before(otherTranslationAnim);


        goButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRunning check stops a resume during playback from restarting the set. A resume
        // after the set has finished plays it again from the start.
        if (animatorSet != null && !animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @Override
    public void onStop() {
        // Only the heart Lottie is cancelled on stop. animatorSet keeps its state until
        // onDestroyView.
        loveAnimation.cancelAnimation();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Cancels the set and both Lottie views before the views are destroyed, so no animator
        // keeps updating detached views.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        loveAnimation.cancelAnimation();
        loveBurstAnimation.cancelAnimation();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the branch on the clicked id, whichever button was tapped.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_good:
                if (likedUser != null) {
                    // Subscribes through both the native room layer and NewFocusFansUtil, passing
                    // 3103 to the latter. Both are skipped when likedUser is null, but the click
                    // is recorded either way.
                    KRoomJNI.subcribe(likedUser.getUid());
                    NewFocusFansUtil.getInstance().subscribe(likedUser.getUid(), 3103);
                }
                ReportUtil.recordClick(263);
                break;
            case R.id.tv_next:
                ReportUtil.recordClick(264);
                break;
            default:
                break;
        }
    }
}
