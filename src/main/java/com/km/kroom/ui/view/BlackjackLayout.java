/*
 * Blackjack game panel for a room. onFinishInflate reads room and user info from KRoomJNI once,
 * binds the child views and picks the guide text. Button clicks send game actions back through
 * KRoomJNI. setMyPoker turns a UserStateInfo into the row of card images and sets the hasPlayer,
 * hasBust, myState and isPerfect flags. When the dealing Lottie animation ends, its listener reads
 * those flags to pick the guide text or show the controls, so gameState and setMyPoker must be set
 * before dealing plays. Two self-reposting Runnables drive the per-second countdown and waiting
 * texts.
 */
package com.km.kroom.ui.view;

import JNI.pack.KRoomJNI;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.media.SoundPool;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.KRoomPresenter$15;
import com.km.kroom.KRoomPresenter$17;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.ResourceUtil;
import com.quavovo.hsing.dialog.BlackJackRuleDialog;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 21点游戏视图
 */
public class BlackjackLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Computed once when the class loads; onMeasure adds it to the half-width height.
     */
    public static final int marginPx = ViewUtil.dp2px(5);

    public TextView stopButton;
    public TextView changeButton;
    public TextView addButton;
    public TextView startButton;
    public TextView againButton;
    public TextView pointsView;
    public TextView countdownView;
    public TextView guideView;
    public RelativeLayout pokerContainer;
    public TextView titleView;
    public LottieAnimationView perfectAnimView;
    public LottieAnimationView dealAnimView;
    public ImageView closeButton;
    public ImageView ruleButton;

    public LinearLayout controlLayout;
    /**
     * countdownTask decrements this before showing it, so a start value of N first shows N-1.
     */
    public int countdownSeconds;
    /**
     * Passed unchanged to changePoker, addPoker and stopAddPoker; the add-card wait message shows
     * it plus one.
     */
    public int pokerIndex;
    /**
     * Copied from UserStateInfo.getState() in setMyPoker; when the deal animation ends and this
     * equals 3, the stop text is shown instead of the controls.
     */
    public int myState;
    /**
     * Total points from setMyPoker; reset to 0 by onStartClick and whenever setMyPoker gets no
     * player.
     */
    public int myPoints;
    /**
     * Coins needed to change a card; sent as a string to changePoker and formatted into the change
     * button text.
     */
    public int changeCost;
    public int playerCount;
    /**
     * Stays 0 when the room info or its properties are null, which selects the plain guide text.
     */
    public int zhuma;
    /**
     * Only shown, through the game_ready_users format, in showWaitingGuide.
     */
    public int readyUsers;

    public void setPlayers(int players) {
        this.playerCount = players;
    }

    /**
     * setMyPoker recomputes these three flags, and the deal animation's end listener reads them.
     */
    public boolean hasPlayer;
    public boolean hasBust;
    public boolean isPerfect;
    /**
     * setMyPoker rebuilds the cards only when this is 1 and always shows points when it is 2;
     * showWaitingGuide draws only when it is 3.
     */
    public int gameState;
    public OnActionListener actionListener;
    /**
     * guideTickTask decrements this before each redraw of the waiting guide.
     */
    public int waitSeconds;
    public KRoomUserInfo userInfo;
    /**
     * Screen width minus 64dp, taken at construction; card rows wider than this are drawn
     * overlapping.
     */
    public int maxPokerWidth = ViewUtil.getScreenWidth() - ViewUtil.dp2px(64);

    public boolean flag;

    /**
     * Both shorter constructors chain into the three-argument one with null attributes and style
     * 0.
     */
    public BlackjackLayout(Context context) {
        this(context, null);
    }

    public BlackjackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlackjackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored: height is half the width plus marginPx. For
        // example, width 720 with marginPx 10 gives 370, and both are forced EXACTLY.
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = (int) (w * 0.5F + marginPx);
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.actionListener = onActionListener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ruleButton = findViewById(R.id.iv_black_jack_rule);
        ruleButton.setOnClickListener(this);
        pointsView = findViewById(R.id.tv_black_jack_points);
        pointsView.setVisibility(GONE);
        closeButton = findViewById(R.id.iv_black_jack_close);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(GONE);
        countdownView = findViewById(R.id.tv_black_jack_countdown);
        pokerContainer = findViewById(R.id.rl_my_poker);
        guideView = findViewById(R.id.tv_black_jack_guide);
        CharSequence spannable;
        KRoomInfo roomInfo = KRoomJNI.fetchRoomInfo();
        if (roomInfo != null && roomInfo.getPropers() != null) {
            zhuma = roomInfo.getPropers().getZhuma();
        }
        // A positive zhuma selects an HTML-formatted guide string with the amount filled in;
        // otherwise the plain guide string is used.
        if (zhuma > 0) {
            String text = HSingApplication.getStringRes(R.string.black_jack_guide_zhuma);
            spannable = Html.fromHtml(Utils.formatString(text, zhuma));
        } else {
            spannable = new SpannableStringBuilder(HSingApplication.getStringRes(R.string.black_jack_guide));
        }
        guideView.setText(spannable);
        perfectAnimView = findViewById(R.id.lav_perfect);
        dealAnimView = findViewById(R.id.lav_black_jack);
        dealAnimView.setAnimation("fapai.json");
        dealAnimView.setImageAssetsFolder("images");
        dealAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Cards stay hidden while the dealing animation plays and are shown again when it
                // ends.
                pokerContainer.setVisibility(INVISIBLE);
                // play the dealing sound unless sound is muted
                if (!KRoomCore.getInstance().isMute) {
                    SoundPool soundPool = MediaUtil.soundPool;
                    if (soundPool != null) {
                        // Volume 0.8 on both channels, priority 0, no loop, normal rate.
                        soundPool.play(MediaUtil.dealSoundId, 0.8F, 0.8F, 0, 0, 1.0F);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dealAnimView.setVisibility(GONE);
                pokerContainer.setVisibility(VISIBLE);
                // Without a player the guide is hidden and the points text is left unchanged.
                if (hasPlayer) {
                    pointsView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.blackjack_points), myPoints));
                    if (hasBust) {
                        guideView.setText(HSingApplication.getStringRes(R.string.black_jack_bomb));
                    } else {
                        // With myState 3 only the stop text appears and the control buttons stay
                        // hidden.
                        if (myState == 3) {
                            guideView.setText(HSingApplication.getStringRes(R.string.stop_add_poker));
                        } else {
                            guideView.setVisibility(GONE);
                            // controlLayout is assigned further down in onFinishInflate; this
                            // callback runs only after the animation plays, which comes later.
                            controlLayout.setVisibility(VISIBLE);
                            // A 21-point hand overrides the controls just shown: they are hidden
                            // again and the perfect text and animation appear.
                            if (isPerfect) {
                                controlLayout.setVisibility(GONE);
                                guideView.setVisibility(VISIBLE);
                                guideView.setTextColor(Color.parseColor("#FF6669"));
                                guideView.setText(HSingApplication.getStringRes(R.string.black_jack_perfect));
                                perfectAnimView.setVisibility(VISIBLE);
                                perfectAnimView.playAnimation();
                            }
                        }
                    }
                } else {
                    guideView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        controlLayout = findViewById(R.id.ll_black_jack_control);
        controlLayout.setVisibility(GONE);
        changeButton = findViewById(R.id.tv_black_jack_change_cards);
        changeButton.setText(HSingApplication.getStringRes(R.string.black_jack_change_cards));
        changeButton.setOnClickListener(this);
        addButton = findViewById(R.id.tv_black_jack_add_cards);
        addButton.setText(HSingApplication.getStringRes(R.string.black_jack_add_cards));
        addButton.setOnClickListener(this);
        stopButton = findViewById(R.id.tv_black_jack_stop);
        stopButton.setText(HSingApplication.getStringRes(R.string.black_jack_stop));
        stopButton.setOnClickListener(this);
        startButton = findViewById(R.id.tv_start);
        startButton.setText(HSingApplication.getStringRes(R.string.start_game));
        startButton.setVisibility(GONE);
        startButton.setOnClickListener(this);
        againButton = findViewById(R.id.tv_again);
        againButton.setVisibility(GONE);
        againButton.setText(HSingApplication.getStringRes(R.string.again_game));
        againButton.setOnClickListener(this);
        userInfo = KRoomJNI.fetchUserInfo(HSingApplication.getInstance().getUid());
        // Only users whose role is 500 or 200 get the start and close buttons; everyone else keeps
        // them hidden.
        if (userInfo != null && (
                userInfo.getRole() == 500
                        || userInfo.getRole() == 200)) {
            startButton.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
        }
        titleView = findViewById(R.id.tv_black_jack_title);
        titleView.setText(HSingApplication.getStringRes(R.string.blackjack_title));
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.blackjack_title_left,
                0, R.drawable.blackjack_title_right, 0);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_black_jack_change_cards:
                KRoomJNI.changePoker(pokerIndex, changeCost + "");
                ReportUtil.recordClick(251);
                break;
            case R.id.tv_black_jack_add_cards:
                // The controls are hidden until a later deal animation ends and shows them again.
                // For example, pokerIndex 2 shows the wait text with 3.
                KRoomJNI.addPoker(pokerIndex);
                guideView.setVisibility(VISIBLE);
                guideView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.wait_for_next_round), pokerIndex + 1));
                controlLayout.setVisibility(GONE);
                break;
            case R.id.tv_black_jack_stop:
                KRoomJNI.stopAddPoker(pokerIndex);
                controlLayout.setVisibility(GONE);
                guideView.setVisibility(VISIBLE);
                guideView.setText(HSingApplication.getStringRes(R.string.stop_add_poker));
                break;
            // Start and again both go through onStartClick and differ only in the click code they
            // record.
            case R.id.tv_start:
                ReportUtil.recordClick(250);
                onStartClick(v);
                break;
            case R.id.tv_again:
                ReportUtil.recordClick(254);
                onStartClick(v);
                break;
            case R.id.iv_black_jack_close:
                // Reuses the presenter's shared confirm dialog and creates it only when it is
                // missing and an activity exists. Texts and listeners are reassigned on every
                // click before it is shown.
                KRoomPresenter kRoomPresenter = KRoomPresenter.getInstance();
                if (kRoomPresenter.isActivityInvalid()) {
                    break;
                }
                if (kRoomPresenter.confirmDialog == null && kRoomPresenter.getActivity() != null) {
                    kRoomPresenter.confirmDialog = new RcConfirmDialog(kRoomPresenter.getActivity());
                    kRoomPresenter.confirmDialog.messageGravity = Gravity.CENTER;
                }
                RcDialog confirmDialog = kRoomPresenter.confirmDialog;
                confirmDialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
                confirmDialog.positiveListener = new KRoomPresenter$15(kRoomPresenter, false);
                kRoomPresenter.confirmDialog.message = HSingApplication.getStringRes(R.string.close_black_jack_tips);
                RcDialog cancelDialog = kRoomPresenter.confirmDialog;
                cancelDialog.negativeText = HSingApplication.getStringRes(R.string.i_think);
                cancelDialog.negativeListener = new KRoomPresenter$17(kRoomPresenter);
                kRoomPresenter.confirmDialog.show();
                break;
            case R.id.iv_black_jack_rule:
                KRoomPresenter kRoomPresenter1 = KRoomPresenter.getInstance();
                if (kRoomPresenter1.isActivityInvalid()) {
                    break;
                }
                // Any existing rule dialog is dismissed with state loss allowed and replaced by a
                // fresh one. The show call casts the activity, so it must be an AppCompatActivity.
                if (kRoomPresenter1.ruleDialog != null) {
                    kRoomPresenter1.ruleDialog.dismissAllowingStateLoss();
                    kRoomPresenter1.ruleDialog = null;
                }
                if (kRoomPresenter1.getActivity() != null && kRoomPresenter1.ruleDialog == null) {
                    kRoomPresenter1.ruleDialog = new BlackJackRuleDialog();
                }
                if (kRoomPresenter1.ruleDialog != null) {
                    kRoomPresenter1.ruleDialog.show(
                            ((AppCompatActivity) kRoomPresenter1.getActivity()).getSupportFragmentManager(), "");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onStartClick(View view) {
        // Repeated fast taps on the same view id are dropped before points are reset and the game
        // is started.
        if (ButtonUtils.isFastDoubleClick(view.getId())) {
            return;
        }
        myPoints = 0;
        KRoomJNI.gameStart(0);
        if (actionListener != null) {
            actionListener.onAction();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending countdown ticks so they do not keep reposting on a detached view.
        removeCallbacks(countdownTask);
    }

    public void setMyPoker(UserStateInfo userStateInfo) {
        // A null UserStateInfo means no player: points become 0 and, when gameState is 1, a
        // waiting placeholder replaces the cards.
        hasPlayer = userStateInfo != null;
        myPoints = hasPlayer ? userStateInfo.getPointAll() : 0;
        hasBust = false;
        isPerfect = false;
        // Points text refreshes while fewer than 3 changes have been recorded, or always when
        // gameState is 2.
        if (hasPlayer && (userStateInfo.getChangeTimes() < 3 || gameState == 2)) {
            pointsView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.blackjack_points), myPoints));
        }
        if (gameState != 1) {
            return;
        }

        // Earlier cards are cleared, so each call redraws the whole hand.
        pokerContainer.removeAllViews();
        if (!hasPlayer) {
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER);

            LottieAnimationView lottieView = new LottieAnimationView(getContext());
            lottieView.setAnimation("loading.json");
            lottieView.loop(true);
            lottieView.playAnimation();
            lottieView.setBackgroundResource(R.drawable.shape_bg_white_p10_r30);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewUtil.dp2px(82), ViewUtil.dp2px(31));
            llp.setMargins(0, ViewUtil.dp2px(15), 0, 0);
            ll.addView(lottieView, llp);

            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setTextColor(getContext().getResources().getColor(R.color.pure_white_60));
            tv.setPadding(0, ViewUtil.dp2px(5), 0, 0);
            tv.setText(HSingApplication.getStringRes(R.string.waiting_for_player));
            tv.setSingleLine(true);
            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.addView(tv, llp2);

            LinearLayout.LayoutParams llpr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            pokerContainer.addView(ll, llpr);
            pointsView.setVisibility(GONE);
        } else {
            // Over 21 is a bust and exactly 21 is perfect. For example, 10 plus 11 gives 21, so
            // isPerfect is true and hasBust false.
            hasBust = userStateInfo.getPointAll() > 21;
            isPerfect = userStateInfo.getPointAll() == 21;
            myState = userStateInfo.getState();
            // With zero change times left the change button is greyed and disabled.
            if (userStateInfo.getChangeTimes() == 0) {
                changeButton.setTextColor(Color.parseColor("#bcbbc7"));
                changeButton.setEnabled(false);
            } else {
                changeButton.setTextColor(getContext().getResources().getColor(R.color.black));
                changeButton.setEnabled(true);
            }
            changeCost = userStateInfo.getCoinsNeed2ChangePoker();
            changeButton.setText(Utils.formatString(HSingApplication.getStringRes(R.string.black_jack_change_cards1), changeCost));
            String[] array;
            // A list without a comma becomes a one-element array holding the whole string.
            if (!TextUtils.isEmpty(userStateInfo.getPokerList()) && userStateInfo.getPokerList().contains(",")) {
                array = userStateInfo.getPokerList().split(",");
            } else {
                array = new String[]{userStateInfo.getPokerList()};
            }
            // Each card is 46dp wide with 10dp gaps. For example, 5 entries give 46*5 + 10*4 =
            // 270dp. The width is counted from all entries, including those dropped below.
            int pokersSum = ViewUtil.dp2px(46) * array.length + ViewUtil.dp2px(10) * (array.length - 1);

            // Only positive card values become images; zero and negative entries are skipped.
            List<Integer> ints = new ArrayList<>();
            for (int i = 0; i < array.length; i++) {
                if (Integer.parseInt(array[i]) > 0) {
                    ints.add(Integer.parseInt(array[i]));
                }
            }
            for (int i = 0; i < ints.size(); i++) {
                final RelativeLayout rl = new RelativeLayout(getContext());
                ImageView iv = new ImageView(getContext());
                // The drawable name is built from the value. For example, 7 maps to poker7, or to
                // poker_gray_7 when bust.
                iv.setImageResource(ResourceUtil.getDrawableId((hasBust ? "poker_gray_" : "poker") + ints.get(i)));
                rl.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewUtil.dp2px(46), ViewUtil.dp2px(58));
                // The start margin is the current child count times the step, so the i-th card
                // sits at i steps. Rows wider than maxPokerWidth overlap with a 21dp step; others
                // use 56dp, which is a 46dp card plus a 10dp gap. For example, on a 360dp screen
                // the limit is 296dp, so 6 cards (326dp) overlap.
                if (pokersSum > maxPokerWidth) {
                    lp.setMarginStart(ViewUtil.dp2px(21) * pokerContainer.getChildCount());
                } else {
                    lp.setMarginStart(ViewUtil.dp2px(56) * pokerContainer.getChildCount());
                }
                pokerContainer.addView(rl, lp);

                // Only the last card gets the hint animation and shake, and only while fewer than
                // 3 changes have been recorded.
                if (i == ints.size() - 1 && userStateInfo.getChangeTimes() < 3) {
                    final LottieAnimationView hintAnimView = new LottieAnimationView(getContext());
                    hintAnimView.setAnimation("hp.json");
                    hintAnimView.setImageAssetsFolder("images");
                    rl.addView(hintAnimView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                    // Over 900ms the card swings to -13, 13, -9, 9 and -3 degrees, returning to 0
                    // between each swing and at the end.
                    PropertyValuesHolder aniRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0, 0)
                            , Keyframe.ofFloat(0.1f, -13), Keyframe.ofFloat(0.2f, 0), Keyframe.ofFloat(0.3f, 13), Keyframe.ofFloat(0.4f, 0)
                            , Keyframe.ofFloat(0.5f, -9), Keyframe.ofFloat(0.6f, 0), Keyframe.ofFloat(0.7f, 9), Keyframe.ofFloat(0.8f, 0)
                            , Keyframe.ofFloat(0.9f, -3), Keyframe.ofFloat(1.0f, 0));

                    ObjectAnimator rotateAnim = ObjectAnimator.ofPropertyValuesHolder(rl, aniRotate).setDuration(900);

                    rotateAnim.setInterpolator(new LinearInterpolator());
                    rotateAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The hint animation starts only after the shake finishes.
                            if (hintAnimView != null) {
                                hintAnimView.playAnimation();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    rotateAnim.start();
                }
            }
            // A bust hides the controls right away; the deal animation's end listener sets the
            // same bomb text again.
            if (hasBust) {
                guideView.setText(HSingApplication.getStringRes(R.string.black_jack_bomb));
                controlLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Replaces the card area with three texts: the wait text with waitSeconds at the top, the red
     * hint 23dp down and the ready-user count 45dp down. The last two are centred horizontally.
     */
    public final void showWaitingGuide() {
        if (gameState != 3) {
            return;
        }
        pokerContainer.setVisibility(VISIBLE);
        pokerContainer.removeAllViews();

        TextView tw = new TextView(getContext());
        tw.setText(Utils.formatString(HSingApplication.getStringRes(R.string.black_jack_guide_wait1), waitSeconds));
        tw.setTextColor(Color.WHITE);
        tw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        pokerContainer.addView(tw);

        TextView tw1 = new TextView(getContext());
        tw1.setText(HSingApplication.getStringRes(R.string.black_jack_guide_wait2));
        tw1.setTextColor(Color.parseColor("#FF6669"));
        tw1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = ViewUtil.dp2px(23);
        lp.addRule(CENTER_HORIZONTAL);
        pokerContainer.addView(tw1, lp);

        TextView tvNum = new TextView(getContext());
        tvNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvNum.setTextColor(getResources().getColor(R.color.pure_white_60));
        tvNum.setText(Utils.formatString(HSingApplication.getStringRes(R.string.game_ready_users), readyUsers));
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.topMargin = ViewUtil.dp2px(45);
        lp2.addRule(CENTER_HORIZONTAL);
        pokerContainer.addView(tvNum, lp2);
    }

    /**
     * Decrements before redrawing and reposts through guideView each second while time remains.
     * For example, starting at 3 it shows 2, 1 and then 0, and stops.
     */
    public Runnable guideTickTask = new Runnable() {
        @Override
        public void run() {
            waitSeconds--;
            showWaitingGuide();
            if (waitSeconds > 0) {
                guideView.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Same ticking on this view, but at 0 the countdown text is hidden instead of shown. For
     * example, starting at 3 it shows 2 and 1, then hides.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            countdownView.setText("" + countdownSeconds);
            countdownView.setVisibility(VISIBLE);
            if (countdownSeconds > 0) {
                BlackjackLayout.this.postDelayed(countdownTask, 1000L);
            } else {
                countdownView.setVisibility(GONE);
            }
        }
    };

    /**
     * Notified by onStartClick right after gameStart is sent, but not when a fast double click is
     * ignored.
     */
    public interface OnActionListener {
        void onAction();
    }
}
