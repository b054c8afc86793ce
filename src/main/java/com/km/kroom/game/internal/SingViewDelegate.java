/*
 * Drives the sing-game panel of a room. It builds a KRoomSingView inside the given container once
 * and passes game events (state changes, the current singer, song info, results, likes) to that
 * view, the seat adapter and the room view. It also turns the view's button callbacks into
 * KRoomJNI calls and click reports. Shared game state (current singer, singing music id, music
 * list, player) is read from the SingCore held by KRoomCore. Most event methods use singView
 * without a null check, so showView must run before them.
 */
package com.km.kroom.game.internal;

import JNI.pack.KRoomJNI;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.SoundPool;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.KRoomPresenter$18;
import com.km.kroom.KRoomPresenter$20;
import com.km.kroom.game.SingCore;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.adapter.ISingSetsAdapter;
import com.km.kroom.ui.view.KRoomSingView;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.SingCancelView;
import com.quavovo.hsing.views.SingCancelView$1;
import com.quavovo.hsing.views.SnatchView;

import java.util.List;

/**
 * Serves both as the ISingView that game logic updates and as the listener for the sing view's own
 * buttons.
 */
public class SingViewDelegate extends BaseGameTypeView<ISingSetsAdapter> implements ISingView, KRoomSingView.OnSingGameActionListener {

    /**
     * Null until the first showView, which creates it once; release detaches it from the container
     * but leaves the field set.
     */
    public KRoomSingView singView;

    public SingViewDelegate(IKoomView iKoomView, FrameLayout container, ISingSetsAdapter adapter) {
        super(iKoomView, container, adapter);

        // Hand this delegate to the sing core's handler
        KRoomCore core = KRoomCore.getInstance();
        if (core.getSingCore() != null) {
            // Passes this delegate as the message object with what 100 so the sing core's handler
            // can reach it; nothing is sent if no SingCore exists at construction time.
            Message.obtain(core.getSingCore().handler, 100, this).sendToTarget();
        }
    }

    @Override
    public void showView() {

        // The view is built only on the first call; later calls reuse it and only repeat the
        // onGameViewShown notification below.
        if (this.singView == null) {
            this.singView = new KRoomSingView(HSingApplication.getInstance());
            // Turning off child clipping lets the view's children draw outside its bounds.
            this.singView.setClipChildren(false);
            this.singView.setOnSingGameActionListener(this);
            // Width and height of -1 make the view fill the container.
            this.container.addView(this.singView, new LinearLayout.LayoutParams(-1, -1));
            KRoomUserInfo info = KRoomCore.getInstance().getSelfInfo();
            // Without self info the handler flag keeps the view's default until onGameStateChanged
            // or setHandlerState sets it.
            if (info != null) {
                this.singView.setmIsHander(info.canHandle());
            }
        }

        this.koomView.onGameViewShown();
    }

    @Override
    public void release() {

        if (this.singView != null) {
            this.container.removeView(this.singView);
            // Resetting after removal clears any running animations and view state before the next
            // use.
            this.singView.resetViews();
        }

        this.adapter.destroy();
    }

    @Override
    public void showMessage(boolean isLocal, String message) {

        this.koomView.showMessage(isLocal, message);
    }

    @Override
    public void showReadyAnimation() {

        // Seat list and room state both move to state 2 before the animation starts.
        this.adapter.updateSingingSeat(2);
        this.singView.resetViews();
        ObjectAnimator animator = this.singView.readyAnimator;
        // Starting only an idle animator avoids restarting it from the beginning while it is still
        // playing.
        if (animator != null && !animator.isRunning()) {
            this.singView.readyAnimator.start();
        }
        this.koomView.updateGameState(2);
    }

    @Override
    public void playStartEffect() {

        this.singView.resetViews();
        // Plays the start sound at volume 0.8 on both channels, priority 0, no loop and normal
        // rate, and skips it when sound is off or the pool does not exist yet.
        if (!KRoomCore.getInstance().soundOff) {
            SoundPool soundPool = MediaUtil.soundPool;
            if (soundPool != null) {
                soundPool.play(MediaUtil.startSoundId, 0.8F, 0.8F, 0, 0, 1.0F);
            }
        }
        ObjectAnimator animator = this.singView.startEffectAnimator;
        if (animator != null && !animator.isRunning()) {
            this.singView.startEffectAnimator.start();
        }
    }

    @Override
    public void showSinger(KRoomUserInfo info, KMusic music, int time) {
        // Two cases: the local user is the singer and music is known, or anything else, including
        // a local singer with null music, which falls to the else branch.
        boolean hasPermission = KRoomCore.getInstance().hasPermission(Integer.MAX_VALUE);
        this.singView.resetViews();
        this.singView.hasPermission = hasPermission;
        if (info.getUid() == HSingApplication.getInstance().getUid() && music != null) {
            this.singView.singTime = time;
            this.singView.selfLyricScroll.fullScroll(33);
            this.singView.selfLyricText.setText(music.getLyric());
            SingCancelView cancelView = this.singView.cancelView;
            // The singer's time property is in seconds, so "30" gives 30000 ms; a non-numeric
            // value makes parseInt throw before any countdown starts.
            long duration = Integer.parseInt(info.getPropers().getTime()) * 1000;
            cancelView.stopProgress();
            // The progress animator is created once and reused: stopProgress halts the previous
            // run, then only the duration is updated before each start, so it always falls
            // linearly from 1 to 0.
            if (cancelView.progressAnimator == null) {
                cancelView.progressAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                cancelView.progressAnimator.setInterpolator(new LinearInterpolator());
                cancelView.progressAnimator.addUpdateListener(new SingCancelView$1(cancelView));
            }
            cancelView.progressAnimator.setDuration(duration);
            cancelView.progressAnimator.start();
            // singTime is in seconds, so a time of 45 is formatted from 45000 ms; timeTicker then
            // takes over after the first second.
            this.singView.timeText.setText(DateUtil.formatDuration(this.singView.singTime * 1000));
            this.singView.postDelayed(this.singView.timeTicker, 1000L);
            ImageLoader.Holder.INSTANCE.loader.display(info.getPropers().getAvatar(), this.singView.selfAvatar);
            String name = music.getName();
            ObjectAnimator animator = this.singView.songNameAnimator;
            // The song title text is set only when the title animator is idle, so a title shown
            // mid-animation is not replaced.
            if (animator != null && !animator.isRunning()) {
                this.singView.songNameText.setText("\u300a" + name + "\u300b");
                this.singView.songNameAnimator.start();
            }
        } else {
            // With null music the song line keeps its previous text; name and singer are joined
            // with no separator.
            if (music != null) {
                this.singView.singerSongText.setText(music.getName() + music.getSinger());
            }
            this.singView.singerNickText.setText(info.getNick());
            this.singView.singerAvatar.setTag(info);
            ImageLoader.Holder.INSTANCE.loader.display(info.getPropers().getAvatar(), this.singView.singerAvatar);
            String avatar = info.getPropers().getAvatar();
            info.getNick();
            // Besides the image loader call, the view receives the avatar URL so it can update its
            // own singer avatar display.
            this.singView.updateSingerAvatar(avatar);
        }
        // Both seat list and room state receive -1 once the singer is shown.
        this.adapter.updateSingingSeat(-1);
        this.koomView.updateGameState(-1);
    }

    @Override
    public void onCancel() {
        // Asks the native layer to cancel the current singing, then records click 246.
        KRoomJNI.singerCancel();
        ReportUtil.recordClick(246);
    }

    @Override
    public void onUserAction(int actionId, KRoomUserInfo singer, KRoomUserInfo listener) {

        if (singer != null) {
            // The singer's seat is marked for every action id, before the id is checked.
            this.adapter.markSingingSeat(singer.getUid());
        }

        String listenerNick = "";
        // Action 0 is a like, 1 an unlike and 2 a shortage toast; any other id only marks the
        // seat.
        switch (actionId) {
            case 0: {
                int singerUid = singer != null ? singer.getUid() : 0;
                String singerNick = singer != null ? singer.getNick() : "";
                if (listener != null) {
                    listenerNick = listener.getNick();
                }
                int listenerUid = listener != null ? listener.getUid() : 0;
                // A missing listener counts as uid 0, so the effect plays unless the listener is
                // the local user.
                if (listenerUid != HSingApplication.getInstance().getUid()) {
                    // When the local user is the singer, both buttons are disabled so the singer
                    // cannot react to their own song.
                    if (singerUid == HSingApplication.getInstance().getUid()) {
                        this.singView.likeButton.setEnabled(false);
                        this.singView.unlikeButton.setEnabled(false);
                        this.singView.likeButton.setSelected(false);
                    }
                    ObjectAnimator animator = this.singView.likeAnimator;
                    // The like effect needs both the animator and the effect view; without either,
                    // nothing is shown.
                    if (animator != null && this.singView.likeEffectView != null) {
                        animator.start();
                        this.singView.likeEffectView.setVisibility(0);
                        this.singView.likeEffectView.playAnimation();
                        // The like text is formatted with the singer nick first and the listener
                        // nick second.
                        this.singView.likeText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.like), singerNick, listenerNick));
                    }
                }
                break;
            }
            case 1: {
                int singerUid = singer != null ? singer.getUid() : 0;
                if (listener != null) {
                    listenerNick = listener.getNick();
                }
                int listenerUid = listener != null ? listener.getUid() : 0;
                if (listenerUid != HSingApplication.getInstance().getUid()) {
                    if (singerUid == HSingApplication.getInstance().getUid()) {
                        this.singView.unlikeButton.setEnabled(false);
                        this.singView.likeButton.setEnabled(false);
                        this.singView.unlikeButton.setSelected(false);
                    }
                    if (this.singView.unlikeAnimator != null) {
                        // The unlike text carries only the listener nick.
                        this.singView.unlikeText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.un_like), listenerNick));
                        this.singView.unlikeAnimator.start();
                    }
                }
                break;
            }
            case 2: {
                this.koomView.showToast(HSingApplication.getStringRes(R.string.no_bean));
                break;
            }
        }
    }

    @Override
    public void onGameStateChanged(int newState) {

        // Seat list and room state follow every new state, even ones the switch below ignores.
        this.adapter.updateSingingSeat(newState);
        this.koomView.updateGameState(newState);

        KRoomUserInfo info = KRoomCore.getInstance().getSelfInfo();
        // Without self info the role stays 0, so the handler flag is left as is and no countdown
        // plays in the non-system branch.
        int selfRole = 0;
        if (info != null) {
            selfRole = info.getRole();
            this.singView.setmIsHander(selfRole == 200 || selfRole == 500);
        }

        switch (newState) {
            case 2: {

                // A system value of "1" shows the start layout with a five-second countdown; any
                // other value plays the countdown only for role 10.
                if (KRoomJNI.getRoomInfo().getPropers().getSystem().equals("1")) {
                    this.singView.resetViews();
                    this.singView.startGameLayout.setVisibility(0);
                    // The close-mode control is visible only to a handler and is otherwise
                    // invisible but still takes its space.
                    this.singView.closeModeView.setVisibility(this.singView.mIsHander ? 0 : 4);
                    this.singView.countdownSeconds = 5;
                    this.singView.startText.setBackground(null);
                    this.singView.startText.setEnabled(false);
                    // The start text is disabled and its background removed while countdownTicker,
                    // posted with no delay, counts down from 5.
                    this.singView.startText.postDelayed(this.singView.countdownTicker, 0L);
                } else {
                    if (selfRole == 10) {
                        this.singView.playCountdown();
                    }
                }
                break;
            }
            case 1: {
                this.singView.showStartState();
                break;
            }
            case 3: {
                this.singView.resetViews();
                // State 3 resets the view and plays the end-game animation if it exists.
                ObjectAnimator animator = this.singView.endGameAnimator;
                if (animator != null) {
                    animator.start();
                }
                break;
            }
        }
    }

    @Override
    public void showMusicInfo(boolean isDelay, KMusic music, String time) {

        this.adapter.updateSingingSeat(2);
        this.koomView.updateGameState(2);
        // music must be non-null here, because its id is read before any check.
        KRoomSingView view = this.singView;
        view.musicId = "" + music.getId();
        view.resetViews();
        // The from-avatar is hidden first and shown again below only when the song has a positive
        // from_uid.
        view.fromAvatar.setVisibility(8);
        // Requester details appear only when the song has properties and a requester uid other
        // than "0"; a non-numeric uid makes parseInt throw.
        if (music.getPropers() != null && !music.getPropers().getUid().equals("0")) {
            KRoomUserInfo requester = new KRoomUserInfo();
            requester.setUid(Integer.parseInt(music.getPropers().getUid()));
            view.requesterAvatar.setTag(requester);
            ImageLoader.Holder.INSTANCE.loader.display(music.getPropers().getAvatar(), view.requesterAvatar);
            view.requesterNick.setVisibility(0);
            view.requesterNick.setNick(music.getPropers().getNick());
            NickLayout layout = view.requesterNick;
            int level = music.getLevel();
            String medal = music.getPropers().getMedal();
            // The medal row is cleared and hidden only when there is neither a level (-1) nor a
            // medal string.
            if (level == -1 && TextUtils.isEmpty(medal)) {
                layout.medalLayout.removeAllViews();
                layout.medalLayout.setVisibility(8);
            } else {
                int levelIcon;
                // Levels 0 to 29 map to icons small_duanwei1 to small_duanwei30, one above the
                // level, so level 4 gives small_duanwei5; any other level, -1 included, gives 0
                // and no icon.
                switch (level) {
                    case 0:
                        levelIcon = R.drawable.small_duanwei1;
                        break;
                    case 1:
                        levelIcon = R.drawable.small_duanwei2;
                        break;
                    case 2:
                        levelIcon = R.drawable.small_duanwei3;
                        break;
                    case 3:
                        levelIcon = R.drawable.small_duanwei4;
                        break;
                    case 4:
                        levelIcon = R.drawable.small_duanwei5;
                        break;
                    case 5:
                        levelIcon = R.drawable.small_duanwei6;
                        break;
                    case 6:
                        levelIcon = R.drawable.small_duanwei7;
                        break;
                    case 7:
                        levelIcon = R.drawable.small_duanwei8;
                        break;
                    case 8:
                        levelIcon = R.drawable.small_duanwei9;
                        break;
                    case 9:
                        levelIcon = R.drawable.small_duanwei10;
                        break;
                    case 10:
                        levelIcon = R.drawable.small_duanwei11;
                        break;
                    case 11:
                        levelIcon = R.drawable.small_duanwei12;
                        break;
                    case 12:
                        levelIcon = R.drawable.small_duanwei13;
                        break;
                    case 13:
                        levelIcon = R.drawable.small_duanwei14;
                        break;
                    case 14:
                        levelIcon = R.drawable.small_duanwei15;
                        break;
                    case 15:
                        levelIcon = R.drawable.small_duanwei16;
                        break;
                    case 16:
                        levelIcon = R.drawable.small_duanwei17;
                        break;
                    case 17:
                        levelIcon = R.drawable.small_duanwei18;
                        break;
                    case 18:
                        levelIcon = R.drawable.small_duanwei19;
                        break;
                    case 19:
                        levelIcon = R.drawable.small_duanwei20;
                        break;
                    case 20:
                        levelIcon = R.drawable.small_duanwei21;
                        break;
                    case 21:
                        levelIcon = R.drawable.small_duanwei22;
                        break;
                    case 22:
                        levelIcon = R.drawable.small_duanwei23;
                        break;
                    case 23:
                        levelIcon = R.drawable.small_duanwei24;
                        break;
                    case 24:
                        levelIcon = R.drawable.small_duanwei25;
                        break;
                    case 25:
                        levelIcon = R.drawable.small_duanwei26;
                        break;
                    case 26:
                        levelIcon = R.drawable.small_duanwei27;
                        break;
                    case 27:
                        levelIcon = R.drawable.small_duanwei28;
                        break;
                    case 28:
                        levelIcon = R.drawable.small_duanwei29;
                        break;
                    case 29:
                        levelIcon = R.drawable.small_duanwei30;
                        break;
                    default:
                        levelIcon = 0;
                        break;
                }
                // One 16 by 17 dp params object with a 2.5 dp end margin is shared by every icon
                // added to the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dp2px(16.0F), ViewUtil.dp2px(17.0F));
                params.setMarginEnd(ViewUtil.dp2px(2.5F));
                layout.medalLayout.removeAllViews();
                layout.medalLayout.setVisibility(0);
                if (levelIcon != 0) {
                    ImageView levelView = new ImageView(layout.getContext());
                    levelView.setBackgroundResource(levelIcon);
                    layout.medalLayout.addView(levelView, params);
                }
                if (!TextUtils.isEmpty(medal)) {
                    // A comma-separated string adds one view per piece with no URL check, so "a,b"
                    // gives two views; a single value is added only if it contains "http".
                    if (medal.contains(",")) {
                        String[] medals = medal.split(",");
                        for (int index = 0; index < medals.length; index++) {
                            layout.medalLayout.addView(layout.createMedalView(medals[index]), params);
                        }
                    } else if (medal.contains("http")) {
                        layout.medalLayout.addView(layout.createMedalView(medal), params);
                    }
                }
            }
            // A positive from_uid shows that user's avatar and makes the requester nick invisible
            // while it keeps its space.
            if (music.getPropers().getFrom_uid() > 0) {
                KRoomUserInfo fromInfo = new KRoomUserInfo();
                fromInfo.setUid(music.getPropers().getFrom_uid());
                view.fromAvatar.setTag(fromInfo);
                view.fromAvatar.setVisibility(0);
                view.requesterNick.setVisibility(4);
                ImageLoader.Holder.INSTANCE.loader.display(music.getPropers().getFrom_avatar(), view.fromAvatar);
            }
        } else {
            // With no requester, the tag is cleared and a placeholder image is shown.
            view.requesterAvatar.setTag(null);
            view.requesterAvatar.setImageResource(R.drawable.mi_guide);
        }
        KRoomUserInfo selfInfo = KRoomJNI.getUserInfo(HSingApplication.getInstance().getUid());
        // Host actions are shown for roles 500 and 200 from the native user record and are removed
        // from layout for everyone else.
        view.hostActionView.setVisibility(selfInfo != null && (selfInfo.getRole() == 500 || selfInfo.getRole() == 200) ? 0 : 8);
        view.songInfoText.setText(music.getName() + music.getSinger());
        // The time string is followed by a spaced dash.
        view.songTimeText.setText(time + " \u2014 ");
        view.lyricScroll.fullScroll(33);
        view.lyricText.setText(music.getLyric().trim());
        // The delayed path starts its animator with no idle check; the normal path starts the
        // music-info animator only if it is idle.
        if (isDelay) {
            view.delayedInfoAnimator.start();
        } else {
            ObjectAnimator animator = view.musicInfoAnimator;
            if (animator != null && !animator.isRunning()) {
                view.musicInfoAnimator.start();
            }
        }
        SnatchView snatchView = view.snatchView;
        // Removing the pending progress runnable and ending the animator stops any snatch progress
        // from the previous song before a new one is scheduled.
        snatchView.removeCallbacks(snatchView.progressRunnable);
        ValueAnimator progressAnimator = snatchView.progressAnimator;
        if (progressAnimator != null) {
            progressAnimator.end();
        }
        // The snatch starter runs at once in the delayed case and after one second otherwise.
        view.snatchView.postDelayed(view.snatchStarter, isDelay ? 0L : 1000L);
    }

    @Override
    public void updateSongList(List<KMusic> songList) {

        this.koomView.updateSongList(songList);
    }

    @Override
    public void onSingResult(int result) {

        // Seat list and room state return to state 2 for every result.
        this.adapter.updateSingingSeat(2);
        this.koomView.updateGameState(2);
        // Only result 0 records click 247 and plays the excellent sound and animation; other
        // results only update the state.
        if (result == 0) {
            ReportUtil.recordClick(247);
            this.singView.resetViews();
            if (!KRoomCore.getInstance().soundOff) {
                SoundPool soundPool = MediaUtil.soundPool;
                if (soundPool != null) {
                    soundPool.play(MediaUtil.excellentSoundId, 0.8F, 0.8F, 0, 0, 1.0F);
                }
            }
            ObjectAnimator animator = this.singView.excellentAnimator;
            if (animator != null && !animator.isRunning()) {
                this.singView.excellentAnimator.start();
            }
        }
    }

    @Override
    public void onPass() {

        // Sends an unlike for the current singer and singing music id; nothing is sent without a
        // sing core or a singer.
        SingCore singCore = KRoomCore.getInstance().getSingCore();
        if (singCore != null) {
            KRoomUserInfo singer = singCore.singer;
            if (singer != null) {
                KRoomJNI.unLike(singer.getUid(), singCore.singingMusicId);
            }
        }
    }

    @Override
    public void onUserSelected(KRoomUserInfo info) {
        this.koomView.showUserCard(info);
    }

    @Override
    public void setHandlerState(int newState) {

        if (this.singView != null) {
            // The non-short-circuit | on two booleans gives the same result as ||: roles 500 and
            // 200 are handlers. Calls made before showView are ignored.
            this.singView.setmIsHander(newState == 500 | newState == 200);
        }
    }

    @Override
    public void onCountdownEnd() {
        // Sends a like for the current singer and singing music id; click 245 is recorded even
        // when no like is sent.
        SingCore singCore = KRoomCore.getInstance().getSingCore();
        if (singCore != null) {
            KRoomUserInfo singer = singCore.singer;
            if (singer != null) {
                KRoomJNI.like(singer.getUid(), singCore.singingMusicId);
            }
        }
        ReportUtil.recordClick(245);
    }

    @Override
    public void onSingEnd() {
        KRoomCore core = KRoomCore.getInstance();
        if (core.getSingCore() != null) {
            SingCore singCore = core.getSingCore();
            // Playback is started here only when no singer is active.
            if (singCore.singer == null) {
                LogUtil.debug("onPlayMusic", "\u4e0b\u4e00\u9996\u52a8\u753b\u7ed3\u675f\u540e\u64ad\u653e\u9886\u5531");
                // Mark the current song as singing and the songs before it as sung
                KMusic current = null;
                // Locking the list keeps these flag updates from interleaving with other code that
                // locks the same list.
                synchronized (singCore.musicList) {
                    for (int index = 0; index < singCore.musicList.size(); index++) {
                        KMusic item = singCore.musicList.get(index);
                        if (item != null) {
                            // Example: ids [7, 9, 4] with singingMusicId 9 mark 7 as sung, 9 as
                            // singing, and 7 and 4 as not singing; with repeated ids the last
                            // match becomes current.
                            if (singCore.singingMusicId == item.getId()) {
                                item.setSinging(true);
                                for (int earlier = 0; earlier < index; earlier++) {
                                    singCore.musicList.get(earlier).setSing(true);
                                }
                                current = item;
                            } else {
                                item.setSinging(false);
                            }
                        }
                    }
                }
                if (current != null) {
                    PlayerManager player = singCore.player;
                    // Playback starts only if a player exists, it is not already on this song's
                    // id, and it is not playing.
                    if (player != null && player.musicId != current.getId() && !singCore.player.isPlaying()) {
                        singCore.player.play(current.getId(), current.getUrl());
                    }
                }
            }
        }
    }

    @Override
    public void onInSeatChanged(boolean isInSeat) {

        if (this.singView != null) {
            // Ignored before showView has built the view.
            this.singView.setInSeat(isInSeat);
        }
    }

    @Override
    public void onEliminate() {

        // Starts the game natively, plays the local countdown at once and records click 241.
        KRoomJNI.startGame();
        this.singView.playCountdown();
        ReportUtil.recordClick(241);
    }

    @Override
    public void onSingStart() {

        // Snatches the music id that showMusicInfo last stored in the view, then records click
        // 242.
        KRoomJNI.snatch(this.singView.getMusicId());
        ReportUtil.recordClick(242);
    }

    @Override
    public void onClose() {
        KRoomPresenter presenter = KRoomPresenter.getInstance();
        // No dialog is shown while the activity is finishing.
        if (!presenter.isActivityFinishing()) {
            // The confirm dialog is created once, centered (gravity 17), and kept on the presenter
            // for reuse.
            if (presenter.confirmDialog == null && presenter.getActivity() != null) {
                presenter.confirmDialog = new RcConfirmDialog(presenter.getActivity());
                presenter.confirmDialog.messageGravity = 17;
            }
            RcDialog dialog = presenter.confirmDialog;
            // Texts and both listeners are set again on every call, so the reused dialog always
            // shows the close prompt with the presenter's confirm and decline handlers.
            dialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
            dialog.positiveListener = new KRoomPresenter$18(presenter);
            presenter.confirmDialog.message = HSingApplication.getStringRes(R.string.close_black_jack_tips);
            RcDialog sameDialog = presenter.confirmDialog;
            sameDialog.negativeText = HSingApplication.getStringRes(R.string.i_think);
            sameDialog.negativeListener = new KRoomPresenter$20(presenter);
            presenter.confirmDialog.show();
        }
    }
}
