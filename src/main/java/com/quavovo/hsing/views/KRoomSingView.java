/*
 * Builds and drives the on-stage overlays of a sing room: a countdown, a guide panel for the next
 * song, a lyrics panel with a running timer, a turn banner and several result and reaction
 * banners. Every child view and animator is created in code when the view is constructed, and each
 * overlay then waits hidden until a public show method runs its animator. The animator listeners
 * make their view visible on start and hide it on end, and several of them start the next step:
 * three, two, one, then start game; next, then the guide panel; your turn, then the lyrics panel;
 * opportunity, then the album pager or the play animation. Most public show methods first call
 * resetViews, which hides the overlays, stops the countdown task and cancels the banner animators,
 * so that only one sequence plays at a time.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.AlbumShowAdapter;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * A RelativeLayout that holds every overlay in one stacked slot. Its onClick only makes the
 * clicked view GONE, so a caller that registers this view as a click listener can dismiss a child
 * by tapping it.
 */
public class KRoomSingView extends RelativeLayout implements View.OnClickListener {

    /**
     * Looping wave animation centred in a 260dp frame. It is shown together with singerAvatar when
     * the opportunity banner ends and the album pager is not used.
     */
    private LottieAnimationView playAnimationView;
    private BorderRoundImageView singerAvatar;
    /**
     * The opportunity banner shows this pager only when it is set and its adapter reports enabled.
     * resetViews touches it only when it is non-null.
     */
    private AutoScrollViewPager albumPager;

    /**
     * Panel that shows the local singer's lyrics and remaining time. It takes the measured size of
     * guideLayout, so both panels fill the same slot 40dp below the top.
     */
    private RelativeLayout lyricsLayout;
    private ScrollView lyricsScrollView;
    /**
     * Remaining time of the local user's turn, rewritten once a second by countdownTask.
     */
    private TextView countdownText;
    private TextView lyricsText;
    /**
     * Inflated panel that previews the next song and its guide singer. It slides in with
     * guideShowAnimator and out with guideHideAnimator.
     */
    private RelativeLayout guideLayout;
    private BorderRoundImageView guideAvatar;
    private TextView guideSongName;
    private NickLayout guideNickLayout;
    private TextView guideCount;
    private ScrollView guideScrollView;
    private TextView guideLyrics;

    /**
     * Banner announcing another user's turn. When its animation ends, the centre switches to the
     * play animation or the album pager.
     */
    private RelativeLayout opportunityLayout;
    private BorderRoundImageView opportunityAvatar;
    private TextView opportunityNameText;

    /**
     * Banner announcing the local user's turn. When its animation ends, it hands over to the
     * lyrics panel.
     */
    private RelativeLayout yourTimeLayout;
    private BorderRoundImageView yourTimeAvatar;
    private TextView yourTimeSongName;

    /**
     * Countdown digits and the start-game label all share one slot. Only one of them is visible at
     * a time because each animator hides its view before starting the next.
     */
    private ImageView oneImage;
    private ImageView twoImage;
    private ImageView threeImage;
    private TextView startGameText;

    private TextView unlikeText;
    private RelativeLayout excellentLayout;
    private TextView awkwardText;
    private TextView noOneText;
    private TextView endGameText;
    /**
     * Lottie effect laid out just above likeText, and played each time showLike runs.
     */
    private LottieAnimationView baodengAnimationView;
    private TextView likeText;
    private TextView exerciseModeText;

    private TextView inviteText;
    private TextView nextText;

    /**
     * Show-type animators set their view VISIBLE in onAnimationStart and INVISIBLE in
     * onAnimationEnd. Some also start the next animator in the chain from onAnimationEnd.
     */
    private ObjectAnimator guideShowAnimator;
    private ObjectAnimator endGameAnimator;
    private ObjectAnimator excellentAnimator;
    private ObjectAnimator lyricsShowAnimator;
    private ObjectAnimator likeAnimator;
    private ObjectAnimator nextAnimator;
    private ObjectAnimator noOneAnimator;
    private ObjectAnimator opportunityAnimator;
    private ObjectAnimator unlikeAnimator;
    private ObjectAnimator startGameAnimator;
    private ObjectAnimator oneAnimator;
    private ObjectAnimator twoAnimator;
    private ObjectAnimator threeAnimator;
    private ObjectAnimator yourTimeAnimator;
    private ObjectAnimator lyricsHideAnimator;
    private ObjectAnimator guideHideAnimator;
    private ObjectAnimator awkwardAnimator;
    /**
     * Seconds left in the local user's turn. showSinging sets it from totalTimes, and
     * countdownTask lowers it by one on each tick.
     */
    private int countdownSeconds;
    /**
     * Records whether the last showSinging call was for the local user's uid with a non-null song.
     */
    private boolean isSelfSinging;
    /**
     * Decimal string of the id of the song last passed to showSingGuide. It stays null until that
     * method is called.
     */
    private String musicId;
    /**
     * Runs on this view's message queue, first posted by showSinging one second after the start
     * time is shown. Each run lowers the count, shows it as milliseconds through DateUtil, and
     * reposts itself after 1000ms until the count reaches 0. For example, a totalTimes of 3 shows
     * 3, then 2, 1 and 0 one second apart, then the task stops. resetViews removes any pending
     * run.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            countdownSeconds--;
            countdownText.setText(DateUtil.formatMinuteSeconds(countdownSeconds * 1000));
            if(countdownSeconds != 0)
                postDelayed(this, 1000);
        }
    };

    /**
     * Code-only construction path. It delegates with null attributes, so no XML attributes are
     * read.
     */
    public KRoomSingView(Context context) {
        this(context, null);
    }

    /**
     * The whole child tree is built here, so every field is ready once the constructor returns.
     */
    public KRoomSingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }
    /**
     * Id of the song last shown by showSingGuide, or null before the first call.
     */
    public String getMusicId(){
        return musicId;
    }

    /**
     * The call order matters. initGuide must run before initLyricsPanel, which measures
     * guideLayout. Children added later are drawn above earlier ones. resetViews runs last because
     * it dereferences fields set by every init method.
     */
    private void initView(Context context) {
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        initPlayView(context);
        initGuide(context);
        initLyricsPanel(context);

        // Scale pulse shared by the four countdown animators: it grows from 0.8 to 1 in the first
        // quarter, holds until three quarters, then shrinks back. Over 900ms that is 225ms
        // growing, 450ms holding and 225ms shrinking.
        PropertyValuesHolder pvhSx =
                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(0f, 0.8f),
                        Keyframe.ofFloat(0.25f, 1f),
                        Keyframe.ofFloat(0.75f, 1f),
                        Keyframe.ofFloat(1f, 0.8f));
        PropertyValuesHolder pvhSy =
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(0f, 0.8f),
                        Keyframe.ofFloat(0.25f, 1f),
                        Keyframe.ofFloat(0.75f, 1f),
                        Keyframe.ofFloat(1f, 0.8f));
        // Banners are built in this order, so the later ones stack above the earlier ones in the
        // shared top slot.
        initYourTime(context);
        initNext(context);
        initOpportunity(context);
        initCountdownImages(context, pvhSx, pvhSy);
        initExcellent(context);
        initAwkward(context);
        initNoOne(context);
        initEndGame(context);

        // Slide shared by the like and unlike banners: it enters from one full screen width to the
        // left, rests centred from 25% to 75%, then leaves one screen width to the right. Over
        // 2000ms that is 500ms entering, 1000ms resting and 500ms leaving.
        PropertyValuesHolder pvhTx =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                        Keyframe.ofFloat(0.25f, 0f),
                        Keyframe.ofFloat(0.75f, 0f),
                        Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        initUnlike(context, pvhTx);
        initLike(context, pvhTx);

        initInvite(context);
        initExerciseMode(context);

        // Hides every overlay at once, so only the views a show method reveals are ever seen.
        resetViews();
    }

    /**
     * Small 58x19dp tag with only a start margin and no vertical rule, so it sits at the top-start
     * corner. It starts INVISIBLE, keeping its layout space while hidden.
     */
    private void initExerciseMode(Context context) {
        exerciseModeText = new TextView(context);
        exerciseModeText.setGravity(Gravity.CENTER);
        exerciseModeText.setBackgroundResource(R.drawable.shape_exercise_mode);
        exerciseModeText.setTextColor(Color.WHITE);
        exerciseModeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        exerciseModeText.setText(HSingApplication.getStringRes(R.string.exercise_mode));
        RelativeLayout.LayoutParams lp = new LayoutParams(ViewUtil.dp2px(58), ViewUtil.dp2px(19));
        lp.setMarginStart(ViewUtil.dp2px(19));
        addView(exerciseModeText, lp);
        exerciseModeText.setVisibility(INVISIBLE);
    }


    /**
     * Only toggles VISIBLE and INVISIBLE. resetViews does not touch this tag, so it keeps its
     * state across rounds.
     */
    public void setExerciseMode(boolean isShow){
        if(isShow){
            exerciseModeText.setVisibility(VISIBLE);
        }else {
            exerciseModeText.setVisibility(INVISIBLE);
        }
    }

    /**
     * A 260dp-tall frame centred in the parent. It holds the 260dp looping Lottie view with the
     * 104dp singer avatar drawn on top, because the avatar is added second.
     */
    private void initPlayView(Context context) {
        FrameLayout playLayout = new FrameLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dp2px(260));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playLayout, lp);

        playAnimationView = new LottieAnimationView(context);
        // Hardware rendering is forced for this animation; it loops until resetViews cancels it.
        playAnimationView.setAnimation("yinbo.json");
        playAnimationView.loop(true);
        playAnimationView.setRenderMode(RenderMode.HARDWARE);
        playAnimationView.setId(R.id.lav_play);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewUtil.dp2px(260), ViewUtil.dp2px(260));
        lp1.gravity = Gravity.CENTER;
        playLayout.addView(playAnimationView, lp1);

        singerAvatar = new BorderRoundImageView(context);
        singerAvatar.setId(R.id.kroom_sing_user_avater);
        FrameLayout.LayoutParams avatalLP = new FrameLayout.LayoutParams(ViewUtil.dp2px(104), ViewUtil.dp2px(104));
        avatalLP.gravity = Gravity.CENTER;
        playLayout.addView(singerAvatar, avatalLP);
    }

    /**
     * Styles the invite label with asymmetric padding of 61, 28, 22 and 21dp around the background
     * drawable. A trailing double-arrow drawable sits 4dp after the text. resetViews hides it.
     */
    private void initInvite(Context context) {
        inviteText = new TextView(context);
        inviteText.setBackgroundResource(R.drawable.add_background);
        inviteText.setPadding(ViewUtil.dp2px(61), ViewUtil.dp2px(28), ViewUtil.dp2px(22), ViewUtil.dp2px(21));
        // The relative variant places the arrow at the end edge, which is the right side here
        // because the root layout direction is forced to LTR.
        inviteText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.doublearrow), null);
        inviteText.setCompoundDrawablePadding(ViewUtil.dp2px(4));
        inviteText.setTextColor(Color.WHITE);
        inviteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        inviteText.setText(HSingApplication.getStringRes(R.string.Invite_friends));
        inviteText.setId(R.id.Invite_friends);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * The listener is attached to the guide avatar. showSingGuide sets that avatar's tag to a
     * KRoomUserInfo holding the guide singer's uid, or to null for the official guide, so the
     * listener can read the tag from the clicked view.
     */
    public void setOnSingGuideClickListener(View.OnClickListener l) {
        if (guideAvatar != null)
            guideAvatar.setOnClickListener(l);
    }

    /**
     * Inflated with attachToRoot false so that the LayoutParams built below apply: 326dp wide,
     * centred, 40dp from the top. It starts INVISIBLE and is shown only by guideShowAnimator.
     */
    private void initGuide(Context context) {

        guideLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.sing_guide, this, false);
        LayoutParams lp = new LayoutParams(ViewUtil.dp2px(326), LayoutParams.WRAP_CONTENT);
        lp.topMargin = ViewUtil.dp2px(40);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(guideLayout, lp);
        guideLayout.setVisibility(INVISIBLE);

        guideAvatar = (BorderRoundImageView) guideLayout.findViewById(R.id.riv_sing_guide);
        guideSongName = (TextView) guideLayout.findViewById(R.id.tv_guide_song_name);
        guideNickLayout = (NickLayout) guideLayout.findViewById(R.id.tv_guide_type);
        guideNickLayout.getNickTextView().setTextColor(getResources().getColor(R.color.pure_white_80));
        guideNickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        guideCount = (TextView) guideLayout.findViewById(R.id.tv_guide_count);
        guideLyrics = (TextView) guideLayout.findViewById(R.id.tv_guide_lyrics);
        guideScrollView = (ScrollView) guideLayout.findViewById(R.id.sv_guide_lyrics);

        // The start offset moves the panel just past the left edge. Centred, its left edge sits at
        // (screen − w) / 2, so shifting left by w + (screen − w) / 2 puts its right edge at 0. For
        // example, with a 1080px screen and w = 978px, the offset is −(978 + 51) = −1029px.
        PropertyValuesHolder pvhTx =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, -(ViewUtil.dp2px(326) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(326))) / 2)),
                        Keyframe.ofFloat(1f, 0f));
        // 240ms linear slide-in. The panel is made visible at the start, so it is never seen at
        // rest before sliding.
        guideShowAnimator = ObjectAnimator.ofPropertyValuesHolder(guideLayout, pvhTx).setDuration(240);
        guideShowAnimator.setInterpolator(new LinearInterpolator());
        guideShowAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                guideLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        // Mirror of the slide-in. With the numbers above, it ends with the left edge at 51 + 1029
        // = 1080px, the screen's right edge. It then hides the panel, leaving translationX there
        // until the next slide-in resets it from its first keyframe.
        PropertyValuesHolder pvhTx2 =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(1f, ViewUtil.dp2px(326) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(326))) / 2));
        guideHideAnimator = ObjectAnimator.ofPropertyValuesHolder(guideLayout, pvhTx2).setDuration(240);
        guideHideAnimator.setInterpolator(new LinearInterpolator());
        guideHideAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                guideLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

    }

    /**
     * Measures guideLayout with UNSPECIFIED specs to get its natural size, before it has been laid
     * out. The lyrics panel takes exactly that width and height so it fits the guide's slot.
     */
    private void initLyricsPanel(Context context) {
        int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        guideLayout.measure(width, height);
        lyricsLayout = new RelativeLayout(context);
        lyricsLayout.setBackgroundResource(R.drawable.shape_lyrics_tip);
        LayoutParams lp = new LayoutParams(guideLayout.getMeasuredWidth(), guideLayout.getMeasuredHeight());
        lp.topMargin = ViewUtil.dp2px(40);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(lyricsLayout, lp);
        lyricsLayout.setVisibility(INVISIBLE);

        // Timer text at the top-start corner, 10dp in from both edges. The 34dp top margin of the
        // scroll view leaves room for it.
        countdownText = new TextView(context);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        countdownText.setTextColor(Color.WHITE);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.setMarginStart(ViewUtil.dp2px(10));
        lp1.topMargin = ViewUtil.dp2px(10);
        lyricsLayout.addView(countdownText, lp1);
        // Decorative image pinned to the bottom-end corner of the panel.
        ImageView playImage = new ImageView(context);
        playImage.setImageResource(R.drawable.sing_background);
        LayoutParams lp0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp0.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lyricsLayout.addView(playImage, lp0);

        // The scroll view fills the panel minus 10dp at the sides and 34dp at the top and bottom.
        // Its scrollbar is kept visible instead of fading out.
        lyricsScrollView = (ScrollView) View.inflate(context, R.layout.lyrics_scroll_view, null);
        lyricsScrollView.setScrollbarFadingEnabled(false);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        int margin = ViewUtil.dp2px(10);
        int topMargin = ViewUtil.dp2px(34);
        lp2.setMargins(margin, topMargin, margin, topMargin);
        lyricsLayout.addView(lyricsScrollView, lp2);

        lyricsText = new TextView(context);
        lyricsText.setGravity(Gravity.CENTER);
        // Adds no extra spacing but scales line height by 1.315.
        lyricsText.setLineSpacing(0,1.315f);
        lyricsText.setTextColor(Color.WHITE);
        lyricsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        lyricsScrollView.addView(lyricsText);

        // Same off-left formula as the guide panel, but computed for a 264dp width rather than the
        // measured width of the lyrics panel.
        PropertyValuesHolder pvhTx =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, -(ViewUtil.dp2px(264) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(264))) / 2)),
                        Keyframe.ofFloat(1f, 0f));
        // Started when the your-turn banner ends. The panel becomes visible as the slide begins.
        lyricsShowAnimator = ObjectAnimator.ofPropertyValuesHolder(lyricsLayout, pvhTx).setDuration(240);
        lyricsShowAnimator.setInterpolator(new LinearInterpolator());
        lyricsShowAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                lyricsLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        // Slides right by the same 264dp-based distance, then hides the panel on end. resetViews
        // starts it only while the panel is visible.
        PropertyValuesHolder pvhTx2 =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(1f, ViewUtil.dp2px(264) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(264))) / 2));
        lyricsHideAnimator = ObjectAnimator.ofPropertyValuesHolder(lyricsLayout, pvhTx2).setDuration(240);
        lyricsHideAnimator.setInterpolator(new LinearInterpolator());
        lyricsHideAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lyricsLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Reaction banner 20dp above the bottom, centred, with 62dp side padding. It is animated by
     * the shared 2000ms slide.
     */
    private void initUnlike(Context context, PropertyValuesHolder pvhTx) {
        unlikeText = new TextView(context);
        unlikeText.setGravity(Gravity.CENTER);
        unlikeText.setBackgroundResource(R.drawable.gradient_background2);
        unlikeText.setTextColor(Color.WHITE);
        unlikeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        unlikeText.setPadding(ViewUtil.dp2px(62), ViewUtil.dp2px(9), ViewUtil.dp2px(62), ViewUtil.dp2px(9));
        LayoutParams unlikeLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unlikeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        unlikeLayoutParams.bottomMargin = ViewUtil.dp2px(20);
        unlikeLayoutParams.addRule(CENTER_HORIZONTAL);
        addView(unlikeText, unlikeLayoutParams);

        unlikeAnimator = ObjectAnimator.ofPropertyValuesHolder(unlikeText, pvhTx)
                .setDuration(2000);
        unlikeAnimator.setInterpolator(new LinearInterpolator());
        unlikeAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                unlikeText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                unlikeText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Formats the unlike string with the nick and starts the slide. It does not call resetViews,
     * so other overlays keep playing.
     */
    public void showUnlikeMessage(String unlikeNick) {
        if (unlikeAnimator != null) {
            unlikeText.setText(String.format(HSingApplication.getStringRes(R.string.un_like), unlikeNick));
            unlikeAnimator.start();
        }
    }

    /**
     * The tv_like id lets the Lottie effect below be placed ABOVE this banner.
     */
    private void initLike(Context context, PropertyValuesHolder pvhTx) {
        likeText = new TextView(context);
        likeText.setGravity(Gravity.CENTER);
        likeText.setBackgroundResource(R.drawable.gradient_background1);
        likeText.setTextColor(Color.WHITE);
        likeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        likeText.setPadding(ViewUtil.dp2px(62), ViewUtil.dp2px(9), ViewUtil.dp2px(62), ViewUtil.dp2px(9));
        likeText.setId(R.id.tv_like);
        LayoutParams likeLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        likeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        likeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        likeLayoutParams.bottomMargin = ViewUtil.dp2px(20);
        addView(likeText, likeLayoutParams);
        likeAnimator = ObjectAnimator.ofPropertyValuesHolder(likeText, pvhTx)
                .setDuration(2000);
        likeAnimator.setInterpolator(new LinearInterpolator());
        likeAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                likeText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                likeText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        // Laid out above the like banner. The negative 9dp bottom margin pulls it down so it
        // overlaps the banner's top by 9dp. Frames are read from the "images" asset folder.
        baodengAnimationView = new LottieAnimationView(context);
        baodengAnimationView.setAnimation("baodeng.json");
        baodengAnimationView.setImageAssetsFolder("images");
        baodengAnimationView.setRenderMode(RenderMode.HARDWARE);
        LayoutParams baodengLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        baodengLayout.addRule(ABOVE, R.id.tv_like);
        baodengLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        baodengLayout.bottomMargin = -ViewUtil.dp2px(9);
        addView(baodengAnimationView, baodengLayout);
    }

    /**
     * Does not call resetViews, so it can play over a running sequence.
     */
    public void showLike(String likeNick, String likedNick, int likedUid) {
        if (likeAnimator != null && baodengAnimationView != null) {
            // Listeners are cleared on each call so they do not pile up over repeated likes.
            baodengAnimationView.removeAllAnimatorListeners();
            // The show and hide listener is added only when the liked uid is not the local user's.
            // Otherwise nothing in this call makes the effect visible, and it plays while left
            // hidden by resetViews.
            if (likedUid != HSingApplication.getInstance().getUid()) {
                baodengAnimationView.addAnimatorListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        baodengAnimationView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        baodengAnimationView.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }

            likeAnimator.start();

            baodengAnimationView.playAnimation();

            // Fills the like string with the liking and liked nicks. This happens in the same call
            // as the start, before the next frame is drawn.
            likeText.setText(String.format(HSingApplication.getStringRes(R.string.like), likeNick, likedNick));
        }
    }

    /**
     * 300x100dp background holding two labels. The second label sits below the first and is
     * aligned to the end, 24dp from the edge.
     */
    private void initExcellent(Context context) {
        excellentLayout = new RelativeLayout(context);
        excellentLayout.setBackgroundResource(R.drawable.excellent_background);
        LayoutParams lp = new LayoutParams(ViewUtil.dp2px(300), ViewUtil.dp2px(100));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = ViewUtil.dp2px(40);
        addView(excellentLayout, lp);

        TextView excellent = new TextView(context);
        excellent.setId(R.id.excellent);
        excellent.setText(HSingApplication.getStringRes(R.string.excellent1));
        excellent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        excellent.setTextColor(Color.WHITE);
        LayoutParams excellentLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        excellentLayoutParams.topMargin = ViewUtil.dp2px(15);
        excellentLayoutParams.setMarginStart(ViewUtil.dp2px(43));
        excellentLayout.addView(excellent, excellentLayoutParams);

        TextView excellent1 = new TextView(context);
        excellent1.setText(HSingApplication.getStringRes(R.string.excellent2));
        excellent1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        excellent1.setTextColor(Color.WHITE);
        LayoutParams excellentLayoutParams1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        excellentLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
        excellentLayoutParams1.addRule(RelativeLayout.BELOW, R.id.excellent);
        excellentLayoutParams1.setMarginEnd(ViewUtil.dp2px(24));
        excellentLayout.addView(excellent1, excellentLayoutParams1);

        // Enters from off-left by 0.179, drifts 7dp right until 0.82, then exits off-right. Over
        // 1560ms that is about 279ms entering, 1000ms drifting and 281ms leaving.
        PropertyValuesHolder pvhTx =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, -(ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2)),
                        Keyframe.ofFloat(0.179f, 0f),
                        Keyframe.ofFloat(0.82f, ViewUtil.dp2px(7)),
                        Keyframe.ofFloat(1f, ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2));
        excellentAnimator = ObjectAnimator.ofPropertyValuesHolder(excellentLayout, pvhTx).setDuration(1560);
        excellentAnimator.setInterpolator(new LinearInterpolator());
        excellentAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                excellentLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                excellentLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Clears the stage, plays this result's sound, then runs the banner slide.
     */
    public void showExcellent() {
        resetViews();
        MediaUtil.playYichandaodiSound();
        if (excellentAnimator != null && !excellentAnimator.isRunning())
            excellentAnimator.start();
    }

    /**
     * The 46dp start and 53dp top padding place the text within the 313x123dp background image.
     */
    private void initAwkward(Context context) {
        awkwardText = new TextView(context);
        awkwardText.setBackgroundResource(R.drawable.awkward);
        awkwardText.setText(HSingApplication.getStringRes(R.string.awkward));
        awkwardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        awkwardText.setTextColor(Color.WHITE);
        awkwardText.setPadding(ViewUtil.dp2px(46), ViewUtil.dp2px(53), 0, 0);
        LayoutParams lp = new LayoutParams(ViewUtil.dp2px(313), ViewUtil.dp2px(123));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = ViewUtil.dp2px(40);
        addView(awkwardText, lp);

        // Same enter, drift and exit keyframes and the same 1560ms length as the excellent banner.
        PropertyValuesHolder pvhTx =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, -(ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2)),
                        Keyframe.ofFloat(0.179f, 0f),
                        Keyframe.ofFloat(0.82f, ViewUtil.dp2px(7)),
                        Keyframe.ofFloat(1f, ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2));
        awkwardAnimator = ObjectAnimator.ofPropertyValuesHolder(awkwardText, pvhTx).setDuration(1560);
        awkwardAnimator.setInterpolator(new LinearInterpolator());
        awkwardAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                awkwardText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                awkwardText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Unlike the excellent and no-one results, plays no sound.
     */
    public void showAwkward() {
        resetViews();
        if (awkwardAnimator != null && !awkwardAnimator.isRunning())
            awkwardAnimator.start();
    }

    /**
     * 217x129dp background, with 50dp start and 59dp top padding placing the text on it.
     */
    private void initNoOne(Context context) {
        noOneText = new TextView(context);
        noOneText.setBackgroundResource(R.drawable.no_one);
        noOneText.setText(HSingApplication.getStringRes(R.string.no_one));
        noOneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        noOneText.setTextColor(Color.WHITE);
        noOneText.setPadding(ViewUtil.dp2px(50), ViewUtil.dp2px(59), 0, 0);
        LayoutParams lp = new LayoutParams(ViewUtil.dp2px(217), ViewUtil.dp2px(129));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = ViewUtil.dp2px(40);
        addView(noOneText, lp);

        PropertyValuesHolder pvhTx =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, -(ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2)),
                        Keyframe.ofFloat(0.179f, 0f),
                        Keyframe.ofFloat(0.82f, ViewUtil.dp2px(7)),
                        Keyframe.ofFloat(1f, ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2));
        noOneAnimator = ObjectAnimator.ofPropertyValuesHolder(noOneText, pvhTx).setDuration(1560);
        noOneAnimator.setInterpolator(new LinearInterpolator());
        noOneAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                noOneText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                noOneText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Clears the stage, plays this result's sound, then starts the banner.
     */
    public void showNoOne() {
        resetViews();
        MediaUtil.playWurenxianchanSound();
        if (noOneAnimator != null && !noOneAnimator.isRunning())
            noOneAnimator.start();
    }

    /**
     * Four views share one slot 40dp from the top. None is hidden here; resetViews at the end of
     * initView hides them.
     */
    private void initCountdownImages(Context context, PropertyValuesHolder pvhSx, PropertyValuesHolder pvhSy) {
        oneImage = new ImageView(context);
        oneImage.setImageResource(R.drawable.one);
        LayoutParams oneImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        oneImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        oneImageParams.topMargin = ViewUtil.dp2px(40);
        addView(oneImage, oneImageParams);

        twoImage = new ImageView(context);
        twoImage.setImageResource(R.drawable.two);
        LayoutParams twoImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        twoImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        twoImageParams.topMargin = ViewUtil.dp2px(40);
        addView(twoImage, twoImageParams);

        threeImage = new ImageView(context);
        threeImage.setImageResource(R.drawable.three);
        LayoutParams threeImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        threeImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        threeImageParams.topMargin = ViewUtil.dp2px(40);
        addView(threeImage, threeImageParams);

        startGameText = new TextView(context);
        startGameText.setBackgroundResource(R.drawable.startthegame);
        startGameText.setTextColor(Color.WHITE);
        startGameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        startGameText.setGravity(Gravity.CENTER);
        startGameText.setTypeface(Typeface.DEFAULT_BOLD);
        startGameText.setText(HSingApplication.getStringRes(R.string.start_game));
        LayoutParams startGameTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        startGameTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        startGameTextParams.topMargin = ViewUtil.dp2px(40);
        addView(startGameText, startGameTextParams);

        // Each step lasts 900ms and uses the shared scale pulse, so the full run of three, two,
        // one and start game takes 3600ms.
        oneAnimator = ObjectAnimator.ofPropertyValuesHolder(oneImage, pvhSx, pvhSy).setDuration(900);
        oneAnimator.setInterpolator(new LinearInterpolator());

        twoAnimator = ObjectAnimator.ofPropertyValuesHolder(twoImage, pvhSx, pvhSy).setDuration(900);
        twoAnimator.setInterpolator(new LinearInterpolator());

        threeAnimator = ObjectAnimator.ofPropertyValuesHolder(threeImage, pvhSx, pvhSy).setDuration(900);
        threeAnimator.setInterpolator(new LinearInterpolator());

        startGameAnimator = ObjectAnimator.ofPropertyValuesHolder(startGameText, pvhSx, pvhSy).setDuration(900);
        startGameAnimator.setInterpolator(new LinearInterpolator());

        // Each end listener hides its own view before starting the next step, so two steps never
        // show at once.
        oneAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                oneImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // One ends by starting the start-game label, the last step.
            @Override
            public void onAnimationEnd(Animator animation) {
                oneImage.setVisibility(INVISIBLE);
                startGameAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        twoAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                twoImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Two hands over to one.
            @Override
            public void onAnimationEnd(Animator animation) {
                twoImage.setVisibility(INVISIBLE);
                oneAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        threeAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                threeImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Three is the entry point and hands over to two.
            @Override
            public void onAnimationEnd(Animator animation) {
                threeImage.setVisibility(INVISIBLE);
                twoAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        startGameAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                startGameText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Last step in the chain; it only hides the label.
            @Override
            public void onAnimationEnd(Animator animation) {

                startGameText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Plays the countdown sound once and starts only the first step. The listeners run the rest.
     */
    public void showStartGame() {
        resetViews();
        if (threeAnimator != null && !threeAnimator.isRunning()) {
            MediaUtil.playCountdownSound();
            threeAnimator.start();
        }
    }

    /**
     * Centred label on the end background, 40dp from the top, animated by the 720ms slide below.
     */
    private void initEndGame(Context context) {
        endGameText = new TextView(context);
        endGameText.setBackgroundResource(R.drawable.end);
        endGameText.setText(HSingApplication.getStringRes(R.string.end_game));
        endGameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        endGameText.setTextColor(Color.WHITE);
        endGameText.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = ViewUtil.dp2px(40);
        addView(endGameText, lp);

        // Over 720ms: enters by 0.33 (about 238ms), drifts 7dp until 0.66 (about 475ms), then
        // exits over the last 245ms.
        PropertyValuesHolder pvhTx =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, -(ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2)),
                        Keyframe.ofFloat(0.33f, 0f),
                        Keyframe.ofFloat(0.66f, ViewUtil.dp2px(7)),
                        Keyframe.ofFloat(1f, ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2));
        endGameAnimator = ObjectAnimator.ofPropertyValuesHolder(endGameText, pvhTx).setDuration(720);
        endGameAnimator.setInterpolator(new LinearInterpolator());
        endGameAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                endGameText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                endGameText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Starts without an isRunning check.
     */
    public void showEndGame() {
        resetViews();
        if (endGameAnimator != null)
            endGameAnimator.start();
    }

    /**
     * 304x139dp banner. The 58dp avatar sits 32dp from the start and 24dp from the top. Both texts
     * are placed after it: the name is aligned to its top and the message to its bottom.
     */
    private void initOpportunity(Context context) {
        opportunityLayout = new RelativeLayout(context);
        opportunityLayout.setBackgroundResource(R.drawable.opportunity_get);
        LayoutParams lp = new LayoutParams(ViewUtil.dp2px(304), ViewUtil.dp2px(139));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = ViewUtil.dp2px(40);
        addView(opportunityLayout, lp);

        opportunityAvatar = new BorderRoundImageView(context);
        LayoutParams opportunityAvatarLp = new LayoutParams(ViewUtil.dp2px(58), ViewUtil.dp2px(58));
        opportunityAvatar.setId(R.id.opportunity_get_riv);
        opportunityAvatarLp.setMarginStart(ViewUtil.dp2px(32));
        opportunityAvatarLp.topMargin = ViewUtil.dp2px(24);
        opportunityLayout.addView(opportunityAvatar, opportunityAvatarLp);

        opportunityNameText = new TextView(context);
        opportunityNameText.setText(HSingApplication.getStringRes(R.string.excellent1));
        opportunityNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        opportunityNameText.setTextColor(Color.WHITE);
        LayoutParams textLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.END_OF, R.id.opportunity_get_riv);
        textLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.opportunity_get_riv);
        textLayoutParams.setMarginStart(ViewUtil.dp2px(9));
        opportunityLayout.addView(opportunityNameText, textLayoutParams);

        TextView text = new TextView(context);
        text.setText(HSingApplication.getStringRes(R.string.excellent2));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        text.setTextColor(Color.WHITE);
        text.setText(HSingApplication.getStringRes(R.string.opportunity_get));
        LayoutParams textLayoutParams1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams1.addRule(RelativeLayout.END_OF, R.id.opportunity_get_riv);
        textLayoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.opportunity_get_riv);
        textLayoutParams1.setMarginStart(ViewUtil.dp2px(9));
        opportunityLayout.addView(text, textLayoutParams1);

        // Over 1080ms: enters by 0.48 (about 518ms), drifts 7dp until 0.77 (about 832ms), then
        // exits in about 248ms.
        PropertyValuesHolder pvhTx =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, -(ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2)),
                        Keyframe.ofFloat(0.48f, 0f),
                        Keyframe.ofFloat(0.77f, ViewUtil.dp2px(7)),
                        Keyframe.ofFloat(1f, ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2));
        opportunityAnimator = ObjectAnimator.ofPropertyValuesHolder(opportunityLayout, pvhTx).setDuration(1080);
        opportunityAnimator.setInterpolator(new LinearInterpolator());
        opportunityAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                opportunityLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // Decides what fills the centre once the banner leaves.
            @Override
            public void onAnimationEnd(Animator animation) {

                opportunityLayout.setVisibility(INVISIBLE);
                // With an enabled album adapter, shows and auto-scrolls the pager, then disables
                // the adapter. The next run therefore falls through to the play animation unless
                // the adapter is enabled again.
                if (albumPager != null && albumPager.getAdapter() != null && ((AlbumShowAdapter) albumPager.getAdapter()).isEnabled()) {
                    albumPager.setVisibility(VISIBLE);
                    albumPager.startAutoScroll();
                    ((AlbumShowAdapter) albumPager.getAdapter()).setEnabled(false);
                } else {
                    // Otherwise reveals the looping wave and the singer avatar loaded by
                    // showSinging.
                    playAnimationView.setVisibility(VISIBLE);
                    playAnimationView.playAnimation();
                    singerAvatar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Skipped while the banner is already running, so the avatar and name are not replaced
     * mid-slide. Does not call resetViews itself.
     */
    public void showOpportunity(String avatarUrl, String name) {
        if (opportunityAnimator != null && !opportunityAnimator.isRunning()) {
            ImageLoader.getInstance().displayImage(avatarUrl, opportunityAvatar);
            opportunityNameText.setText(name);
            opportunityAnimator.start();
        }
    }

    /**
     * 260x60dp row. The title column is added first with a 30dp start margin. The 60dp avatar is
     * added after it at the start edge, so it is drawn over the column's first 30dp.
     */
    private void initYourTime(Context context) {
        yourTimeLayout = new RelativeLayout(context);
        LayoutParams lp = new LayoutParams(ViewUtil.dp2px(260), ViewUtil.dp2px(60));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = ViewUtil.dp2px(40);
        addView(yourTimeLayout, lp);

        LinearLayout yourTimeSongNameLayout = new LinearLayout(context);
        yourTimeSongNameLayout.setId(R.id.your_time_song_name);
        yourTimeSongNameLayout.setOrientation(LinearLayout.VERTICAL);
        yourTimeSongNameLayout.setBackgroundResource(R.drawable.yourtime_background);
        yourTimeSongNameLayout.setGravity(Gravity.CENTER);
        LayoutParams nameLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, ViewUtil.dp2px(60));
        nameLayoutParams.setMarginStart(ViewUtil.dp2px(30));
        yourTimeLayout.addView(yourTimeSongNameLayout, nameLayoutParams);

        yourTimeAvatar = new BorderRoundImageView(context);
        LayoutParams yourTimeAvatarLp = new LayoutParams(ViewUtil.dp2px(60), ViewUtil.dp2px(60));
        yourTimeLayout.addView(yourTimeAvatar, yourTimeAvatarLp);
        yourTimeSongName = new TextView(context);
        yourTimeSongName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        yourTimeSongName.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams nameLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLP.gravity = Gravity.CENTER;
        yourTimeSongNameLayout.addView(yourTimeSongName, nameLP);

        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        text.setTextColor(Color.WHITE);
        text.setText(HSingApplication.getStringRes(R.string.your_tiem));
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLP.gravity = Gravity.CENTER;
        yourTimeSongNameLayout.addView(text, textLP);

        // Same timing as the opportunity banner: 1080ms, entering by 0.48 and exiting after 0.77.
        PropertyValuesHolder pvhTx =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, -(ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2)),
                        Keyframe.ofFloat(0.48f, 0f),
                        Keyframe.ofFloat(0.77f, ViewUtil.dp2px(7)),
                        Keyframe.ofFloat(1f, ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2));
        yourTimeAnimator = ObjectAnimator.ofPropertyValuesHolder(yourTimeLayout, pvhTx).setDuration(1080);
        yourTimeAnimator.setInterpolator(new LinearInterpolator());
        yourTimeAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                yourTimeLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // When the your-turn banner leaves, the lyrics panel slides in. Its timer has been
            // running since showSinging posted countdownTask.
            @Override
            public void onAnimationEnd(Animator animation) {

                yourTimeLayout.setVisibility(INVISIBLE);
                lyricsShowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Wraps the song name in 《 》 title brackets. Skipped if the banner is already running.
     */
    private void showYourTimeSong(String yourTimeName) {
        if (yourTimeAnimator != null && !yourTimeAnimator.isRunning()) {
            yourTimeSongName.setText("《" + yourTimeName + "》");
            yourTimeAnimator.start();
        }
    }

    /**
     * 204x87dp background, with 65dp start and 28dp top padding placing the text on it.
     */
    private void initNext(Context context) {
        nextText = new TextView(context);
        nextText.setBackgroundResource(R.drawable.next);
        nextText.setText(HSingApplication.getStringRes(R.string.next));
        nextText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        nextText.setTextColor(Color.WHITE);
        nextText.setPadding(ViewUtil.dp2px(65), ViewUtil.dp2px(28), 0, 0);
        LayoutParams nextLayoutParams = new LayoutParams(ViewUtil.dp2px(204), ViewUtil.dp2px(87));
        nextLayoutParams.addRule(CENTER_HORIZONTAL);
        nextLayoutParams.topMargin = ViewUtil.dp2px(40);
        addView(nextText, nextLayoutParams);

        // Same 720ms keyframes as the end-game banner.
        PropertyValuesHolder pvhTx =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, -(ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2)),
                        Keyframe.ofFloat(0.33f, 0f),
                        Keyframe.ofFloat(0.66f, ViewUtil.dp2px(7)),
                        Keyframe.ofFloat(1f, ViewUtil.dp2px(260) + (ViewUtil.getScreenWidth() - (ViewUtil.dp2px(260))) / 2));
        nextAnimator = ObjectAnimator.ofPropertyValuesHolder(nextText, pvhTx).setDuration(720);
        nextAnimator.setInterpolator(new LinearInterpolator());
        nextAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                nextText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // Slides the guide panel in after the next banner leaves, 720ms after it started.
            @Override
            public void onAnimationEnd(Animator animation) {

                nextText.setVisibility(INVISIBLE);
                guideShowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Skipped while the banner is already running.
     */
    private void showNext() {
        if (nextAnimator != null && !nextAnimator.isRunning())
            nextAnimator.start();
    }

    /**
     * musicId is recorded before the reset, so getMusicId reflects this song even while the old
     * panels slide out.
     */
    public void showSingGuide(boolean isDecorated, KMusic music, String count) {
        musicId = "" + music.getId();
        resetViews();
        // A guide with propers and a uid other than "0" is shown as that user. parseInt throws
        // NumberFormatException if the uid text is not an integer.
        if (music != null && music.getPropers() != null && !music.getPropers().getUid().equals("0")) {
            KRoomUserInfo tag = new KRoomUserInfo();
            tag.setUid(Integer.parseInt(music.getPropers().getUid()));
            guideAvatar.setTag(tag);
            ImageLoader.getInstance().displayImage(music.getPropers().getAvatar(), guideAvatar);
            guideNickLayout.setNick(music.getPropers().getNick());
            guideNickLayout.setMedals(music.getLevel(), music.getPropers().getMedal());
        } else {
            guideAvatar.setTag(null);
            guideNickLayout.setNick(HSingApplication.getStringRes(R.string.official_guide));
            guideAvatar.setImageResource(R.drawable.mi_guide);
            guideNickLayout.setMedals(-1, "");
        }
        // Builds the title as "<name>" followed directly by the singer, with no separator.
        String songName = "<" + music.getName() + ">" + music.getSinger();
        guideSongName.setText(songName);
        guideCount.setText(count);
        // Scrolls to the top before the new lyrics are set, so a long previous text does not leave
        // the panel scrolled down.
        guideScrollView.fullScroll(ScrollView.FOCUS_UP);
        guideLyrics.setText(music.getLyric().trim());
        // Decorated: the guide slides in at once. Otherwise the next banner plays first, and its
        // end listener slides the guide in.
        if (isDecorated)
            guideShowAnimator.start();
        else
            showNext();
    }

    /**
     * Stops the countdown, hides the centre views, sends visible lyrics or guide panels out with
     * their hide slides, and hides every banner at once. The guide and lyrics show and hide
     * animators are not cancelled here.
     */
    public void resetViews() {
        opportunityLayout.setTag(null);
        inviteText.setVisibility(INVISIBLE);
        playAnimationView.setVisibility(INVISIBLE);
        // The loop is cancelled as well as hidden, so it does not keep running unseen.
        playAnimationView.cancelAnimation();
        singerAvatar.setVisibility(INVISIBLE);
        if (albumPager != null) {
            albumPager.setVisibility(INVISIBLE);
            albumPager.stopAutoScroll();
        }

        // Only visible panels slide out; the isRunning check keeps a second call from restarting a
        // slide already under way.
        if (lyricsLayout.getVisibility() == VISIBLE && !lyricsHideAnimator.isRunning()) {
            lyricsHideAnimator.start();
        }
        if (guideLayout.getVisibility() == VISIBLE && !guideHideAnimator.isRunning()) {
            guideHideAnimator.start();
        }
        // Removes any pending countdown tick, so the timer stops changing once the stage is
        // cleared.
        removeCallbacks(countdownTask);

        opportunityLayout.setVisibility(INVISIBLE);
        yourTimeLayout.setVisibility(INVISIBLE);
        nextText.setVisibility(INVISIBLE);
        oneImage.setVisibility(INVISIBLE);
        twoImage.setVisibility(INVISIBLE);
        threeImage.setVisibility(INVISIBLE);
        startGameText.setVisibility(INVISIBLE);
        unlikeText.setVisibility(INVISIBLE);
        excellentLayout.setVisibility(INVISIBLE);
        awkwardText.setVisibility(INVISIBLE);
        noOneText.setVisibility(INVISIBLE);
        endGameText.setVisibility(INVISIBLE);
        baodengAnimationView.setVisibility(INVISIBLE);
        baodengAnimationView.cancelAnimation();
        likeText.setVisibility(INVISIBLE);

        // The banner animators are cancelled after their views are hidden.
        awkwardAnimator.cancel();
        endGameAnimator.cancel();
        excellentAnimator.cancel();
        likeAnimator.cancel();
        nextAnimator.cancel();
        noOneAnimator.cancel();
        opportunityAnimator.cancel();
        unlikeAnimator.cancel();
        startGameAnimator.cancel();
        oneAnimator.cancel();
        twoAnimator.cancel();
        threeAnimator.cancel();
        yourTimeAnimator.cancel();
    }

    /**
     * The local-user path needs both a matching uid and a non-null song. A null song for the local
     * user takes the other path.
     */
    public void showSinging(KRoomUserInfo user, KMusic music, int totalTimes) {
        resetViews();
        if (user.getUid() == HSingApplication.getInstance().getUid() && music != null) {
            isSelfSinging = true;
            MediaUtil.playQianchanchengonSound();
            // The timer first shows totalTimes seconds, for example 90 given as 90000 ms, then
            // countdownTask lowers it one second later.
            countdownSeconds = totalTimes;
            lyricsScrollView.fullScroll(ScrollView.FOCUS_UP);
            lyricsText.setText(music.getLyric());
            countdownText.setText(DateUtil.formatMinuteSeconds(countdownSeconds * 1000));
            postDelayed(countdownTask, 1000);
            // Loads the avatar into the your-turn banner. That banner's end listener then slides
            // the lyrics panel in.
            ImageLoader.getInstance().displayImage(user.getPropers().getAvatar(), yourTimeAvatar, HSingApplication.displayOptions);
            showYourTimeSong(music.getName());
        } else {
            isSelfSinging = false;
            // Loads the avatar into the centre view that the opportunity banner reveals when it
            // ends, and shows the same URL in the banner.
            ImageLoader.getInstance().displayImage(user.getPropers().getAvatar(), singerAvatar, HSingApplication.displayOptions);
            showOpportunity(user.getPropers().getAvatar(), user.getNick());
        }
    }

    /**
     * Makes the clicked view GONE, so it also gives up its layout space.
     */
    @Override
    public void onClick(View v) {
        v.setVisibility(GONE);
    }
}
