/*
 * Builds and runs a sing-game panel that is wider than it is tall. It holds a start sheet, a
 * singing panel with the singer avatar and pass/eliminate buttons, a sliding guide panel with a
 * snatch button, and a sliding lyrics panel with a timer and a cancel button. Banners and
 * countdown digits are centred above them. The constructor creates every child in order, gives
 * each overlay its own ObjectAnimator, and ends with hideAll, so every panel and banner starts
 * hidden until a caller shows one. Each overlay's visibility belongs to its animator listener:
 * start shows it and end hides it. User taps reach the outside only through mListener, seat data
 * is read from KRoomCore, and the fields mInSeat, mIsHander, mCountdown and mRemainSeconds gate
 * the buttons and timers.
 */
package com.km.kroom.ui.view;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import common.app.util.helper.LabelTextBinder;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.opensource.svgaplayer.SVGACallback;
import com.sq.config.EnvConfig;
import com.sq.image.ImageLoader;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.SingCancelView;
import com.quavovo.hsing.views.SnatchView;

import java.util.Set;

/**
 * Children are drawn in the order they are added. The start sheet is at the bottom, then the
 * singing, guide and lyrics panels, with the centred banners, tips, burst light and exercise badge
 * drawn above them.
 */
public class KRoomSingView extends RelativeLayout implements View.OnClickListener {
    /**
     * Top inset for the singing and lyrics panels. onMeasure also adds it to the measured height,
     * so the panels keep a full half-width of height below the inset.
     */
    public static final int TOP_MARGIN = ViewUtil.dp2px(5.0F);

    public SqSvgaImageView mPlaySvgaView;

    public BorderRoundImageView mSingerAvatar;
    public NickLayout mGuideNick;

    public BorderRoundImageView mGuideTaAvatar;
    public BorderRoundImageView mGuideAvatar;
    public TextView mGuideSongName;
    public TextView mGuideCount;
    public TextView mGuideLyrics;
    public TextView mSubtitleView;
    public ImageView mGuideCloseView;
    public ScrollView mGuideLyricsScroll;
    public SnatchView mSnatchView;
    public ObjectAnimator mGuideShowAnim;
    public ObjectAnimator mGuideHideAnim;
    public RelativeLayout mGuideLayout;
    public RelativeLayout mLyricsLayout;
    public TextView mTimerView;
    public ImageView mLyricsCloseView;
    public ScrollView mLyricsScroll;
    public TextView mLyricsView;
    public SingCancelView mCancelView;
    public LayoutParams mCancelParams;
    public TextView mSongNameView;
    public TextView mPassView;
    public TextView mFailView;
    public ObjectAnimator mLyricsShowAnim;
    public ObjectAnimator mLyricsHideAnim;
    public ImageView mSingCloseView;

    public RelativeLayout mYourTimeLayout;
    public BorderRoundImageView mYourTimeAvatar;
    public TextView mYourTimeSongName;
    public ObjectAnimator mYourTimeAnim;


    public RelativeLayout mOpportunityLayout;
    public BorderRoundImageView mOpportunityAvatar;
    public ObjectAnimator mOpportunityAnim;


    public ImageView mOneView;
    public ImageView mTwoView;
    public ImageView mThreeView;
    public TextView mStartGameTipView;

    public ObjectAnimator mOneAnim;
    public ObjectAnimator mTwoAnim;
    public ObjectAnimator mThreeAnim;
    public ObjectAnimator mStartGameAnim;

    public RelativeLayout mExcellentLayout;
    public ObjectAnimator mExcellentAnim;
    public TextView mAwkwardView;
    public ObjectAnimator mAwkwardAnim;
    public TextView mNoOneView;
    public ObjectAnimator mNoOneAnim;

    public ObjectAnimator mNextAnim;
    public TextView mNextView;
    public TextView mBottomTipView;
    public ObjectAnimator mBottomTipAnim;
    public ObjectAnimator mEndGameAnim;
    public TextView mEndGameView;


    /**
     * Whether the local user holds a seat. It gates avatar taps and pass-button visibility, and
     * setInSeat passes it on to the snatch view.
     */
    public boolean mInSeat;

    public FrameLayout mSingLayout;

    /**
     * Set through setmIsHander. It decides whether the start button is enabled and whether the
     * start sheet's close and choose-song controls show.
     */
    public boolean mIsHander;

    public TextView mChooseSongView;
    public ImageView mStartCloseView;
    public RelativeLayout mStartGameLayout;
    public TextView mRoleView;
    public TextView mStartView;
    public TextView mTitleView;
    public TextView mExerciseModeView;
    public TextView mLikeTipView;
    public ObjectAnimator mLikeTipAnim;
    public SqSvgaImageView mBurstLightSvga;
    public String mMusicId;

    /**
     * Re-arms the snatch button for a new round. The button shows only if the snatch view reports
     * in-seat, becomes unclickable, and resets its circle text to "3" and its progress to zero.
     * The view's own countdown runnable is then scheduled one second later. hideAll removes this
     * runnable from mSnatchView's queue, so it has to be posted on mSnatchView for that removal to
     * take effect.
     */
    public Runnable mSnatchRunnable = new Runnable() {
        @Override
        public void run() {
            SnatchView snatchView = mSnatchView;
            if (snatchView.inSeat) {
                snatchView.setVisibility(VISIBLE);
            } else {
                snatchView.setVisibility(INVISIBLE);
            }
            snatchView.setClickable(false);
            snatchView.circleText = "3";
            snatchView.setCircleText("3");
            snatchView.setProgress(0.0F);
            snatchView.countdownEnded = false;
            snatchView.postDelayed(snatchView.countdownRunnable, 1000);
        }
    };

    /**
     * One listener shared by the close buttons of the start sheet, singing panel, guide and lyrics
     * panel, so all four report the same onClose. A tap does nothing while no listener is set.
     */
    public View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OnSingGameActionListener listener = mListener;
            if (listener != null) {
                listener.onClose();
            }
        }
    };

    public KRoomSingView(Context context) {
        // Delegates with null attributes, so no XML attributes reach the RelativeLayout.
        this(context, null);
    }

    /**
     * Creates the whole hierarchy in code, one overlay at a time: the view, its layout params,
     * then its animator and listener. findViewById runs on this view, so each inflated layout must
     * be added before its ids are searched.
     */
    public KRoomSingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forced to left-to-right so that start/end margins and END gravity resolve the same way
        // in every locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Inflated without attaching so it can be kept as mStartGameLayout and added explicitly as
        // the bottom-most child.
        View view = LayoutInflater.from(context).inflate(R.layout.start_game_opt, this, false);
        addView(view);
        mStartGameLayout = (RelativeLayout) view;
        mChooseSongView = (TextView) findViewById(R.id.tvMusic);
        mChooseSongView.setText(HSingApplication.getStringRes(R.string.choose_song));

        // Choosing a song and tapping the snatch button both report onSingStart.
        mChooseSongView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSingStart();
                }
            }
        });
        mStartCloseView = (ImageView) findViewById(R.id.iv_sing_opt_close_mode);
        mStartCloseView.setOnClickListener(mCloseClickListener);
        mRoleView = (TextView) findViewById(R.id.tv_sing_role);
        mStartView = (TextView) findViewById(R.id.tv_start);
        mTitleView = (TextView) findViewById(R.id.tv_sing_title);
        mRoleView.setText(HSingApplication.getStringRes(R.string.sing_game_role));

        mStartView.setText(HSingApplication.getStringRes(R.string.start_game));
        // Starts a countdown on the button itself and does not call the listener. The button is
        // disabled so repeat taps cannot queue more runnables. A tap is ignored while no listener
        // is set.
        mStartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The text is set right away so "3" shows before the first runnable tick. That
                    // tick immediately shows 3 again and then counts down.
                    mCountdown = 3;
                    mStartView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.system_room_countdown), mCountdown));
                    mStartView.setEnabled(false);
                    mStartView.post(mCountdownRunnable);
                }
            }
        });
        mTitleView.setText(HSingApplication.getStringRes(R.string.sing_mark_game));
        mSingLayout = new FrameLayout(context);
        mSingLayout.setBackgroundResource(R.drawable.shape_lyrics_tip);
        mSingLayout.setClipChildren(false);
        // -1 is MATCH_PARENT. The top margin leaves TOP_MARGIN free above the panel.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.topMargin = TOP_MARGIN;
        addView(mSingLayout, lp);

        mPlaySvgaView = new SqSvgaImageView(context);
        mPlaySvgaView.setFromAssets("svga/yinbo/baiyinbo.svga");
        mPlaySvgaView.setId(R.id.lav_play);
        // A 145dp square centred in the panel. The 78dp avatar added next is centred on the same
        // point and drawn above it.
        FrameLayout.LayoutParams juHuaLayoutParams = new FrameLayout.LayoutParams(ViewUtil.dp2px(145), ViewUtil.dp2px(145));
        juHuaLayoutParams.gravity = Gravity.CENTER;
        mSingLayout.addView(mPlaySvgaView, juHuaLayoutParams);

        mSingerAvatar = new BorderRoundImageView(context);
        // Only a seated user gets a result. The seat array is scanned for the first entry whose
        // uid equals the app's current uid, and only that entry is reported. Empty seats (null)
        // are skipped.
        mSingerAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInSeat) {
                    KRoomUserInfo[] seats = KRoomCore.getInstance().seatUsers;
                    for (int i = 0; i < seats.length; i++) {
                        KRoomUserInfo user = seats[i];
                        if (user != null
                                && user.getUid() == HSingApplication.getInstance().getUid()) {
                            if (mListener != null) {
                                mListener.onUserSelected(user);
                            }
                            break;
                        }
                    }
                }
            }
        });
        mSingerAvatar.setId(R.id.kroom_sing_user_avater);
        FrameLayout.LayoutParams riv = new FrameLayout.LayoutParams(ViewUtil.dp2px(78), ViewUtil.dp2px(78));
        riv.gravity = Gravity.CENTER;
        mSingLayout.addView(mSingerAvatar, riv);

        // Single-line song-name pill at the top-start corner, cut with an ellipsis once it reaches
        // 150dp.
        mSongNameView = new TextView(context);
        mSongNameView.setBackgroundResource(R.drawable.shape_bg_black_p10_r13);
        mSongNameView.setGravity(Gravity.CENTER);
        mSongNameView.setSingleLine(true);
        mSongNameView.setMaxWidth(ViewUtil.dp2px(150));
        mSongNameView.setEllipsize(TextUtils.TruncateAt.END);
        mSongNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mSongNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sing_guide_music, 0, 0, 0);
        mSongNameView.setTextColor(getResources().getColor(R.color.pure_white_60));
        mSongNameView.setPadding(ViewUtil.dp2px(5), 0, ViewUtil.dp2px(7), 0);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.setMarginStart(ViewUtil.dp2px(16));
        flp.topMargin = ViewUtil.dp2px(9);
        mSingLayout.addView(mSongNameView, flp);


        // Close button at the top-end corner, level with the song-name pill (both 9dp from the
        // top).
        mSingCloseView = new ImageView(context);
        mSingCloseView.setImageResource(R.drawable.black_jack_close);
        mSingCloseView.setOnClickListener(mCloseClickListener);
        FrameLayout.LayoutParams navLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        navLp.gravity = Gravity.END;
        navLp.setMarginEnd(ViewUtil.dp2px(16));
        navLp.topMargin = ViewUtil.dp2px(9);
        mSingLayout.addView(mSingCloseView, navLp);

        // Subtitle centred at the bottom, one line, ellipsized at 200dp.
        mSubtitleView = new TextView(context);
        mSubtitleView.setSingleLine(true);
        mSubtitleView.setMaxWidth(ViewUtil.dp2px(200));
        mSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
        mSubtitleView.setTextColor(getResources().getColor(R.color.pure_white_80));
        mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        FrameLayout.LayoutParams floatLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        floatLp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        floatLp.bottomMargin = ViewUtil.dp2px(6);
        mSingLayout.addView(mSubtitleView, floatLp);

        mPassView = new TextView(context);
        mPassView.setId(R.id.tv_pass);
        // The pass label size comes from an integer resource, so it can differ between resource
        // configurations.
        int size = HSingApplication.getInstance().getResources().getInteger(R.integer.room_sing_pass_txt_size);
        mPassView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        mPassView.setTextColor(Color.WHITE);
        mPassView.setGravity(Gravity.CENTER);
        mPassView.setBackgroundResource(R.drawable.selector_detonationlamp);
        mPassView.setText(HSingApplication.getStringRes(R.string.kroom_pass));
        mPassView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPass();
                }
            }
        });
        // Pass is a 57dp button at the bottom-end corner. The 42dp fail button below sits 78dp up
        // and 20dp in, which places it above the pass button.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewUtil.dp2px(57), ViewUtil.dp2px(57));
        lp2.gravity = Gravity.END|Gravity.BOTTOM;
        lp2.bottomMargin = ViewUtil.dp2px(14);
        lp2.setMarginEnd(ViewUtil.dp2px(12));
        mSingLayout.addView(mPassView, lp2);

        mFailView = new TextView(context);
        mFailView.setId(R.id.tv_fail);
        mFailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mFailView.setTextColor(Color.WHITE);
        mFailView.setBackgroundResource(R.drawable.selector_lightsout);
        mFailView.setGravity(Gravity.CENTER);
        mFailView.setText(HSingApplication.getStringRes(R.string.kroom_eliminate));
        mFailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEliminate();
                }
            }
        });
        // Starts invisible. setInSeat hides it again whenever the user leaves the seat.
        mFailView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewUtil.dp2px(42), ViewUtil.dp2px(42));
        lp3.gravity = Gravity.END|Gravity.BOTTOM;
        lp3.bottomMargin = ViewUtil.dp2px(78);
        lp3.setMarginEnd(ViewUtil.dp2px(20));
        mSingLayout.addView(mFailView, lp3);


        // Read once here and captured by the guide TA avatar's handler. That handler therefore
        // keeps these references, while the other avatar handlers reread KRoomCore on every tap.
        Set<Integer> inSeats = KRoomCore.inSeatUids;
        KRoomUserInfo[] seats = KRoomCore.getInstance().seatUsers;

        View view2 = LayoutInflater.from(context).inflate(R.layout.sing_guide, this, false);
        addView(view2);
        mGuideLayout = (RelativeLayout) view2;
        mGuideNick = (NickLayout) mGuideLayout.findViewById(R.id.tv_guide_type);
        mGuideNick.setGravity(Gravity.CENTER_VERTICAL);
        mGuideNick.getNickTextView().setMaxEms(5);
        mGuideNick.getNickTextView().setTextColor(getResources().getColor(R.color.pure_white_40));
        mGuideNick.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Kept invisible until mGuideShowAnim starts, because its start listener is what makes it
        // visible.
        mGuideLayout.setVisibility(INVISIBLE);
        mGuideTaAvatar = (BorderRoundImageView) mGuideLayout.findViewById(R.id.riv_sing_guide_ta);
        // Reports the seat entry that is the local user and whose uid is not in inSeatUids. Taps
        // are ignored while not seated, and the scan stops at the first match.
        mGuideTaAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInSeat) {
                    for (int i = 0; i < seats.length; i++) {
                        KRoomUserInfo user = seats[i];
                        if (user != null && !inSeats.contains(user.getUid()) && user.getUid() == HSingApplication.getInstance().getUid()) {
                            if (mListener != null) {
                                mListener.onUserSelected(user);
                            }
                            break;
                        }
                    }
                }
            }
        });

        mGuideAvatar = (BorderRoundImageView) mGuideLayout.findViewById(R.id.riv_sing_guide);
        // Reports the first non-null seat entry whose uid is in inSeatUids, whoever that user is.
        // Both collections are reread on every tap.
        mGuideAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInSeat) {
                    Set<Integer> inSeats = KRoomCore.inSeatUids;
                    KRoomUserInfo[] seats = KRoomCore.getInstance().seatUsers;
                    for (int i = 0; i < seats.length; i++) {
                        KRoomUserInfo user = seats[i];
                        if (user != null && inSeats.contains(user.getUid())) {
                            if (mListener != null) {
                                mListener.onUserSelected(user);
                            }
                            break;
                        }
                    }
                }
            }
        });
        mGuideSongName = (TextView) mGuideLayout.findViewById(R.id.tv_guide_song_name);
        mGuideSongName.setMaxEms(10);
        mGuideCount = (TextView) mGuideLayout.findViewById(R.id.tv_guide_count);
        mGuideLyrics = (TextView) mGuideLayout.findViewById(R.id.tv_guide_lyrics);

        mGuideCloseView = (ImageView) mGuideLayout.findViewById(R.id.iv_sing_close_mode);
        mGuideCloseView.setOnClickListener(mCloseClickListener);
        mGuideLyricsScroll = (ScrollView) mGuideLayout.findViewById(R.id.sv_guide_lyrics);
        mSnatchView = (SnatchView) mGuideLayout.findViewById(R.id.lav_snatch);
        mSnatchView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSingStart();
                }
            }
        });
        // Slides the guide panel in from one screen width to the left and stops at its laid-out
        // position, over 240 ms. The hide animator below mirrors this and slides out to the right.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(1f, 0));
        mGuideShowAnim = ObjectAnimator.ofPropertyValuesHolder(mGuideLayout, pvh).setDuration(240);
        LabelTextBinder.bindAnimator(mGuideShowAnim);
        mGuideShowAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // Made visible on the first frame so the whole slide-in is seen.
                mGuideLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        mGuideHideAnim = ObjectAnimator.ofPropertyValuesHolder(mGuideLayout, pvh2).setDuration(240);
        LabelTextBinder.bindAnimator(mGuideHideAnim);
        mGuideHideAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Marked invisible at the end rather than left off-screen. hideAll tests for
                // VISIBLE, so this is what marks the panel as closed.
                mGuideLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });

        // The lyrics panel has the same bounds and background as the singing panel and starts
        // invisible until mLyricsShowAnim runs.
        mLyricsLayout = new RelativeLayout(context);
        mLyricsLayout.setBackgroundResource(R.drawable.shape_lyrics_tip);
        mLyricsLayout.setClipChildren(false);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(-1, -1);
        lp4.topMargin = TOP_MARGIN;
        addView(mLyricsLayout, lp4);
        mLyricsLayout.setVisibility(INVISIBLE);

        // Timer text at the top-start corner, rewritten once a second by mTimerRunnable.
        mTimerView = new TextView(context);
        mTimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTimerView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams lp5 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp5.setMarginStart(ViewUtil.dp2px(16));
        lp5.topMargin = ViewUtil.dp2px(5);
        mLyricsLayout.addView(mTimerView, lp5);

        mLyricsCloseView = new ImageView(context);
        mLyricsCloseView.setImageResource(R.drawable.black_jack_close);
        mLyricsCloseView.setOnClickListener(mCloseClickListener);
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp6.addRule(ALIGN_PARENT_END);
        lp6.setMarginEnd(ViewUtil.dp2px(12));
        lp6.topMargin = ViewUtil.dp2px(8);
        mLyricsLayout.addView(mLyricsCloseView, lp6);

        // Scrollbars are kept on screen instead of fading out.
        mLyricsScroll = (ScrollView) View.inflate(context, R.layout.lyrics_scroll_view, null);
        mLyricsScroll.setScrollbarFadingEnabled(false);
        // A full-width, 111dp-tall lyrics area placed 30dp from the top, below the timer and
        // close-button row.
        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(-1, ViewUtil.dp2px(111));
        lp7.setMargins(ViewUtil.dp2px(14), ViewUtil.dp2px(30), ViewUtil.dp2px(12), 0);
        mLyricsLayout.addView(mLyricsScroll, lp7);

        mLyricsView = new TextView(context);
        // A 17dp vertical fading edge softens the lyric lines at the top and bottom of the scroll
        // window.
        mLyricsView.setFadingEdgeLength(ViewUtil.dp2px(17));
        mLyricsView.setVerticalFadingEdgeEnabled(true);
        mLyricsView.setGravity(Gravity.START);
        mLyricsView.setLineSpacing(0, (float) 1.07);
        mLyricsView.setTextColor(Color.WHITE);
        mLyricsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(-1, -1);
        lp8.setMarginEnd(ViewUtil.dp2px(70));
        // A ScrollView holds only one direct child, so the lyrics text goes inside this
        // LinearLayout, which is that child.
        LinearLayout layout = new LinearLayout(getContext());
        layout.addView(mLyricsView);
        mLyricsScroll.addView(layout, lp8);

        mCancelView = new SingCancelView(context);
        mCancelView.setId(R.id.tv_not_sing);
        mCancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        // A 57dp cancel button at the bottom-end corner of the lyrics panel. Its params are kept
        // in a field.
        mCancelParams = new LayoutParams(ViewUtil.dp2px(57), ViewUtil.dp2px(57));
        mCancelParams.addRule(ALIGN_PARENT_BOTTOM);
        mCancelParams.addRule(ALIGN_PARENT_END);
        mCancelParams.setMarginEnd(ViewUtil.dp2px(23));
        mCancelParams.bottomMargin = ViewUtil.dp2px(11);
        mLyricsLayout.addView(mCancelView, mCancelParams);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(1f, 0));
        // Same 240 ms slide-in from the left as the guide panel.
        mLyricsShowAnim = ObjectAnimator.ofPropertyValuesHolder(mLyricsLayout, pvh3).setDuration(240);
        LabelTextBinder.bindAnimator(mLyricsShowAnim);
        mLyricsShowAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                mLyricsLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        mLyricsHideAnim = ObjectAnimator.ofPropertyValuesHolder(mLyricsLayout, pvh4).setDuration(240);
        LabelTextBinder.bindAnimator(mLyricsHideAnim);
        mLyricsHideAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Marked invisible at the end so hideAll's visibility check treats the lyrics
                // panel as closed.
                mLyricsLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        // A scale pulse shared by the three digits and the start banner. Over 900 ms the view
        // grows from 0.8 to full size by 225 ms, holds until 675 ms, then shrinks back to 0.8.
        PropertyValuesHolder pvhSx = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 0.8f),
                Keyframe.ofFloat(0.25f, 1f),
                Keyframe.ofFloat(0.75f, 1f),
                Keyframe.ofFloat(1f, 0.8f));
        PropertyValuesHolder pvhSy = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 0.8f),
                Keyframe.ofFloat(0.25f, 1f),
                Keyframe.ofFloat(0.75f, 1f),
                Keyframe.ofFloat(1f, 0.8f));

        /*** 您的时机 ***/
        mYourTimeLayout = new RelativeLayout(context);
        // -2 is WRAP_CONTENT. The height is fixed at 60dp to match the avatar beside the text.
        LayoutParams lp9 = new LayoutParams(-2, ViewUtil.dp2px(60));
        lp9.addRule(CENTER_IN_PARENT);
        addView(mYourTimeLayout, lp9);
        LinearLayout songNameLayout = new LinearLayout(context);
        songNameLayout.setId(R.id.your_time_song_name);
        songNameLayout.setOrientation(LinearLayout.VERTICAL);
        songNameLayout.setBackgroundResource(R.drawable.yourtime_background);
        songNameLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lpa = new RelativeLayout.LayoutParams(-2, ViewUtil.dp2px(60));
        // RelativeLayout places a RIGHT_OF child at the anchor's right edge plus the anchor's
        // right margin. This -30dp margin therefore pulls the 60dp avatar 30dp back over the end
        // of the song-name block.
        lpa.rightMargin = -ViewUtil.dp2px(30);
        mYourTimeLayout.addView(songNameLayout, lpa);
        mYourTimeAvatar = new BorderRoundImageView(context);
        LayoutParams lp10 = new LayoutParams(ViewUtil.dp2px(60), ViewUtil.dp2px(60));
        lp10.addRule(RIGHT_OF, R.id.your_time_song_name);
        mYourTimeLayout.addView(mYourTimeAvatar, lp10);

        mYourTimeSongName = new TextView(context);
        mYourTimeSongName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mYourTimeSongName.setTextColor(Color.WHITE);
        mYourTimeSongName.setSingleLine(true);
        mYourTimeSongName.setEllipsize(TextUtils.TruncateAt.END);
        mYourTimeSongName.setGravity(Gravity.START);
        // The 37dp margins on both sides set the pill's width around the song name and the label
        // below it.
        LinearLayout.LayoutParams lhp = new LinearLayout.LayoutParams(-2, -2);
        lhp.setMarginStart(ViewUtil.dp2px(37));
        lhp.setMarginEnd(ViewUtil.dp2px(37));
        songNameLayout.addView(mYourTimeSongName, lhp);
        TextView textView = new TextView(context);
        // Label size from an integer resource, as with the pass button.
        int size2 = HSingApplication.getInstance().getResources().getInteger(R.integer.room_sing_your_tiem);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size2);
        textView.setTextColor(Color.WHITE);
        textView.setText(HSingApplication.getStringRes(R.string.your_tiem));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START);
        LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(-2, -2);
        lp11.setMarginStart(ViewUtil.dp2px(37));
        lp11.setMarginEnd(ViewUtil.dp2px(37));
        songNameLayout.addView(textView, lp11);

        // The banner enters from the left and is in place at 48% of 1080 ms, about 518 ms. It
        // drifts 7dp right by 77%, about 832 ms, and is gone past the right edge at 1080 ms.
        PropertyValuesHolder pvh5 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.48f, 0),
                Keyframe.ofFloat(0.77f, ViewUtil.dp2px(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        mYourTimeAnim = ObjectAnimator.ofPropertyValuesHolder(mYourTimeLayout, pvh5).setDuration(1080);
        LabelTextBinder.bindAnimator(mYourTimeAnim);
        mYourTimeAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // Each banner's start listener makes it visible and its end listener hides it
                // again, so a finished banner leaves nothing on screen.
                mYourTimeLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mYourTimeLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

        /*** 下一次 ***/
        mNextView = new TextView(context);
        mNextView.setBackgroundResource(R.drawable.next);
        mNextView.setText(HSingApplication.getStringRes(R.string.next));
        mNextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        mNextView.setTextColor(Color.WHITE);
        // Offsets the text 65dp from the start and 28dp from the top inside the 204x87dp
        // background.
        mNextView.setPadding(ViewUtil.dp2px(65), ViewUtil.dp2px(28), 0, 0);
        RelativeLayout.LayoutParams lp12 = new RelativeLayout.LayoutParams(ViewUtil.dp2px(204), ViewUtil.dp2px(87));
        lp12.addRule(CENTER_IN_PARENT);
        addView(mNextView, lp12);
        // Language types 1 and 2 centre the text and drop the padding. They also swap the layout
        // for a 175x80dp box, centred horizontally and 40dp from the top, in place of the
        // centred-in-parent box.
        int languageType = EnvConfig.languageType;
        if (languageType == 1 || languageType == 2) {
            mNextView.setGravity(Gravity.CENTER);
            mNextView.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams lp13 = new LayoutParams(ViewUtil.dp2px(175), ViewUtil.dp2px(80));
            lp13.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp13.topMargin = ViewUtil.dp2px(40);
            mNextView.setLayoutParams(lp13);
        }
        // 720 ms in total: in place at 33% (about 238 ms), 7dp to the right by 66% (about 475 ms),
        // and past the right edge at 720 ms.
        PropertyValuesHolder pvh6 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.33f, 0),
                Keyframe.ofFloat(0.66f, ViewUtil.dp2px(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        mNextAnim = ObjectAnimator.ofPropertyValuesHolder(mNextView, pvh6).setDuration(720);
        LabelTextBinder.bindAnimator(mNextAnim);
        mNextAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                mNextView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mNextView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

        /*** 机会 ***/
        mOpportunityLayout = new RelativeLayout(context);
        mOpportunityLayout.setBackgroundResource(R.drawable.opportunity_get);
        // The card is the screen width minus 38dp, centred in the parent.
        RelativeLayout.LayoutParams lp14 = new RelativeLayout.LayoutParams(ViewUtil.getScreenWidth() - ViewUtil.dp2px(38), ViewUtil.dp2px(122));
        lp14.addRule(CENTER_IN_PARENT);
        addView(mOpportunityLayout, lp14);
        mOpportunityAvatar = new BorderRoundImageView(context);
        RelativeLayout.LayoutParams lp15 = new RelativeLayout.LayoutParams(ViewUtil.dp2px(58), ViewUtil.dp2px(58));
        mOpportunityAvatar.setId(R.id.opportunity_get_riv);
        lp15.setMarginStart(ViewUtil.dp2px(32));
        lp15.topMargin = ViewUtil.dp2px(24);
        mOpportunityLayout.addView(mOpportunityAvatar, lp15);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        tv.setTextColor(Color.WHITE);
        tv.setText(HSingApplication.getStringRes(R.string.opportunity_get));
        RelativeLayout.LayoutParams lp16 = new RelativeLayout.LayoutParams(-2, -2);
        // The label sits at the end of the avatar, with their bottom edges aligned.
        lp16.addRule(END_OF, R.id.opportunity_get_riv);
        lp16.addRule(ALIGN_BOTTOM, R.id.opportunity_get_riv);
        lp16.setMarginStart(ViewUtil.dp2px(9));
        mOpportunityLayout.addView(tv, lp16);
        int languageType2 = EnvConfig.languageType;
        // Language types 1 and 2 stack the layout instead. The avatar is centred horizontally 18dp
        // from the top, and the label sits centred below it at 24dp.
        if (languageType2 == 1 || languageType2 == 2) {
            RelativeLayout.LayoutParams lp17 = new RelativeLayout.LayoutParams(ViewUtil.dp2px(58), ViewUtil.dp2px(58));
            lp17.setMarginStart(0);
            lp17.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp17.topMargin = ViewUtil.dp2px(18);
            mOpportunityAvatar.setLayoutParams(lp17);
            RelativeLayout.LayoutParams lp18 = new RelativeLayout.LayoutParams(-2, -2);
            lp18.addRule(RelativeLayout.BELOW, R.id.opportunity_get_riv);
            lp18.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv.setLayoutParams(lp18);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
        // Type 2 then shrinks the label to 18dp, overriding the 24dp set just above. Type 1 keeps
        // 24dp.
        if (EnvConfig.languageType == 2) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
        // Same keyframes and 1080 ms timing as the your-time banner.
        PropertyValuesHolder pvh7 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.48f, 0),
                Keyframe.ofFloat(0.77f, ViewUtil.dp2px(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        mOpportunityAnim = ObjectAnimator.ofPropertyValuesHolder(mOpportunityLayout, pvh7).setDuration(1080);
        LabelTextBinder.bindAnimator(mOpportunityAnim);
        mOpportunityAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                mOpportunityLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mOpportunityLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

        /*** 开始游戏 ***/
        //1
        mOneView = new ImageView(context);
        // The three digits and the start banner are all centred on the same point, so only the one
        // whose animation is running shows. hideAll hides each of them.
        mOneView.setImageResource(R.drawable.one);
        RelativeLayout.LayoutParams lp19 = new RelativeLayout.LayoutParams(-2, -2);
        lp19.addRule(CENTER_IN_PARENT);
        addView(mOneView, lp19);
        //2
        mTwoView = new ImageView(context);
        mTwoView.setImageResource(R.drawable.two);
        RelativeLayout.LayoutParams lp20 = new RelativeLayout.LayoutParams(-2, -2);
        lp20.addRule(CENTER_IN_PARENT);
        addView(mTwoView, lp20);
        //3
        mThreeView = new ImageView(context);
        mThreeView.setImageResource(R.drawable.three);
        RelativeLayout.LayoutParams lp21 = new RelativeLayout.LayoutParams(-2, -2);
        lp21.addRule(CENTER_IN_PARENT);
        addView(mThreeView, lp21);

        mStartGameTipView = new TextView(context);
        mStartGameTipView.setBackgroundResource(R.drawable.startthegame);
        mStartGameTipView.setTextColor(Color.WHITE);
        mStartGameTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        mStartGameTipView.setGravity(Gravity.CENTER);
        mStartGameTipView.setTypeface(Typeface.DEFAULT_BOLD);
        mStartGameTipView.setText(HSingApplication.getStringRes(R.string.start_game));
        RelativeLayout.LayoutParams lp22 = new RelativeLayout.LayoutParams(-2, -2);
        lp22.addRule(CENTER_IN_PARENT);
        addView(mStartGameTipView, lp22);

        //数字倒计时动画
        mOneAnim = ObjectAnimator.ofPropertyValuesHolder(mOneView, pvhSx, pvhSy).setDuration(900);
        // All four countdown animators run for 900 ms and share the pvhSx/pvhSy holders.
        LabelTextBinder.bindAnimator(mOneAnim);
        mTwoAnim = ObjectAnimator.ofPropertyValuesHolder(mTwoView, pvhSx, pvhSy).setDuration(900);
        LabelTextBinder.bindAnimator(mTwoAnim);
        mThreeAnim = ObjectAnimator.ofPropertyValuesHolder(mThreeView, pvhSx, pvhSy).setDuration(900);
        LabelTextBinder.bindAnimator(mThreeAnim);
        mStartGameAnim = ObjectAnimator.ofPropertyValuesHolder(mStartGameTipView, pvhSx, pvhSy).setDuration(900);
        LabelTextBinder.bindAnimator(mStartGameAnim);
        // The one and two digits and the start banner play the countdown sound on start unless
        // KRoomCore reports mute. The three digit's listener plays nothing, because
        // startCountdownAnim plays the sound just before starting mThreeAnim, so each digit sounds
        // once.
        mOneAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                if (!KRoomCore.getInstance().isMute) {
                    MediaUtil.playCountdownSound();
                }
                mOneView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mOneView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

        mTwoAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                if (!KRoomCore.getInstance().isMute) {
                    MediaUtil.playCountdownSound();
                }
                mTwoView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mTwoView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

        // No sound here; the sound for this digit comes from startCountdownAnim.
        mThreeAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                mThreeView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mThreeView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });
        mStartGameAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                if (!KRoomCore.getInstance().isMute) {
                    MediaUtil.playCountdownSound();
                }
                mStartGameTipView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mStartGameTipView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

        /*** 精彩结束 */
        mExcellentLayout = new RelativeLayout(context);
        mExcellentLayout.setBackgroundResource(R.drawable.excellent_background);
        // A 300x100dp card with two lines of text. The second line is aligned to the end edge,
        // below the first.
        RelativeLayout.LayoutParams lp23 = new RelativeLayout.LayoutParams(ViewUtil.dp2px(300), ViewUtil.dp2px(100));
        lp23.addRule(CENTER_IN_PARENT);
        addView(mExcellentLayout, lp23);
        TextView excellent1 = new TextView(context);
        excellent1.setId(R.id.excellent);
        excellent1.setText(HSingApplication.getStringRes(R.string.excellent1));
        excellent1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        excellent1.setTextColor(Color.WHITE);
        LayoutParams lp24 = new LayoutParams(-2, -2);
        lp24.topMargin = ViewUtil.dp2px(15);
        lp24.setMarginStart(ViewUtil.dp2px(43));
        mExcellentLayout.addView(excellent1, lp24);
        TextView excellent2 = new TextView(context);
        excellent2.setText(HSingApplication.getStringRes(R.string.excellent2));
        // The second line's size comes from an integer resource.
        int size3 = HSingApplication.getInstance().getResources().getInteger(R.integer.room_sing_excellent2_txt_size);
        excellent2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size3);
        excellent2.setTextColor(Color.WHITE);
        LayoutParams lp25 = new LayoutParams(-2, -2);
        lp25.addRule(ALIGN_PARENT_END);
        lp25.addRule(BELOW, R.id.excellent);
        lp25.setMarginEnd(ViewUtil.dp2px(24));
        mExcellentLayout.addView(excellent2, lp25);
        // 1560 ms in total: in place at 17.9% (about 279 ms), drifts 7dp right until 82% (about
        // 1279 ms), then leaves to the right. The awkward and no-one banners use the same
        // keyframes.
        PropertyValuesHolder pvh8 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.179f, 0),
                Keyframe.ofFloat(0.82f, ViewUtil.dp2px(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        mExcellentAnim = ObjectAnimator.ofPropertyValuesHolder(mExcellentLayout, pvh8).setDuration(1560);
        LabelTextBinder.bindAnimator(mExcellentAnim);
        mExcellentAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                mExcellentLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mExcellentLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

        /*** 不太好 ***/
        mAwkwardView = new TextView(context);
        mAwkwardView.setBackgroundResource(R.drawable.awkward);
        mAwkwardView.setText(HSingApplication.getStringRes(R.string.awkward));
        mAwkwardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        mAwkwardView.setTextColor(Color.WHITE);
        // Places the text 46dp from the start and 53dp from the top inside the banner background.
        mAwkwardView.setPadding(ViewUtil.dp2px(46), ViewUtil.dp2px(53), 0, 0);
        RelativeLayout.LayoutParams lp26 = new RelativeLayout.LayoutParams(ViewUtil.getScreenWidth() - ViewUtil.dp2px(38), ViewUtil.dp2px(134));
        lp26.addRule(CENTER_IN_PARENT);
        addView(mAwkwardView, lp26);
        int languageType3 = EnvConfig.languageType;
        // Language types 1 and 2 centre the text at 25dp with tighter line spacing. They move the
        // banner to a box 50dp narrower than the screen and 117dp tall, placed 40dp from the top.
        if (languageType3 == 1 || languageType3 == 2) {
            mAwkwardView.setGravity(Gravity.CENTER);
            mAwkwardView.setLineSpacing(0, (float) 0.99);
            mAwkwardView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            mAwkwardView.setPadding(ViewUtil.dp2px(35), ViewUtil.dp2px(35), 0, 0);
            RelativeLayout.LayoutParams lp27 = new LayoutParams(ViewUtil.getScreenWidth() - ViewUtil.dp2px(50), ViewUtil.dp2px(117));
            lp27.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp27.topMargin = ViewUtil.dp2px(40);
            mAwkwardView.setLayoutParams(lp27);
        }
        PropertyValuesHolder pvh9 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.179f, 0),
                Keyframe.ofFloat(0.82f, ViewUtil.dp2px(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        mAwkwardAnim = ObjectAnimator.ofPropertyValuesHolder(mAwkwardView, pvh9).setDuration(1560);
        LabelTextBinder.bindAnimator(mAwkwardAnim);
        mAwkwardAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                mAwkwardView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mAwkwardView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

        /*** 没人 ***/
        mNoOneView = new TextView(context);
        mNoOneView.setBackgroundResource(R.drawable.no_one);
        mNoOneView.setText(HSingApplication.getStringRes(R.string.no_one));
        mNoOneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        mNoOneView.setTextColor(Color.WHITE);
        mNoOneView.setGravity(Gravity.CENTER_HORIZONTAL);
        mNoOneView.setPadding(0, ViewUtil.dp2px(59), 0, 0);
        // The banner size comes from dimension resources, in pixels, truncated to int.
        int width = (int) getResources().getDimension(R.dimen.sing_no_one_width);
        int height = (int) getResources().getDimension(R.dimen.sing_no_one_height);
        RelativeLayout.LayoutParams lp28 = new RelativeLayout.LayoutParams(width, height);
        lp28.addRule(CENTER_IN_PARENT);
        addView(mNoOneView, lp28);
        int languageType4 = EnvConfig.languageType;
        // Type 1 only shrinks the text to 25dp and keeps the 59dp top padding. Type 2 uses 22dp
        // with 55dp padding. Other types keep 29dp.
        if (languageType4 == 1) {
            mNoOneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            mNoOneView.setPadding(0, ViewUtil.dp2px(59), 0, 0);
        } else if (languageType4 == 2) {
            mNoOneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            mNoOneView.setPadding(0, ViewUtil.dp2px(55), 0, 0);
        }
        PropertyValuesHolder pvh10 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.179f, 0),
                Keyframe.ofFloat(0.82f, ViewUtil.dp2px(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        mNoOneAnim = ObjectAnimator.ofPropertyValuesHolder(mNoOneView, pvh10).setDuration(1560);
        LabelTextBinder.bindAnimator(mNoOneAnim);
        mNoOneAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                mNoOneView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mNoOneView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

        initEndGameView(context);
        // 底部提示与点赞提示共用同一个平移动画
        PropertyValuesHolder pvh12 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.25f, 0),
                Keyframe.ofFloat(0.75f, 0),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        // pvh12 is passed to both tips. Over 2000 ms each tip enters by 25% (500 ms), stays put
        // until 1500 ms, and leaves by 2000 ms.
        initBottomTipView(context, pvh12);
        initLikeTipView(context, pvh12);
        initExerciseModeView(context);
        // Leaves every panel and overlay hidden, so the first screen comes from a later call to
        // showStartGame or one of the animators.
        hideAll();
    }

    /**
     * Adds the end-game banner, centred, and its 720 ms slide. The slide's end callback returns
     * the panel to the start sheet through showStartGame, which calls hideAll first.
     */
    public final void initEndGameView(Context context) {
        mEndGameView = new TextView(context);
        mEndGameView.setBackgroundResource(R.drawable.end);
        mEndGameView.setText(HSingApplication.getStringRes(R.string.end_game));
        mEndGameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
        mEndGameView.setTextColor(Color.WHITE);
        mEndGameView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp29 = new RelativeLayout.LayoutParams(-2, -2);
        lp29.addRule(CENTER_IN_PARENT);
        addView(mEndGameView, lp29);
        // Same keyframes as the next banner: in place at about 238 ms and gone by 720 ms.
        PropertyValuesHolder pvh11 = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, -ViewUtil.getScreenWidth()),
                Keyframe.ofFloat(0.33f, 0),
                Keyframe.ofFloat(0.66f, ViewUtil.dp2px(7)),
                Keyframe.ofFloat(1f, ViewUtil.getScreenWidth()));
        mEndGameAnim = ObjectAnimator.ofPropertyValuesHolder(mEndGameView, pvh11).setDuration(720);
        LabelTextBinder.bindAnimator(mEndGameAnim);
        mEndGameAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                mEndGameView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mEndGameView.setVisibility(INVISIBLE);
                // Once the end banner has slid out, the start sheet is shown again with controls
                // set by mIsHander.
                showStartGame();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
    }

    /**
     * Builds the 58x19dp exercise badge at the top-start corner, hidden at first. hideAll never
     * touches it, so only setExerciseMode changes its visibility.
     */
    public final void initExerciseModeView(Context context) {
        mExerciseModeView = new TextView(context);
        mExerciseModeView.setGravity(Gravity.CENTER);
        mExerciseModeView.setBackgroundResource(R.drawable.shape_exercise_mode);
        mExerciseModeView.setTextColor(Color.WHITE);
        mExerciseModeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mExerciseModeView.setText(HSingApplication.getStringRes(R.string.exercise_mode));
        RelativeLayout.LayoutParams lp30 = new RelativeLayout.LayoutParams(ViewUtil.dp2px(58), ViewUtil.dp2px(19));
        lp30.setMarginStart(ViewUtil.dp2px(19));
        addView(mExerciseModeView, lp30);
        mExerciseModeView.setVisibility(INVISIBLE);
    }

    /**
     * Builds the like tip at the bottom centre and the burst-light animation above it. The tip's
     * -5dp bottom margin pushes it 5dp past the parent's bottom edge.
     */
    public final void initLikeTipView(Context context, PropertyValuesHolder pvh12) {
        mLikeTipView = new TextView(context);
        mLikeTipView.setGravity(Gravity.CENTER);
        mLikeTipView.setBackgroundResource(R.drawable.gradient_background1);
        mLikeTipView.setTextColor(Color.WHITE);
        mLikeTipView.setSingleLine(true);
        mLikeTipView.setEllipsize(TextUtils.TruncateAt.END);
        mLikeTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mLikeTipView.setPadding(ViewUtil.dp2px(62), ViewUtil.dp2px(9), ViewUtil.dp2px(62), ViewUtil.dp2px(9));
        mLikeTipView.setId(R.id.tv_like);
        RelativeLayout.LayoutParams lp31 = new RelativeLayout.LayoutParams(-2, -2);
        lp31.addRule(CENTER_HORIZONTAL);
        lp31.addRule(ALIGN_PARENT_BOTTOM);
        lp31.bottomMargin = -ViewUtil.dp2px(5);
        addView(mLikeTipView, lp31);
        mLikeTipAnim = ObjectAnimator.ofPropertyValuesHolder(mLikeTipView, pvh12).setDuration(2000);
        LabelTextBinder.bindAnimator(mLikeTipAnim);
        mLikeTipAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mLikeTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mLikeTipView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // A one-shot burst animation that does not play on its own and does not clear after
        // stopping. Its callback hides it when playback pauses or finishes.
        mBurstLightSvga = new SqSvgaImageView(context);
        mBurstLightSvga.setAutoPlay(false);
        mBurstLightSvga.setLoops(1);
        mBurstLightSvga.setClearsAfterStop(false);
        mBurstLightSvga.setFromAssets("svga/kroom/baodeng2.svga");
        RelativeLayout.LayoutParams lp32 = new RelativeLayout.LayoutParams(ViewUtil.dp2px(140), ViewUtil.dp2px(120));
        lp32.addRule(ABOVE, R.id.tv_like);
        lp32.addRule(CENTER_HORIZONTAL);
        // The negative bottom margin lets the burst overlap the top of the like tip by 17dp.
        lp32.bottomMargin = -ViewUtil.dp2px(17);
        addView(mBurstLightSvga, lp32);
        mBurstLightSvga.setCallback(new SVGACallback() {

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onPause() {
                mBurstLightSvga.setVisibility(INVISIBLE);
            }

            @Override
            public void onFinished() {
                mBurstLightSvga.setVisibility(INVISIBLE);
            }

        });
    }

    /**
     * Builds the bottom tip, 20dp above the bottom edge, using the shared 2000 ms slide.
     */
    public final void initBottomTipView(Context context, PropertyValuesHolder pvh13) {
        mBottomTipView = new TextView(context);
        mBottomTipView.setGravity(Gravity.CENTER);
        mBottomTipView.setBackgroundResource(R.drawable.gradient_background2);
        mBottomTipView.setTextColor(Color.WHITE);
        mBottomTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mBottomTipView.setPadding(ViewUtil.dp2px(62), ViewUtil.dp2px(9), ViewUtil.dp2px(62), ViewUtil.dp2px(9));
        RelativeLayout.LayoutParams lp33 = new RelativeLayout.LayoutParams(-2, -2);
        lp33.addRule(ALIGN_PARENT_BOTTOM);
        lp33.bottomMargin = ViewUtil.dp2px(20);
        lp33.addRule(CENTER_HORIZONTAL);
        addView(mBottomTipView, lp33);
        mBottomTipAnim = ObjectAnimator.ofPropertyValuesHolder(mBottomTipView, pvh13).setDuration(2000);
        LabelTextBinder.bindAnimator(mBottomTipAnim);
        mBottomTipAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                mBottomTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mBottomTipView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });
    }

    /**
     * Clears everything with hideAll, then shows only the start sheet. The close button shows, and
     * the start button is enabled, only when mIsHander is set.
     */
    public void showStartGame() {
        hideAll();
        mStartGameLayout.setVisibility(View.VISIBLE);
        mStartCloseView.setVisibility(mIsHander ? VISIBLE : INVISIBLE);
        // Resets the start button's background and enabled state, since the countdown disables the
        // button.
        mStartView.setBackgroundResource(R.drawable.select_start_game);
        mStartView.setEnabled(mIsHander);
    }

    /**
     * Only this method changes the exercise badge, so its state survives hideAll.
     */
    public void setExerciseMode(boolean b) {
        if (b) {
            mExerciseModeView.setVisibility(VISIBLE);
        } else {
            mExerciseModeView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Skipped entirely while the opportunity slide is running. The new url is neither loaded nor
     * queued, and the running banner keeps the avatar it started with.
     */
    public void showOpportunity(String url) {
        if (mOpportunityAnim != null && !mOpportunityAnim.isRunning()) {
            ImageLoader.Holder.INSTANCE.loader.displayImage(url, mOpportunityAvatar);
            mOpportunityAnim.start();
        }
    }

    /**
     * Returns the view to a blank state: open panels slide out, runnables are removed, overlays
     * are hidden and animators stopped. It can be called repeatedly, because a slide-out starts
     * only for a panel that is still visible and not already hiding.
     */
    public void hideAll() {
        mOpportunityLayout.setTag(null);
        if (mLyricsLayout.getVisibility() == VISIBLE && !mLyricsHideAnim.isRunning()) {
            mLyricsHideAnim.start();
        }
        if (mGuideLayout.getVisibility() == View.VISIBLE && !mGuideHideAnim.isRunning()) {
            mGuideHideAnim.start();
        }

        // Stops the lyrics timer so it no longer ticks on the hidden panel.
        removeCallbacks(mTimerRunnable);

        mOpportunityLayout.setVisibility(View.INVISIBLE);
        mYourTimeLayout.setVisibility(View.INVISIBLE);
        mNextView.setVisibility(View.INVISIBLE);
        mOneView.setVisibility(View.INVISIBLE);
        mTwoView.setVisibility(View.INVISIBLE);
        mThreeView.setVisibility(View.INVISIBLE);
        mStartGameTipView.setVisibility(View.INVISIBLE);

        mBottomTipView.setVisibility(View.INVISIBLE);
        mExcellentLayout.setVisibility(View.INVISIBLE);
        mAwkwardView.setVisibility(View.INVISIBLE);
        mNoOneView.setVisibility(View.INVISIBLE);
        mEndGameView.setVisibility(INVISIBLE);
        mBurstLightSvga.setVisibility(INVISIBLE);
        mBurstLightSvga.d();
        mLikeTipView.setVisibility(INVISIBLE);

        // Calling cancel on a running ObjectAnimator also runs its onAnimationEnd, so each
        // listener's end-time hide call runs here as well.
        mAwkwardAnim.cancel();
        mEndGameAnim.cancel();
        mExcellentAnim.cancel();
        mLikeTipAnim.cancel();
        mNextAnim.cancel();
        mNoOneAnim.cancel();
        mOpportunityAnim.cancel();
        mBottomTipAnim.cancel();
        mStartGameAnim.cancel();
        mOneAnim.cancel();

        mTwoAnim.cancel();
        mThreeAnim.cancel();
        mYourTimeAnim.cancel();
        // Stops the snatch round: the view's own countdown runnable is removed, the progress
        // animator is forced to its end, and any pending re-arm from mSnatchRunnable is dropped.
        mSnatchView.setVisibility(INVISIBLE);
        mSnatchView.removeCallbacks(mSnatchView.countdownRunnable);
        ValueAnimator animator = mSnatchView.progressAnimator;
        if (animator != null) {
            // end() jumps the animator to its final value and fires its end callbacks, rather than
            // leaving the progress part-way.
            animator.end();
        }
        mSnatchView.removeCallbacks(mSnatchRunnable);
        mStartGameLayout.setVisibility(INVISIBLE);
        // Stops the start-button countdown so no tick can later call startCountdownAnim.
        mStartView.removeCallbacks(mCountdownRunnable);
        mSingLayout.setVisibility(INVISIBLE);


        mPlaySvgaView.d();

        mCancelView.reset();

    }

    /**
     * One tick per second of the start-button countdown. Starting from 3, the ticks show 3, 2, 1
     * and 0. The tick that shows 0 drops mCountdown to -1, stops rescheduling, and in the same
     * pass starts the digit animation.
     */
    public Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mStartView != null) {
                String content = HSingApplication.getStringRes(R.string.system_room_countdown);
                String str = Utils.formatString(content, mCountdown);
                mStartView.setText(str);
                mCountdown--;
                // Reposts while the decremented value is still zero or more, so the value 0 gets
                // its own displayed tick.
                if (mCountdown >= 0) {
                    mStartView.postDelayed(this, 1000);
                } else {
                    // The digit animation starts only if the button is still showing. The button
                    // is then hidden either way.
                    if (mStartView.getVisibility() == VISIBLE) {
                        startCountdownAnim();
                    }
                    mStartView.setVisibility(INVISIBLE);
                }
            }
        }
    };


    /**
     * Returns without effect unless the start button is visible. Otherwise it clears the panel
     * with hideAll, plays the countdown sound unless muted, and starts mThreeAnim, unless that
     * animator is already running.
     */
    public void startCountdownAnim() {
        if (mStartView.getVisibility() != VISIBLE) {
            return;
        }
        hideAll();
        if (mThreeAnim != null && !mThreeAnim.isRunning()) {
            Set<Integer> inSeats = KRoomCore.inSeatUids;
            if (!KRoomCore.getInstance().isMute) {
                    MediaUtil.playCountdownSound();
            }
            mThreeAnim.start();
        }
    }

    /**
     * Counts mRemainSeconds down once per second and shows it as a duration in mTimerView.
     * Starting from 3, it shows 2, 1 and 0, then stops rescheduling once the value reaches zero.
     * hideAll removes it.
     */
    public Runnable mTimerRunnable = new Runnable() {

        @Override
        public void run() {
            mRemainSeconds--;
            // Seconds are converted to milliseconds for DateUtil.formatDuration.
            mTimerView.setText(DateUtil.formatDuration(mRemainSeconds * 1000));
            if (mRemainSeconds != 0) {
                postDelayed(this, 1000);
            }
        }
    };
    /**
     * Seconds still to show in mTimerView. mTimerRunnable decrements it before each display.
     */
    public int mRemainSeconds;

    /**
     * Sets the pass and fail buttons from the local user's like state. States 1 and -1 disable
     * both buttons and select fail. States 2 and -2 disable both and select pass. Any other state,
     * or no matching seat, falls through to the default: pass visible only when seated, enabled
     * and selected.
     */
    public void updatePassState() {
        boolean isExist = false;
        if (mInSeat) {
            Set<Integer> inSeats = KRoomCore.inSeatUids;
            KRoomUserInfo[] seats = KRoomCore.getInstance().seatUsers;
            for (int i = 0; i < seats.length; i++) {
                KRoomUserInfo user = seats[i];
                if (user != null && user.getUid() == HSingApplication.getInstance().getUid()) {
                    mPassView.setVisibility(VISIBLE);
                    if (user.getLikeState() == 1 || user.getLikeState() == -1) {
                        mPassView.setEnabled(false);
                        mFailView.setEnabled(false);
                        mPassView.setSelected(false);
                        mFailView.setSelected(true);
                    } else if (user.getLikeState() == 2 || user.getLikeState() == -2) {
                        mFailView.setEnabled(false);
                        mPassView.setEnabled(false);
                        mPassView.setSelected(true);
                        mFailView.setSelected(false);
                    } else {
                        // Leaves isExist false, so the default branch below resets the pass button
                        // even though a seat was found.
                        break;
                    }
                    isExist = true;
                    break;
                }
            }
        }
        // Also reached when not seated at all. In that case the pass button is hidden but still
        // enabled and selected, and the fail button is not touched.
        if (!isExist) {
            mPassView.setVisibility(mInSeat ? VISIBLE : INVISIBLE);
            mPassView.setEnabled(true);
            mPassView.setSelected(true);
        }

    }

    /**
     * Leaving the seat hides the snatch, pass and fail buttons. Taking a seat refreshes the pass
     * state only while the singing panel is visible and no opportunity banner is running. The
     * snatch view is told the new state in both cases.
     */
    public void setInSeat(boolean inSeat) {
        this.mInSeat = inSeat;
        if (!inSeat) {
            mSnatchView.setVisibility(INVISIBLE);
            mPassView.setVisibility(INVISIBLE);
            mFailView.setVisibility(View.INVISIBLE);
        } else {
            if (mSingLayout.getVisibility() == VISIBLE) {
                if (mOpportunityAnim != null && !mOpportunityAnim.isRunning()) {
                    updatePassState();
                }
            }
        }
        mSnatchView.setInSeat(inSeat);
    }

    /**
     * Seconds left in the start-button countdown. It is set to 3 on tap and ends at -1.
     * setmIsHander treats any value above zero as a countdown in progress.
     */
    public int mCountdown;

    /**
     * Hides the clicked view with GONE, which also removes it from layout.
     */
    @Override
    public void onClick(View v) {
        v.setVisibility(GONE);
    }

    /**
     * Keeps the given width and forces the height to half the width plus TOP_MARGIN, both measured
     * exactly. For example, a width of 1080 px with TOP_MARGIN at 15 px gives a height of 555 px.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * 0.5f + TOP_MARGIN), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The only channel for user actions. Every click handler checks it for null before calling it.
     */
    public OnSingGameActionListener mListener;

    public void setOnSingGameActionListener(OnSingGameActionListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks the host implements to act on the user's choices in the sing game.
     */
    public interface OnSingGameActionListener {
        void onSingEnd();

        void onClose();

        void onSingStart();

        void onPass();

        void onEliminate();

        void onCountdownEnd();

        void onUserSelected(KRoomUserInfo info);

        void onCancel();
    }

    /**
     * Updates the start button's enabled state only while the start sheet is showing and no
     * countdown is running, so a running countdown keeps the button disabled. The close button
     * goes INVISIBLE but keeps its space, while the choose-song button goes GONE.
     */
    public void setmIsHander(boolean isHander) {
        this.mIsHander = isHander;
        if (mStartGameLayout.getVisibility() == VISIBLE && mCountdown <= 0) {
            mStartView.setEnabled(isHander);
        }
        mStartCloseView.setVisibility(isHander ? VISIBLE : INVISIBLE);
        mChooseSongView.setVisibility(isHander ? VISIBLE : GONE);
    }


    public String getMusicId() {
        return mMusicId;
    }
}
