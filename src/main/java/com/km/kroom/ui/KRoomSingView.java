/*
 * Runs the singing game screen of a room: it inflates the sing layout, wires its buttons, and
 * answers room callbacks by changing which controls are visible. Room state changes, song changes,
 * song playback, votes and loading progress each reset or show the start button, the snatch
 * button, the pass and fail buttons and the "not sing" control, and set a play mode on
 * seatsAdapter. Runnables posted on views handle the timed parts: the system-room countdown and
 * three one-time guide hints, whose shown-once flags are stored through PublicSPUtil. bindViews
 * must run before any other method, because every view field is looked up there.
 */
package com.km.kroom.ui;

import JNI.pack.KRoomJNI;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.quavovo.hsing.views.SingCancelView;
import com.quavovo.hsing.views.SnatchView;
import com.quavovo.hsing.views.popwindow.FastReplyAdapter;
import com.quavovo.hsing.views.popwindow.FastReplyPopWindow;

import java.util.List;

/**
 * 唱歌玩法视图
 */
public class KRoomSingView extends GameView {

    //当前的玩法 对应的歌曲类型
    protected TextView songsTypeView;
    //快捷回复控件
    protected DrawableCenterTextView fastInputView;

    //等待区
    protected RelativeLayout waitingQueueLayout;

    //演唱
    protected com.quavovo.hsing.views.KRoomSingView singView;
    //房间管理按钮
    protected ImageView adminImage;

    //右下角布局
    protected RelativeLayout bottomRightLayout;

    //显示“通过”按钮
    protected TextView passButton;
    //显示“不通过”按钮
    protected TextView failButton;
    //开始游戏按钮
    protected TextView startGameButton;
    //“我不唱了”控件
    protected SingCancelView notSingView;
    //抢歌按钮
    protected SnatchView snatchView;
    //引导说明文字
    protected TextView guideText;
    //引导说明文字动画
    protected ObjectAnimator guideAnimator;

    //快捷输入弹窗
    protected FastReplyPopWindow fastReplyPopWindow;

    //玩法开始倒计时秒数
    protected int countdownSeconds;

    //开始游戏倒计时任务
    private Runnable countdownTask = new Runnable() {
        // Each run shows the current number, then posts itself again one second later while the
        // count is still at or above zero. With countdownSeconds set to 5 the button shows 5, 4,
        // 3, 2, 1 one second apart; the sixth run, five seconds in, sets 0, drops the count to -1
        // and hides the button in the same pass.
        @Override
        public void run() {
            if (startGameButton != null) {
                startGameButton.setText(String.format(HSingApplication.getStringRes(R.string.system_room_countdown),
                        countdownSeconds));
                countdownSeconds--;

                if (countdownSeconds >= 0) {

                    startGameButton.postDelayed(this, 1000);
                } else {
                    //display system room begin count down dismiss.
                    if (startGameButton.getVisibility() == View.VISIBLE) {
                        // The start animation plays only if the button was still visible when the
                        // count ran out.
                        singView.showStartGame();
                    }
                    startGameButton.setVisibility(View.GONE);
                    songsTypeView.setVisibility(View.GONE);
                }
            }
        }
    };

    //唱歌玩法 抢歌状态 提示任务
    private Runnable snatchGuideTask = new Runnable() {
        @Override
        public void run() {
            // The snatch countdown starts on every run; the hint below appears only while the flag
            // is still set and the snatch button is on screen.
            snatchView.startCountdown();

            //引导提示只显示一次
            if (showSnatchGuide && snatchView.getVisibility() == View.VISIBLE) {
                // False is written before the hint is shown, so the hint is not offered again in
                // later sessions even if this one is cut short.
                PublicSPUtil.getInstance().putBooleanAsync("is_show_guide_snatch", false);
                showSnatchGuide = false;
                guideText.setVisibility(View.VISIBLE);

                guideAnimator.start();
                guideText.setText(HSingApplication.getStringRes(R.string.click_snatch));

                // All three guides share one TextView, so each sets its own end margin before
                // showing: 6dp here, 8dp for the vote guide.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideText.getLayoutParams();
                params.setMarginEnd(ViewUtil.dp2px(6));
                guideText.setLayoutParams(params);

                // Hides the hint after five seconds, but only if it is still visible, so it does
                // not act on a hint that another path already hid.
                guideText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (guideText != null && guideAnimator != null && guideText.getVisibility() == View.VISIBLE) {
                            guideText.setVisibility(View.GONE);
                            guideAnimator.cancel();
                        }
                    }
                }, 5000);
            }
        }
    };

    //唱歌玩法 投票状态 提示任务
    private Runnable likeGuideTask = new Runnable() {
        @Override
        public void run() {
            // Both vote buttons become visible, clickable and selected on every run, whether or
            // not the hint is shown. onUserChanged later clears clickable and selected on the
            // button the local user pressed.
            passButton.setVisibility(View.VISIBLE);
            passButton.setClickable(true);
            passButton.setSelected(true);

            failButton.setVisibility(View.VISIBLE);
            failButton.setClickable(true);
            failButton.setSelected(true);

            // The flag is cleared in memory and in storage before the hint is shown, so it appears
            // at most once per user.
            if (showLikeGuide) {
                showLikeGuide = false;
                PublicSPUtil.getInstance().putBooleanAsync("is_show_guide_like", false);

                guideText.setVisibility(View.VISIBLE);
                guideAnimator.start();
                guideText.setText(HSingApplication.getStringRes(R.string.feel_good_like));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideText.getLayoutParams();
                params.setMarginEnd(ViewUtil.dp2px(8));
                guideText.setLayoutParams(params);

                guideText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (guideText != null && guideAnimator != null && guideText.getVisibility() == View.VISIBLE) {
                            guideText.setVisibility(View.GONE);
                            guideAnimator.cancel();
                        }
                    }
                }, 5000);
            }
        }
    };

    //唱歌玩法 唱歌状态 我不唱了
    private Runnable notSingGuideTask = new Runnable() {
        @Override
        public void run() {
            // The cancel control appears on every run; the hint text appears only while the
            // not-sing flag is still set.
            notSingView.setVisibility(View.VISIBLE);
            if (showNotSingGuide) {
                showNotSingGuide = false;
                PublicSPUtil.getInstance().putBooleanAsync("is_show_guide_not_sing", false);
                guideText.setVisibility(View.VISIBLE);
                guideText.setText(HSingApplication.getStringRes(R.string.not_sing));
                guideAnimator.start();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideText.getLayoutParams();
                params.setMarginEnd(ViewUtil.dp2px(6));
                guideText.setLayoutParams(params);
                guideText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (guideText != null && guideAnimator != null && guideText.getVisibility() == View.VISIBLE) {
                            guideText.setVisibility(View.GONE);
                            guideAnimator.cancel();
                        }
                    }
                }, 5000);
            }
        }
    };

    /**
     * Each instance reads the three flags once, with a default of true, so a first-time user sees
     * every guide. Each guide task, and a click on that guide's own button, writes false back
     * under the same key.
     */
    boolean showSnatchGuide = PublicSPUtil.getInstance().getBoolean2("is_show_guide_snatch", true);
    private boolean showNotSingGuide = PublicSPUtil.getInstance().getBoolean2("is_show_guide_not_sing", true);
    private boolean showLikeGuide = PublicSPUtil.getInstance().getBoolean2("is_show_guide_like", true);

    public KRoomSingView(IKoomView koomView) {
        super(koomView);
    }

    @Override
    public void bindViews(ViewGroup parent) {
        //指定 唱歌 玩法 布局文件
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.kroom_sing_layout, parent,
                false);
        // Index 0 puts the sing layout first in parent's child order, so it is drawn beneath the
        // views already there.
        parent.addView(view, 0);
        //调用超类的绑定事件
        super.bindViews(parent);
        // seatsAdapter, seatsList and inputEdit are inherited fields; this method uses them only
        // after the super call. The seat list scrolls horizontally.
        seatsAdapter.setSeatMode(1);
        seatsList.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL,
                false));

        fastInputView = (DrawableCenterTextView)
                parent.findViewById(R.id.tv_input_fast);
        fastInputView.setText(HSingApplication.getStringRes(R.string.fast));
        fastInputView.setOnClickListener(this);

        waitingQueueLayout = (RelativeLayout) parent.findViewById(R.id.rl_waiting_queue);
        singView = (com.quavovo.hsing.views.KRoomSingView) parent.findViewById(R.id.rl_show);
        singView.setOnSingGuideClickListener(this);

        adminImage = (ImageView) parent.findViewById(R.id.iv_room_admin);
        adminImage.setOnClickListener(this);
        adminImage.setVisibility(View.GONE);

        bottomRightLayout = (RelativeLayout) parent.findViewById(R.id.rl_room_bottom_right);
        inputPanel = (RelativeLayout) parent.findViewById(R.id.rl_room_bottom);

        passButton = (TextView) parent.findViewById(R.id.tv_pass);
        passButton.setText(HSingApplication.getStringRes(R.string.kroom_pass));
        passButton.setOnClickListener(this);
        passButton.setVisibility(View.GONE);

        failButton = (TextView) parent.findViewById(R.id.tv_fail);
        failButton.setText(HSingApplication.getStringRes(R.string.kroom_eliminate));
        failButton.setOnClickListener(this);
        failButton.setVisibility(View.GONE);

        startGameButton = (TextView) parent.findViewById(R.id.iv_start_game);
        startGameButton.setOnClickListener(this);
        // The button starts disabled. showRoom and onRoomStateChanged enable it for role 200 or
        // 500, and onMoodStatusChanged enables it for status 200.
        startGameButton.setEnabled(false);
        startGameButton.setText(HSingApplication.getStringRes(R.string.start_game));

        songsTypeView = (TextView) parent.findViewById(R.id.tv_songs_type);

        notSingView = (SingCancelView) parent.findViewById(R.id.tv_not_sing);
        notSingView.setOnClickListener(this);
        notSingView.setVisibility(View.GONE);

        snatchView = (SnatchView) parent.findViewById(R.id.lav_snatch);
        snatchView.setOnClickListener(this);
        snatchView.setVisibility(View.GONE);
        guideText = (TextView) parent.findViewById(R.id.tv_game_guide);
        // The keyframes make the hint bounce: translationY goes from 0 up to -7dp at 34% of the
        // cycle (about 326 ms of 960) and back to 0. Because the animator repeats forever, it
        // keeps running until cancel() is called.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, Keyframe.ofFloat(0.0f, 0
        ), Keyframe.ofFloat(0.34f, -ViewUtil.dp2px(7)
        ), Keyframe.ofFloat(1f, 0));

        guideAnimator = ObjectAnimator.ofPropertyValuesHolder(guideText, pvh).setDuration(960);
        guideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        guideAnimator.setInterpolator(new LinearInterpolator());

        //设置提示语占位符
        inputEdit.setHint(HSingApplication.getStringRes(R.string.room_input_tip));
        // The same hint string is set on the edit field and on the separate tv_input_hint label.
        TextView textView = (TextView) parent.findViewById(R.id.tv_input_hint);
        textView.setText(HSingApplication.getStringRes(R.string.room_input_tip));
    }

    /**
     * Clears temporary UI before taking the state-3 path. It closes the quick-reply popup, stops
     * the hint animation, and removes the pending countdown and guide Runnables so none of them
     * fires on the reset views.
     */
    @Override
    public void onResumeEvent() {
        if (fastReplyPopWindow != null && fastReplyPopWindow.isShowing()) {
            fastReplyPopWindow.dismiss();
        }
        guideAnimator.cancel();

        singView.resetViews();
        startGameButton.removeCallbacks(countdownTask);
        guideText.removeCallbacks(notSingGuideTask);
        guideText.removeCallbacks(likeGuideTask);
        // The state-3 path also removes the pending snatch guide task, hides singView and
        // bottomRightLayout, and shows the start button.
        onRoomStateChanged(3);
    }

    /**
     * Enables the start button only when a current user exists and has role 200 or 500; with no
     * current user the button stays disabled. The type label reads as the sing_room string, then "
     * 一 ", then the room's type name.
     */
    @Override
    public void showRoom(KRoom room) {
        super.showRoom(room);
        //显示歌曲类型
        songsTypeView.setText(HSingApplication.getStringRes(R.string.sing_room) + " 一 " + room.getTypeName());
        KRoomUserInfo userInfo = KRoomCore.getInstance().getCurrentUser();
        if (userInfo != null && (userInfo.getRole() == 500 || userInfo.getRole() == 200)) {
            startGameButton.setEnabled(true);
        } else {
            startGameButton.setEnabled(false);
        }
    }

    /**
     * Shows the room management image for role 200 or 500 and hides it for any other role.
     * userInfo is read directly, so it must not be null.
     */
    @Override
    public void setMoodButtonVisible(KRoomUserInfo userInfo) {
        super.setMoodButtonVisible(userInfo);
        //唱歌玩法 房间管理图片
        int role = userInfo.getRole();
        if (role == 200 || role == 500) {
            adminImage.setVisibility(View.VISIBLE);
        } else {
            adminImage.setVisibility(View.GONE);
        }
    }

    /**
     * Exercise mode follows the mute flag: muting the mic turns it on and unmuting turns it off.
     */
    @Override
    public void onMicMuted(boolean isMicMuted) {
        super.onMicMuted(isMicMuted);
        singView.setExerciseMode(isMicMuted);
    }

    /**
     * INVISIBLE is used instead of GONE, so the layout keeps its space while the speaker is not
     * muted.
     */
    @Override
    public void onSpeakerChanged(boolean isMuted) {
        super.onSpeakerChanged(isMuted);
        if (bottomRightLayout != null) {
          //设置右下角布局可见
            bottomRightLayout.setVisibility(isMuted ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * ignored starts as true. Only the tv_fail case and the default branch set it to false, so
     * every other listed id returns true after its own handling.
     */
    @Override
    public boolean shouldIgnoreClick(View v) {
        boolean ignored = true;
        switch (v.getId()) {
            //房间管理
            case R.id.iv_room_admin:
                ReportUtil.recordClick(106);
                koomView.onSessionEvent();
                break;
            //开始游戏按钮
            case R.id.iv_start_game:
                ReportUtil.recordClick(103);
                startGameButton.setVisibility(View.GONE);
                songsTypeView.setVisibility(View.GONE);
                startGame();
                break;
            //抢歌
            case R.id.lav_snatch:
                // Snatching sends the music id currently held by singView. The click also counts
                // as having seen the snatch hint: a visible hint is hidden and its flag is stored
                // as false.
                KRoomJNI.snatch(this.singView.getMusicId());

                if (guideText.getVisibility() == View.VISIBLE) {
                    guideText.setVisibility(View.GONE);
                    guideAnimator.cancel();

                    PublicSPUtil.getInstance().putBooleanAsync("is_show_guide_snatch", false);
                    showSnatchGuide = false;
                }
                break;
            //显示用户卡片
            case R.id.riv_sing_guide:
                // The tag must be a KRoomUserInfo; a view without a tag does nothing here.
                if (v.getTag() != null) {
                    koomView.showUserCard((KRoomUserInfo) v.getTag());
                }
                break;
            //不通过
            case R.id.tv_fail:
                // Voting against a song also retires the vote hint and stores its flag as false if
                // the hint is showing.
                KRoomCore.getInstance().unlikeSong();
                if (guideText.getVisibility() == View.VISIBLE) {
                    guideText.setVisibility(View.GONE);
                    PublicSPUtil.getInstance().putBooleanAsync("is_show_guide_like", false);
                    showLikeGuide = false;
                }
                ignored = false;
                break;
            //快捷输入框
            case R.id.tv_input_fast:
                ReportUtil.recordClick(104);
                // The gray background and up arrow mark the popup as open; the dismiss listener
                // set in initFastReply switches back to white and a down arrow.
                fastInputView.setBackgroundResource(R.drawable.shape_bg_gray_p60_r36);
                fastInputView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
                initFastReply();
                // The popup is shown at the bottom of the activity's decor view, raised by 60dp.
                fastReplyPopWindow.showAtLocation(koomView.getActivity2().getWindow().getDecorView(), Gravity.BOTTOM, 0, ViewUtil.dp2px(60));
                break;
            //不唱了
            case R.id.tv_not_sing:
                KRoomJNI.singerCancel();
                if (guideText.getVisibility() == View.VISIBLE) {
                    guideText.setVisibility(View.GONE);
                    guideAnimator.cancel();
                    PublicSPUtil.getInstance().putBooleanAsync("is_show_guide_not_sing", false);
                    showNotSingGuide = false;
                }
                break;
            //通过
            case R.id.tv_pass:
                KRoomCore.getInstance().likeSong();
                if (guideText.getVisibility() == View.VISIBLE) {
                    guideText.setVisibility(View.GONE);
                    guideAnimator.cancel();
                    PublicSPUtil.getInstance().putBooleanAsync("is_show_guide_like", false);
                    showLikeGuide = false;
                }
                break;
                default:
                    ignored = false;
        }
        return ignored;
    }


    /**
     * 开始游戏
     */
    protected void startGame() {
        // Tells the native layer to start the game and plays the start animation locally in the
        // same call.
        KRoomJNI.startGame();
        singView.showStartGame();
    }

    /**
     * Creates the popup only when the field is null. After an item is picked the field is set to
     * null, so the next open builds a new popup; closing the popup without picking keeps the same
     * instance for reuse.
     */
    protected void initFastReply() {
        if (fastReplyPopWindow == null) {
            fastReplyPopWindow = new FastReplyPopWindow(koomView.getActivity2(), new FastReplyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String message) {
                    // dismiss() runs first, so the dismiss listener restores the button's look
                    // before the message is sent and the field is cleared.
                    fastReplyPopWindow.dismiss();
                    KRoomCore.getInstance().sendText(message);
                    fastReplyPopWindow = null;
                }
            });

            fastReplyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    fastInputView.setBackgroundResource(R.drawable.shape_bg_white_p80_r36);
                    fastInputView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                }
            });
        }
    }

    /**
     * The current user's role, or 0 when there is no current user, decides whether the start
     * button is enabled. Each case sets the seat play mode and the start button's visibility.
     * Whatever state arrives, including values other than 1, 2 and 3 that skip the switch, any
     * visible hint is hidden and the seat list is refreshed at the end.
     */
    @Override
    public void onRoomStateChanged(int state) {
        KRoomUserInfo selfInfo = KRoomCore.getInstance().getCurrentUser();
        int roomMode = 0;
        if (selfInfo != null) {
            roomMode = selfInfo.getRole();
        }

        switch (state) {
            case 1:
                seatsAdapter.setPlayMode(1);
                startGameButton.setVisibility(View.VISIBLE);
                songsTypeView.setVisibility(View.VISIBLE);
                startGameButton.setEnabled(roomMode == 200 || roomMode == 500);
                break;
            case 2:
                //重置座位状态
                seatsAdapter.setPlayMode(0);
                KRoomCore.getInstance().updateSelfMicState();
                KRoomUserInfo[] seats = seatsAdapter.getSeatUsers();
                singView.setVisibility(View.VISIBLE);
                //计算座位上的人数
                int counts = 0;
                // Example: seats [A, null, B] give a count of 2, so exercise mode is off; only a
                // single seated user turns it on.
                for (int i = 0; i < seats.length; i++) {
                    if (seats[i] != null) {
                        counts++;
                    }
                }
                //只有一人时进入练习模式
                singView.setExerciseMode(counts == 1);

                //系统房间 倒计时后开始游戏
                if (KRoomJNI.fetchRoomInfo().getPropers().getSystem().equals("1")) {
                    // When the room's system flag is "1", posting with a delay of 0 starts
                    // countdownTask at once: it shows 5 and hides the button five seconds later.
                    // The background is cleared so only the number shows.
                    countdownSeconds = 5;
                    startGameButton.setBackground(null);
                    startGameButton.postDelayed(countdownTask, 0);
                    startGameButton.setVisibility(View.VISIBLE);
                    songsTypeView.setVisibility(View.VISIBLE);
                } else {
                    if (startGameButton != null && songsTypeView != null) {
                        if (startGameButton.getVisibility() == View.VISIBLE) {
                            // Outside system rooms, only role 10 gets the start animation here,
                            // and only if the start button was still visible.
                            if (roomMode == 10) {
                                singView.showStartGame();
                            }
                        }
                        startGameButton.setVisibility(View.GONE);
                        songsTypeView.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                if (seatsAdapter != null) {
                    seatsAdapter.setPlayMode(0);
                }
                if (bottomRightLayout != null && singView != null) {
                    // The pending snatch guide is removed and the countdown stopped before the
                    // reset, so a hint cannot appear over the reset screen.
                    snatchView.removeCallbacks(snatchGuideTask);
                    snatchView.stopCountdown();
                    singView.resetViews();
                    bottomRightLayout.setVisibility(View.INVISIBLE);
                    singView.setVisibility(View.INVISIBLE);
                }
                //显示开始游戏
                startGameButton.setVisibility(View.VISIBLE);
                songsTypeView.setVisibility(View.VISIBLE);
                //设置按钮是否激活
                startGameButton.setEnabled(roomMode == 200 || roomMode == 500);
                break;
        }
        //隐藏引导提示
        if (guideText.getVisibility() == View.VISIBLE) {
            guideText.setVisibility(View.GONE);
            guideAnimator.cancel();
        }

        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMusicChanged(boolean isNext, KMusic music, String message) {
        // Clears what remains from the previous song: the pending countdown, the start button, the
        // vote buttons, the cancel progress and any hint. It then sets play mode 1 and shows the
        // guide for the new song.
        startGameButton.setVisibility(View.GONE);
        startGameButton.removeCallbacks(countdownTask);
        songsTypeView.setVisibility(View.GONE);
        seatsAdapter.setPlayMode(1);
        seatsAdapter.notifyDataSetChanged();
        //我不唱了提示
        if (notSingView != null) {
            notSingView.setVisibility(View.GONE);
            notSingView.stopProgress();
        }
        if (passButton != null && failButton != null) {
            passButton.setVisibility(View.GONE);
            failButton.setVisibility(View.GONE);
        }
        if (guideText.getVisibility() == View.VISIBLE) {
            guideText.setVisibility(View.GONE);
            guideAnimator.cancel();
        }

        if (singView != null) {
            singView.showSingGuide(isNext, music, message);
        }
        if (snatchView != null) {
            // The countdown is stopped so snatchGuideTask restarts it from the beginning. The task
            // runs at once when isNext is true and after one second otherwise.
            snatchView.stopCountdown();
            //延迟启动抢歌提示任务
            snatchView.postDelayed(snatchGuideTask, isNext ? 0 : 1000);
        }
    }

    @Override
    public void onMusicPlayed(KRoomUserInfo userInfo, KMusic music, int startTime) {
        // Switches the seats to play mode 2, hides the snatch button and removes its pending task,
        // then shows the singer in singView.
        startGameButton.setVisibility(View.GONE);
        startGameButton.removeCallbacks(countdownTask);
        songsTypeView.setVisibility(View.GONE);
        seatsAdapter.setPlayMode(2);
        seatsAdapter.notifyDataSetChanged();
        snatchView.setVisibility(View.GONE);
        snatchView.stopCountdown();
        snatchView.removeCallbacks(snatchGuideTask);
        if (guideText.getVisibility() == View.VISIBLE) {
            this.guideText.setVisibility(View.GONE);
            guideAnimator.cancel();
        }
        singView.showSinging(userInfo, music, startTime);

        KRoomUserInfo[] seats = seatsAdapter.getSeatUsers();
        // Only a seated local user gets a guide: the singer gets the not-sing task, and any other
        // seated user gets the vote task, both 3 s later. Earlier pending tasks are removed first,
        // so only one is queued. A user who is not seated gets neither, so the vote buttons stay
        // hidden.
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i].getUid() == HSingApplication.getInstance().getUid()) {

                guideText.removeCallbacks(notSingGuideTask);
                guideText.removeCallbacks(likeGuideTask);
                //演唱
                if (userInfo.getUid() == HSingApplication.getInstance().getUid()) {
                    guideText.postDelayed(notSingGuideTask, 3000);
                    // getTime is parsed as whole seconds and scaled to milliseconds: "30" gives
                    // 30000 ms of progress on the cancel control.
                    notSingView.startProgress(Integer.parseInt(userInfo.getPropers().getTime()) * 1000);
                } else {
                    //观赏中
                    guideText.postDelayed(likeGuideTask, 3000);
                }
            }
        }
        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetachEvent() {
        // Hides the cancel and vote controls, sets the seats back to mode 0 and resets singView.
        // If a hint is visible, it is hidden and the not-sing flag is stored as false, whichever
        // guide text was showing.
        super.onDetachEvent();
        notSingView.setVisibility(View.GONE);
        notSingView.stopProgress();
        failButton.setVisibility(View.GONE);
        passButton.setVisibility(View.GONE);
        seatsAdapter.setPlayMode(0);
        seatsAdapter.notifyDataSetChanged();
        singView.resetViews();
        //移除引导说明提示语
        if (guideText.getVisibility() == View.VISIBLE) {
            guideText.setVisibility(View.GONE);
            guideAnimator.cancel();
            PublicSPUtil.getInstance().putBooleanAsync("is_show_guide_not_sing", false);
            showNotSingGuide = false;
        }
    }

    @Override
    public void onUserChanged(int userType, KRoomUserInfo user, KRoomUserInfo mic) {
        // Each vote marks the voter's seat, with 1 for a like and 2 for an unlike. When the voter
        // is the local user, the pressed button loses clickable and selected and the other button
        // is hidden. user is read directly in cases 0 and 1, so it must not be null there.
        super.onUserChanged(userType, user, mic);

        switch (userType) {
            //点赞
            case 0:
                // A null user or mic passes an empty nick, and a null mic passes uid 0.
                singView.showLike(user != null ? user.getNick() : "", mic != null ? mic.getNick() : "", mic != null ? mic.getUid() : 0);
                setLikeState(user, 1);

                //自己点过赞后 移除踩按钮
                if (user.getUid() == HSingApplication.getInstance().getUid()) {
                    passButton.setClickable(false);
                    passButton.setSelected(false);
                    failButton.setVisibility(View.GONE);
                }
                break;

                //踩
            case 1:
                singView.showUnlikeMessage(mic != null ? mic.getNick() : "");
                setLikeState(user, 2);

                //自己踩过后 移除点赞按钮
                if (user.getUid() == HSingApplication.getInstance().getUid()) {
                    failButton.setClickable(false);
                    failButton.setSelected(false);
                    passButton.setVisibility(View.GONE);
                }
                break;
                //余额不足提示
            case 2:
                koomView.showToast(HSingApplication.getStringRes(R.string.no_bean));
                break;
        }
    }

    /**
     * A null user changes nothing. Every seat whose uid matches the voter gets the state, then the
     * list refreshes once.
     */
    private void setLikeState(KRoomUserInfo user, int state) {
        if (user == null) return;

        KRoomUserInfo[] seats = seatsAdapter.getSeatUsers();
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && user.getUid() == seats[i].getUid()) {
                seats[i].setLikeState(state);
            }
        }

        seatsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReset() {
        super.onReset();
        singView.resetViews();
    }

    /**
     * Rebuilds the waiting-queue strip from scratch on each call. Avatars are 26dp wide and placed
     * 19dp apart, so neighbours overlap by 7dp. Example: 5 users give avatars at 0 and 19dp and a
     * "5" counter at 38dp; 2 users give two avatars and no counter; an empty list leaves the strip
     * empty.
     */
    @Override
    public void onUsersUpdated(List<KRoomUserInfo> seatsList, int seatsSize) {
        waitingQueueLayout.removeAllViews();

        if (seatsAdapter != null) {
            // The seat adapter is refreshed only when seatsSize differs from its getHostPopular
            // value, which avoids a redraw when nothing changed.
            if (seatsSize != seatsAdapter.getHostPopular()) {
                seatsAdapter.setHostPopular(seatsSize);
                seatsAdapter.notifyDataSetChanged();
            }
        }

        if (seatsList.size() > 2) {
            for (int i = 0; i < 2; i++) {
                // Past two users, only the first two get avatars; the counter then shows the full
                // list size, not the remaining count.
                KRoomUserInfo seatInfo = seatsList.get(i);
                BorderRoundImageView seatImage = new BorderRoundImageView(waitingQueueLayout.getContext());
                ImageLoader.getInstance().displayImage(seatInfo.getPropers().getAvatar(), seatImage);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.dp2px(26), ViewUtil.dp2px(26));
                params.setMarginStart(ViewUtil.dp2px(19) * i);
                if (waitingQueueLayout != null) {
                    waitingQueueLayout.addView(seatImage, params);
                }
            }

            TextView numText = new TextView(waitingQueueLayout.getContext());
            numText.setText("" + seatsList.size());
            numText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            numText.setTextColor(numText.getResources().getColor(R.color.pure_white_30));
            numText.setGravity(Gravity.CENTER);
            numText.setBackgroundResource(R.drawable.shape_seat_queue_num);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.dp2px(26), ViewUtil.dp2px(26));
            params.setMarginStart(ViewUtil.dp2px(19) * 2);
            if (waitingQueueLayout != null) {
                waitingQueueLayout.addView(numText, params);
            }
        } else {
            for (int i = 0; i < seatsList.size(); i++) {
                KRoomUserInfo seatInfo = seatsList.get(i);
                BorderRoundImageView seatImage = new BorderRoundImageView(waitingQueueLayout.getContext());
                ImageLoader.getInstance().displayImage(seatInfo.getPropers().getAvatar(), seatImage);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.dp2px(26), ViewUtil.dp2px(26));
                params.setMarginStart(ViewUtil.dp2px(19) * i);

                if (waitingQueueLayout != null) {
                    waitingQueueLayout.addView(seatImage, params);
                }
            }
        }
    }

    @Override
    public void onMoodStatusChanged(int status) {
        // Status 200 enables the start button and shows the management image; any other status
        // disables the button and hides the image.
        super.onMoodStatusChanged(status);
        startGameButton.setEnabled(status == 200);
        adminImage.setVisibility(status == 200 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadingProgress(int progress) {
        // On every progress call this hides the vote and cancel controls and sets the seats back
        // to mode 0; singView is reset only when progress is 0. A visible hint is hidden and the
        // not-sing flag is stored as false.
        super.onLoadingProgress(progress);
        notSingView.setVisibility(View.GONE);
        notSingView.stopProgress();
        failButton.setVisibility(View.GONE);
        passButton.setVisibility(View.GONE);
        if (guideText.getVisibility() == View.VISIBLE) {
            guideText.setVisibility(View.GONE);
            guideAnimator.cancel();
            PublicSPUtil.getInstance().putBooleanAsync("is_show_guide_not_sing", false);
            showNotSingGuide = false;
        }
        seatsAdapter.setPlayMode(0);
        seatsAdapter.notifyDataSetChanged();
        if (progress == 0) {
            singView.resetViews();
        }

    }
}
