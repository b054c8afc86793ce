/*
 * Drives the blackjack table screen inside a room. It owns one BlackjackLayout added into the host
 * frame and forwards seat actions to the sets adapter. The constructor attaches this object to the
 * room's game, but only when that game is a Poker21Core; the game then pushes player lists, round
 * results, zhuma values and seat actions into it. initLayout must run before any other update,
 * because blackjackLayout starts null and the update methods use it without checks. The ready
 * confirmation dialog is kept on the shared KRoomPresenter, so showReadyConfirm reuses it across
 * calls and release dismisses it.
 */
package com.km.kroom.game.internal;

import JNI.pack.KRoomJNI;

import android.app.Dialog;
import android.media.SoundPool;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.game.IGame;
import com.km.kroom.game.Poker21Core;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.adapter.IPoker21SetsAdapter;
import com.km.kroom.ui.view.BlackjackLayout;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.ResourceUtil;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.List;

public class Poker21ViewDelegate extends BaseGameTypeView<IPoker21SetsAdapter> implements IPoker21View {

    /**
     * Null until initLayout inflates it, and then created only once; release removes it from the
     * host frame but leaves this reference set.
     */
    public BlackjackLayout blackjackLayout;

    public Poker21ViewDelegate(IKoomView view, FrameLayout layout, IPoker21SetsAdapter adapter) {
        super(view, layout, adapter);

        // instanceof is false for null, so with no game, or a game of another type, nothing is
        // attached.
        IGame game = KRoomCore.getInstance().game;
        if (game instanceof Poker21Core) game.attachView(this);
    }

    @Override
    public void updatePlayers(List<UserStateInfo> userStateInfos, int bankerSeat, List<KRoomUserInfo> kRoomUserInfos) {
        // Stays null when the list is null or has no entry with the local uid, and is then passed
        // to setMyPoker as null.
        UserStateInfo poker21 = null;
        if (userStateInfos != null) {
            adapter.updatePlayers(userStateInfos, bankerSeat, kRoomUserInfos);
            // The loop does not stop at a match, so if the uid appears twice the later entry is
            // used.
            for (int i = 0; i < userStateInfos.size(); i++) {
                UserStateInfo kRoomUserInfo = userStateInfos.get(i);
                if (kRoomUserInfo.getUid() == HSingApplication.getInstance().getUid()) {
                    poker21 = userStateInfos.get(i);
                }
            }
            // A null list leaves the previous player count in place.
            blackjackLayout.setPlayers(userStateInfos.size());
        }
        blackjackLayout.setMyPoker(poker21);
    }

    @Override
    public void onRoundResult(boolean isShowZhuma, int state, int index, int timeout, List<KRoomUserInfo> bankers, int result, int maxLevel, int readyCount, int gold) {
        BlackjackLayout blackjack = this.blackjackLayout;
        // This guard ignores a call entirely, state change included, when its index equals the
        // stored round, unless the stored round is zero or less. Example: round 3 with index 3
        // does nothing; round 3 with index 4 is processed and stores 4; round 0 with index 0 is
        // processed.
        int round = blackjack.round;
        if (round <= 0 || round != index) {
            blackjack.showZhuma = isShowZhuma;
            blackjack.state = state;
            // Everything is hidden and stopped first so each state branch only turns on what it
            // needs; the close button is the one control this reset leaves alone.
            blackjack.countdownAnimView.setVisibility(View.GONE);
            blackjack.countdownAnimView.stopAnim();
            blackjack.resultAnimView.setVisibility(View.GONE);
            blackjack.resultAnimView.stopAnim();
            blackjack.hintView.setVisibility(View.GONE);
            blackjack.resultLayout.setVisibility(View.GONE);
            blackjack.guideText.setVisibility(View.GONE);
            blackjack.guideText.setTextColor(blackjack.getContext().getResources().getColor(R.color.pure_white_60));
            blackjack.startButton.setVisibility(View.GONE);
            blackjack.restartButton.setVisibility(View.GONE);
            blackjack.cardsLayout.setVisibility(View.GONE);
            blackjack.zhumaView.setVisibility(View.GONE);
            // Drops any countdown tick still pending from an earlier call, so only the one state 1
            // posts below, if any, stays queued.
            blackjack.removeCallbacks(blackjack.countdownRunnable);
            // The KRoomJNI.f result for the local uid is cached on the layout as myInfo and may be
            // null, which every role check below guards against.
            KRoomUserInfo myInfo = KRoomJNI.f(HSingApplication.getInstance().getUid());
            blackjack.myInfo = myInfo;
            // Role 500 or 200 shows the close button; with other roles it keeps whatever
            // visibility it already had.
            if (myInfo != null && (myInfo.getRole() == 500 || blackjack.myInfo.getRole() == 200)) {
                blackjack.closeButton.setVisibility(View.VISIBLE);
            }
            KRoomInfo roomInfo = KRoomJNI.c();
            if (roomInfo != null && roomInfo.getPropers() != null) {
                // If room info or its properties are missing, zhuma keeps the value from an
                // earlier call or from setZhuma.
                blackjack.zhuma = roomInfo.getPropers().getZhuma();
            }
            // Stored before branching, so a repeat of this index is rejected by the guard above.
            blackjack.round = index;
            if (state == 0) {
                // idle: show the guide and the title
                blackjack.guideText.setVisibility(View.VISIBLE);
                // Clearing the flag and the pending ready runnable lets a later state 3 start a
                // fresh ready countdown.
                blackjack.readyCounting = false;
                blackjack.guideText.removeCallbacks(blackjack.readyRunnable);
                // A positive zhuma uses the HTML guide with the number formatted in; zero or
                // negative falls back to the plain guide string. setZhuma applies the same rule.
                Spanned spanned = blackjack.zhuma > 0
                        ? Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.black_jack_guide_zhuma),
                        Integer.valueOf(blackjack.zhuma)))
                        : new SpannableStringBuilder(HSingApplication.getStringRes(R.string.black_jack_guide));
                blackjack.guideText.setText(spanned);
                KRoomUserInfo info = blackjack.myInfo;
                if (info != null && (info.getRole() == 500 || blackjack.myInfo.getRole() == 200)) {
                    blackjack.startButton.setVisibility(View.VISIBLE);
                }
                blackjack.titleText.setText(HSingApplication.getStringRes(R.string.blackjack_title));
                blackjack.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.blackjack_title_left, 0,
                        R.drawable.blackjack_title_right, 0);
            } else if (state == 1) {
                // round in progress: start the countdown
                blackjack.closeButton.setVisibility(View.GONE);
                if (isShowZhuma) {
                    blackjack.zhumaView.setVisibility(View.VISIBLE);
                }
                blackjack.guideText.setVisibility(View.VISIBLE);
                blackjack.readyCounting = false;
                blackjack.guideText.removeCallbacks(blackjack.readyRunnable);
                blackjack.countdownAnimView.setVisibility(View.VISIBLE);
                blackjack.countdownAnimView.startAnim();
                // The countdown is seeded from timeout and the first countdownRunnable run comes
                // one second later; with timeout 15 the layout holds 15 when that first run
                // happens.
                blackjack.countdown = timeout;
                blackjack.postDelayed(blackjack.countdownRunnable, 1000L);
                blackjack.guideText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.blackjack_round_guide), Integer.valueOf(index)));
                blackjack.titleText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.blackjack_round), Integer.valueOf(index)));
                blackjack.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else if (state == 2) {
                // game over: show the result
                if (isShowZhuma) {
                    blackjack.zhumaView.setVisibility(View.VISIBLE);
                }
                KRoomUserInfo info = blackjack.myInfo;
                if (info != null && (info.getRole() == 500 || blackjack.myInfo.getRole() == 200)) {
                    blackjack.restartButton.setVisibility(View.VISIBLE);
                }
                blackjack.guideText.setVisibility(View.VISIBLE);
                blackjack.resultLayout.setVisibility(View.VISIBLE);
                // Cleared before adding, so images or winners from an earlier result do not stack
                // with the new ones.
                blackjack.resultLayout.removeAllViews();
                // The all-win picture needs result 1 and a playerCount above four. Result 1 with
                // four or fewer players falls to the last branch and lists the winners from
                // bankers instead. Example: result 1 with playerCount 5 shows the image; with
                // playerCount 4 it lists winners.
                if (result == 1 && blackjack.playerCount > 4) {
                    // Sounds play only when the room core is not muted. The all-win sound also
                    // needs the shared sound pool to exist, and plays at 0.8 volume on both
                    // channels with no loop at normal rate.
                    if (!KRoomCore.getInstance().muted) {
                        SoundPool soundPool = MediaUtil.soundPool;
                        if (soundPool != null) {
                            soundPool.play(MediaUtil.allWinSoundId, 0.8F, 0.8F, 0, 0, 1.0F);
                        }
                    }
                    blackjack.guideText.setText(HSingApplication.getStringRes(R.string.black_jack_all_win));
                    ImageView imageView = new ImageView(blackjack.getContext());
                    imageView.setImageResource(R.drawable.black_jack_all_win);
                    // A fixed 63 dp square; the other result images take their size from the
                    // inflated layout instead.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.dp2px(63.0F),
                            ViewUtil.dp2px(63.0F));
                    blackjack.resultLayout.addView(imageView, params);
                } else if (result == 3) {
                    if (!KRoomCore.getInstance().muted) {
                        MediaUtil.playGameEndSound();
                    }
                    blackjack.guideText.setText(HSingApplication.getStringRes(R.string.black_jack_all_lose));
                    // Inflated with resultLayout as parent but not attached, so the XML layout
                    // parameters are kept and addView attaches it.
                    ImageView imageView = (ImageView) LayoutInflater.from(blackjack.getContext())
                            .inflate(R.layout.black_jack_imageview, blackjack.resultLayout, false);
                    imageView.setImageResource(R.drawable.black_jack_all_lose);
                    blackjack.resultLayout.addView(imageView);
                } else if (result == 2) {
                    if (!KRoomCore.getInstance().muted) {
                        MediaUtil.playGameEndSound();
                    }
                    blackjack.guideText.setText(HSingApplication.getStringRes(R.string.no_win_user));
                    ImageView imageView = (ImageView) LayoutInflater.from(blackjack.getContext())
                            .inflate(R.layout.black_jack_imageview, blackjack.resultLayout, false);
                    imageView.setImageResource(R.drawable.no_win_user);
                    blackjack.resultLayout.addView(imageView);
                } else {
                    if (!KRoomCore.getInstance().muted) {
                        MediaUtil.playGameEndSound();
                    }
                    blackjack.guideText.setText(HSingApplication.getStringRes(R.string.the_win_users));
                    // Adds one item per entry in bankers, which this branch treats as the winners;
                    // an empty list adds no item but still shows the winners text.
                    for (int i = 0; i < bankers.size(); i++) {
                        // More than three winners switches to the smaller item layout and a 53 dp
                        // step; three or fewer use the big layout and a 63 dp step.
                        View itemView = LayoutInflater.from(blackjack.getContext())
                                .inflate(bankers.size() > 3 ? R.layout.blackjack_win_user
                                : R.layout.big_blackjack_win_user, blackjack.resultLayout, false);
                        BorderRoundImageView avatarView = (BorderRoundImageView) itemView.findViewById(R.id.briv_user_avater);
                        ImageView pointView = (ImageView) itemView.findViewById(R.id.iv_point);
                        TextView nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Items sit side by side by start margin, with item i placed i steps in.
                        // Example: with four winners the third item (i = 2) starts at twice
                        // dp2px(53); with two winners the second starts at dp2px(63). A start
                        // margin mirrors the row in right-to-left layouts.
                        params.setMarginStart((bankers.size() > 3 ? ViewUtil.dp2px(53.0F) : ViewUtil.dp2px(63.0F)) * i);
                        KRoomUserInfo winner = bankers.get(i);
                        TextView goldView = (TextView) itemView.findViewById(R.id.tv_gold_count);
                        // Every item shows the same gold figure. Zero hides the label; otherwise
                        // it reads with a plus sign, so 120 gives +120.
                        goldView.setText("+" + gold);
                        goldView.setVisibility(gold == 0 ? View.GONE : View.VISIBLE);
                        // A null entry still gets an item, showing the inflated layout's defaults
                        // plus the gold label.
                        if (winner != null) {
                            // The points picture is looked up by name from maxLevel, so maxLevel 5
                            // resolves poker_points_win_5; every winner shows the same level.
                            pointView.setImageResource(ResourceUtil.getDrawableId("poker_points_win_" + maxLevel));
                            ImageLoader imageLoader = ImageLoader.Holder.INSTANCE;
                            String avatar = winner.getPropers().getAvatar();
                            imageLoader.engine.display(avatar, avatarView);
                            nameView.setText(winner.getNick());
                        }
                        blackjack.resultLayout.addView(itemView, params);
                    }
                }
                blackjack.titleText.setText(HSingApplication.getStringRes(R.string.game_end));
                blackjack.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else if (state == 3) {
                // waiting for the players to get ready
                blackjack.closeButton.setVisibility(View.GONE);
                // Ready count and timeout are refreshed on every state-3 call, but the ready
                // runnable is posted only on the first one while readyCounting is false; later
                // calls only change the values stored on the layout.
                blackjack.readyCount = readyCount;
                blackjack.readyTimeout = timeout;
                blackjack.resultLayout.setVisibility(View.VISIBLE);
                if (!blackjack.readyCounting) {
                    blackjack.readyCounting = true;
                    blackjack.updateReadyTip();
                    blackjack.guideText.removeCallbacks(blackjack.readyRunnable);
                    blackjack.guideText.postDelayed(blackjack.readyRunnable, 1000L);
                }
            }
        }
    }


    @Override
    public void setReadyEnabled(boolean enabled) {

    }

    @Override
    public void release() {
        // The layout is removed only if it was created; the adapter is destroyed either way.
        if (blackjackLayout != null) layout.removeView(blackjackLayout);
        adapter.destroy();

        KRoomPresenter presenter = KRoomPresenter.getInstance();
        Dialog dialog = presenter.blackjackDialog;
        // A dialog that exists but is not showing is neither dismissed nor nulled, so
        // showReadyConfirm will reuse it.
        if (dialog != null && dialog.isShowing()) {
            presenter.blackjackDialog.dismiss();
            presenter.blackjackDialog = null;
        }
    }

    @Override
    public void setZhuma(int zhuma) {
        BlackjackLayout blackjack = this.blackjackLayout;
        blackjack.zhuma = zhuma;
        // The value is always stored, but the guide text is rewritten only while the layout's
        // state is 0; in other states only the stored value changes.
        if (blackjack.state == 0) {
            Spanned spanned = zhuma > 0
                    ? Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.black_jack_guide_zhuma), Integer.valueOf(blackjack.zhuma)))
                    : new SpannableStringBuilder(HSingApplication.getStringRes(R.string.black_jack_guide));
            blackjack.guideText.setText(spanned);
        }
    }

    @Override
    public void updateRoleButtons(int state) {
        BlackjackLayout blackjack = this.blackjackLayout;
        // Acts only in state 0. Role value 200 shows start and close, and any other value hides
        // both, including 500, which onRoundResult also accepts.
        if (blackjack.state == 0) {
            if (state == 200) {
                blackjack.startButton.setVisibility(View.VISIBLE);
                blackjack.closeButton.setVisibility(View.VISIBLE);
            } else {
                blackjack.startButton.setVisibility(View.GONE);
                blackjack.closeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBetAction(int seat, int index) {
        // Only the seat is forwarded; index is not used.
        adapter.setDealerSeat(seat);
    }

    @Override
    public void onStandAction(int seat, int status) {
        // Only the seat is forwarded; status is not used.
        adapter.settleSeat(seat);
    }

    @Override
    public void onDoubleAction(int seat, int index) {
        // Only the seat is forwarded; index is not used.
        adapter.setCardSeat(seat);
    }


    @Override
    public void initLayout() {
        // The layout is inflated only on the first call; later calls go straight to refreshing
        // zhuma and notifying the view.
        if (blackjackLayout == null) {
            // Inflated against the host frame without attaching, so the frame's layout parameters
            // apply, then added explicitly.
            blackjackLayout = (BlackjackLayout) LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.black_jack_layout, layout, false);
            layout.addView(blackjackLayout);
            blackjackLayout.setOnActionListener(new BlackjackLayout.OnActionListener() {
                @Override
                public void onAction() {

                }
            });
        }
        // The room's zhuma goes through setZhuma, so it changes the guide text only when the
        // layout's state is 0.
        KRoom room = KRoomCore.getInstance().getRoom();
        if (room != null) {
            setZhuma(room.getZhuma());
        }
        // The host view is told only after the layout exists and zhuma has been applied.
        view.onGameViewCreated();
    }

    @Override
    public void showReadyConfirm(final String tag, final int amount, int timeout) {
        final KRoomPresenter presenter = KRoomPresenter.getInstance();
        // The dialog is built only when none is kept and an activity exists. The cancel text and
        // its listener are set at creation only, and setCancelable(false) is applied then too.
        if (presenter.blackjackDialog == null && presenter.getActivity() != null) {
            RcConfirmDialog dialog = new RcConfirmDialog(presenter.getActivity());
            presenter.blackjackDialog = dialog;
            dialog.gravity = Gravity.CENTER;
            dialog.setCancelable(false);
            RcDialog cancelDialog = presenter.blackjackDialog;
            cancelDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
            cancelDialog.negativeListener = presenter.new CancelReadyListener();
        }
        // The message and confirm listener are rebuilt on every call, so a reused dialog carries
        // the latest tag and amount; for example, amount 100 is formatted into the message and
        // also passed to ConfirmReadyListener.
        presenter.blackjackDialog.message = Utils.formatString(HSingApplication.getStringRes(R.string.black_jack_game_ready_cpmfirm), amount);
        RcDialog confirmDialog = presenter.blackjackDialog;
        confirmDialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
        confirmDialog.positiveListener = presenter.new ConfirmReadyListener(tag, amount);

        presenter.blackjackDialog.showWithCountdown(timeout);
    }
}
