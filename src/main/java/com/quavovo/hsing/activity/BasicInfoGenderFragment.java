/*
 * Shows two selectable cards, one per gender, and animates the chosen card while undoing the
 * other's effects when that card is flagged selected. onActivityCreated finds the views and gives
 * each card, icon and text image a two-layer TransitionDrawable. It also builds 300 ms text-color
 * and elevation animators, and if selectedGender is already 0 or 1 it replays that choice's
 * effects. onClick drives the same effects from taps, using each card's selected flag to decide
 * whether to run the forward effects and whether to reverse the other card. The choice is carried
 * as 0 or 1 both in selectedGender and in the submit button's tag, and submit is enabled once a
 * choice exists.
 */
package com.quavovo.hsing.activity;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class BasicInfoGenderFragment extends BasicFragment implements View.OnClickListener {

    /**
     * The owner assigns this listener, which is read only when onActivityCreated attaches it to
     * the submit button, so later assignments never reach the button.
     */
    public View.OnClickListener submitListener;
    public TextView headerView;
    public TextView headerTitle;
    public RelativeLayout boyLayout;
    public ImageView boyImage;
    public RelativeLayout girlLayout;
    public ImageView girlImage;
    /**
     * The value -1 means no choice, 0 the boy card and 1 the girl card. A value set before
     * onActivityCreated is replayed onto the new views, and onClick overwrites it on every tap,
     * repeat taps included.
     */
    public int selectedGender = -1;
    /**
     * Each card has three drawables and two animators that start together on select and are
     * reversed together on deselect.
     */
    public TransitionDrawable boyBackground;
    public TransitionDrawable boyIcon;
    public TransitionDrawable boyTextIcon;
    public ValueAnimator boyTextColorAnimator;
    public ValueAnimator boyElevationAnimator;
    public ValueAnimator girlElevationAnimator;
    public TransitionDrawable girlBackground;
    public TransitionDrawable girlIcon;
    public TransitionDrawable girlTextIcon;
    public ImageView submitButton;
    public TextView boyText;
    public ImageView boyTextImage;
    public TextView girlText;
    public ImageView girlTextImage;
    public ValueAnimator girlTextColorAnimator;
    public TextView selectTip;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();
        submitButton = (ImageView) rootView.findViewById(R.id.iv_gender_submit);
        // Submit stays disabled until a gender is chosen, either by the replay below or by a tap.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(submitListener);

        // header
        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.ll_your_gender);
        headerView = (TextView) rootView.findViewById(R.id.tv_your_gender);
        // setTextAndFindView labels headerView and returns the tip view, which the next call in
        // turn labels while returning the boy card.
        headerTitle = (TextView) LabelTextBinder.setTextAndFindView(R.string.your_gender, headerView, rootView, R.id.tv_gender_tip);

        // boy
        boyLayout = (RelativeLayout) LabelTextBinder.setTextAndFindView(R.string.your_gender_tip, headerTitle, rootView, R.id.rl_boy);
        boyLayout.setOnClickListener(this);
        // setOutlineSpotShadowColor exists only from API 28 (P), so older devices keep the default
        // shadow color, though the elevation animators still raise the card.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            boyLayout.setOutlineSpotShadowColor(Color.parseColor("#0486FF"));
        }
        boyImage = (ImageView) rootView.findViewById(R.id.iv_boy);

        // girl
        girlLayout = (RelativeLayout) rootView.findViewById(R.id.rl_girl);
        girlLayout.setOnClickListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            girlLayout.setOutlineSpotShadowColor(Color.parseColor("#E61D29"));
        }
        girlImage = (ImageView) rootView.findViewById(R.id.iv_girl);

        selectTip = (TextView) rootView.findViewById(R.id.tv_select_tip);
        // This call labels selectTip and returns the bottom bar.
        RelativeLayout bottom = (RelativeLayout) LabelTextBinder.setTextAndFindView(R.string.select_gender_tip, selectTip, rootView, R.id.rl_bottom);

        boyTextImage = (ImageView) rootView.findViewById(R.id.iv_boy_text);
        boyText = (TextView) rootView.findViewById(R.id.tv_boy);
        // setTextAndFindView sets boyText to the "man" label and returns the girl text image. The girl
        // text gets its label separately on the next lines.
        girlTextImage = (ImageView) LabelTextBinder.setTextAndFindView(R.string.man, boyText, rootView, R.id.iv_girl_text);
        girlText = (TextView) rootView.findViewById(R.id.tv_girl);
        girlText.setText(HSingApplication.getStringRes(R.string.woman));

        // In every TransitionDrawable here, layer 0 is the unselected drawable and layer 1 the
        // selected one. startTransition(300) fades toward layer 1 and reverseTransition(300) fades
        // back.
        boyBackground = new TransitionDrawable(new Drawable[]{getResources().getDrawable(R.drawable.shpae_basic_info_gender),getResources().getDrawable(R.drawable.shpae_basic_info_gender_boy)});
        boyLayout.setBackground(boyBackground);
        boyIcon = new TransitionDrawable(new Drawable[]{getResources().getDrawable(R.drawable.basic_info_boy),getResources().getDrawable(R.drawable.basic_info_boy_selected)});
        boyImage.setImageDrawable(boyIcon);
        boyTextIcon = new TransitionDrawable(new Drawable[]{getResources().getDrawable(R.drawable.basic_info_boy_text),getResources().getDrawable(R.drawable.basic_info_boy_text_selected)});
        boyTextImage.setImageDrawable(boyTextIcon);

        // ofArgb interpolates each color channel, so the label fades between the two colors over
        // the same 300 ms as the drawable transitions, keeping a card's effects in step.
        boyTextColorAnimator = ValueAnimator.ofArgb(Color.parseColor("#BCBBC7"), Color.parseColor("#2A60C3"));
        boyTextColorAnimator.setDuration(300);
        boyTextColorAnimator.setInterpolator(new LinearInterpolator());
        boyTextColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                boyText.setTextColor((int)valueAnimator.getAnimatedValue());
            }
        });

        // Elevation animates from 0 to the pixel value ViewUtil.dp2px gives for 7.0F. ofInt yields
        // Integer values, which the listener casts before calling setElevation.
        boyElevationAnimator = ValueAnimator.ofInt(0, ViewUtil.dp2px(7.0F));
        boyElevationAnimator.setDuration(300);
        boyElevationAnimator.setInterpolator(new LinearInterpolator());
        boyElevationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                boyLayout.setElevation((int)valueAnimator.getAnimatedValue());
            }
        });
        // This is the same animator as the boy card's, lifting the girl layout instead.
        girlElevationAnimator = ValueAnimator.ofInt(0, ViewUtil.dp2px(7.0F));
        girlElevationAnimator.setDuration(300);
        girlElevationAnimator.setInterpolator(new LinearInterpolator());
        girlElevationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                girlLayout.setElevation((int)valueAnimator.getAnimatedValue());
            }
        });

        girlTextColorAnimator = ValueAnimator.ofArgb(Color.parseColor("#BCBBC7"), Color.parseColor("#BF1D27"));
        girlTextColorAnimator.setDuration(300);
        girlTextColorAnimator.setInterpolator(new LinearInterpolator());
        girlTextColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                girlText.setTextColor((int)valueAnimator.getAnimatedValue());
            }
        });

        girlBackground = new TransitionDrawable(new Drawable[]{getResources().getDrawable(R.drawable.shpae_basic_info_gender),getResources().getDrawable(R.drawable.shpae_basic_info_gender_girl)});
        girlLayout.setBackground(girlBackground);
        girlIcon = new TransitionDrawable(new Drawable[]{getResources().getDrawable(R.drawable.basic_info_girl),getResources().getDrawable(R.drawable.basic_info_girl_selected)});
        girlImage.setImageDrawable(girlIcon);
        girlTextIcon = new TransitionDrawable(new Drawable[]{getResources().getDrawable(R.drawable.basic_info_girl_text),getResources().getDrawable(R.drawable.basic_info_girl_text_selected)});
        girlTextImage.setImageDrawable(girlTextIcon);

        // This replays a choice stored before the view was built. A value of 0 runs the boy
        // effects and 1 the girl effects, each enabling submit with a matching tag, while -1
        // leaves both cards plain and submit disabled.
        if (selectedGender == 0) {
            boyBackground.startTransition(300);
            boyIcon.startTransition(300);
            boyTextIcon.startTransition(300);
            boyTextColorAnimator.start();
            boyElevationAnimator.start();
            if (girlLayout.isSelected()) {
                girlLayout.setSelected(false);
                girlBackground.reverseTransition(300);
                girlIcon.reverseTransition(300);
                girlTextIcon.reverseTransition(300);
                girlTextColorAnimator.reverse();
                girlElevationAnimator.reverse();
            }
            submitButton.setEnabled(true);
            submitButton.setTag(Integer.valueOf(0));

            // If the layout leaves the tip GONE, a selection makes it visible, and a tip that is
            // already visible is left alone.
            if (selectTip.getVisibility() == View.GONE) {
                selectTip.setVisibility(View.VISIBLE);
            }
        } else if (selectedGender == 1) {
            girlBackground.startTransition(300);
            girlIcon.startTransition(300);
            girlTextIcon.startTransition(300);
            girlTextColorAnimator.start();
            girlElevationAnimator.start();
            if(boyLayout.isSelected()){
                boyLayout.setSelected(false);
                boyBackground.reverseTransition(300);
                boyIcon.reverseTransition(300);
                boyTextIcon.reverseTransition(300);
                boyTextColorAnimator.reverse();
                boyElevationAnimator.reverse();
            }
            submitButton.setEnabled(true);
            submitButton.setTag(Integer.valueOf(1));

            if (selectTip.getVisibility() == View.GONE) {
                selectTip.setVisibility(View.VISIBLE);
            }
        }

        // Code 818 is reported once per view setup, while onClick reports 819 on each tap.
        ReportUtil.recordClick(818);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, and the fragment framework adds the
        // returned view to container.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_basic_info_gender, container, false);
        return rootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ReportUtil.recordClick(819);

        // The two cards are the only views registered with this listener, so any other id just
        // falls through to the tracking call.
        switch (v.getId()) {
            case R.id.rl_boy:
                // The choice is stored even on a repeat tap, but the effects below run only when
                // the card was not yet flagged selected, so a second tap on the same card changes
                // nothing visible.
                selectedGender = 0;
                if (!v.isSelected()) {
                    v.setSelected(true);
                    boyBackground.startTransition(300);
                    boyIcon.startTransition(300);
                    boyTextIcon.startTransition(300);
                    boyTextColorAnimator.start();
                    boyElevationAnimator.start();
                    // The other card is reversed only when it is flagged selected, so its
                    // transitions and animators are never reversed from their unselected state.
                    if (girlLayout.isSelected()) {
                        girlLayout.setSelected(false);
                        girlBackground.reverseTransition(300);
                        girlIcon.reverseTransition(300);
                        girlTextIcon.reverseTransition(300);
                        girlTextColorAnimator.reverse();
                        girlElevationAnimator.reverse();
                    }
                    submitButton.setEnabled(true);
                    // The tag holds an Integer, 0 or 1, for whoever handles the submit click. For
                    // example, tapping boy and then girl first runs boy forward with tag 0, then
                    // runs girl forward, clears boy's flag, reverses boy's effects and sets tag 1.
                    submitButton.setTag(Integer.valueOf(0));
                }

                if (selectTip.getVisibility() == View.GONE) {
                    selectTip.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_girl:
                selectedGender = 1;
                if (!v.isSelected()) {
                    v.setSelected(true);
                    girlBackground.startTransition(300);
                    girlIcon.startTransition(300);
                    girlTextIcon.startTransition(300);
                    girlTextColorAnimator.start();
                    girlElevationAnimator.start();
                    if (boyLayout.isSelected()) {
                        boyLayout.setSelected(false);
                        boyBackground.reverseTransition(300);
                        boyIcon.reverseTransition(300);
                        boyTextIcon.reverseTransition(300);
                        boyTextColorAnimator.reverse();
                        boyElevationAnimator.reverse();
                    }
                    submitButton.setEnabled(true);
                    submitButton.setTag(Integer.valueOf(1));
                }

                if (selectTip.getVisibility() == View.GONE) {
                    selectTip.setVisibility(View.VISIBLE);
                }
                break;
        }
        // The clicked view is passed to the Sensors Data auto-track helper after the switch,
        // whatever its id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
