/*
 * Shows the current KTV singer: avatar with frame, a sound-wave animation, the song name, the
 * remaining time and scrolling lyrics. onFinishInflate builds the child views and configures the
 * lyric drawer. refreshDisplay loads lyrics on a pool thread once the lyric view has a width, then
 * redraws the song text. While the view is attached, run re-posts itself every second to fill in
 * the song name and avatar once the room's KTV state has them, and to update the countdown.
 * getSongInfo caches the song in the songInfo field, and refreshDisplay clears that cache so a new
 * song is picked up.
 */
package com.km.kroom.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.kroom.KRoomCore;
import com.km.kroom.entity.KTVSongInfo;
import com.km.kroom.game.IGame;
import com.km.kroom.game.KTVCore;
import com.km.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.sq.anima.SvgaRes;
import com.sq.image.ImageLoader;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.LyricView;

import de.hdodenhof.circleimageview.CircleImageView;

public class KTVSingView extends FrameLayout implements Runnable {
    /**
     * Shared by all instances and passed as the first argument both to setTextSizeAndMargins and
     * to loadLyric.
     */
    public static int lyricMargin = ViewUtil.dp2px(15);
    //LyricView
    public LyricView lyricView;
    public LyricDrawer lyricDrawer;
    //唱歌音波
    public SqSvgaImageView yinboView;
    //头像
    public CircleImageView avatarView;

    //头像框
    public SVGAImageView avatarFrameView;

    //歌名
    public TextView songNameView;
    //歌时间
    public TextView songTimeView;
    /**
     * Runs from 0 to 1 and is applied as alpha to the song name and lyric views; its listeners,
     * delay and duration are set in onFinishInflate, and SingEnterAnimationListener starts it.
     */
    public ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0f, 1f);

    public KTVSingView(@NonNull Context context) {
        super(context);
    }

    public KTVSingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KTVSingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshDisplay() {
        // Lyric loading needs the view's measured width, so the work waits for a layout pass that
        // gives a width above zero; the listener then removes itself, so lyrics load once per
        // refresh call.
        lyricView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int width = lyricView.getMeasuredWidth();
                if (width > 0) {
                    lyricView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Loading runs off the main thread, and the current game is read inside the
                    // task, so if the room is no longer a KTV game by then, nothing is loaded.
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final IGame game = KRoomCore.getInstance().currentGame;
                            if (game instanceof KTVCore) {
                                KTVCore ktv = (KTVCore) game;
                                // The direction flag is 1 for right-to-left locales and 0
                                // otherwise.
                                lyricDrawer.loadLyric(ktv.singState.songId,
                                        false,
                                        lyricMargin,
                                        Utils.isRtl() ? 1 : 0,
                                        width);
                                // Finds the line at time 0, applies a fixed 76dp scroll position,
                                // then resets the drawer.
                                lyricDrawer.findCurrentLine(0);
                                lyricDrawer.setScrollPosition(ViewUtil.dp2px(76));
                                lyricDrawer.reset();
                            }
                        }
                    });
                }
            }
        });
        // Dropping the cached song makes getSongInfo look it up again from the current KTV state.
        songInfo = null;
        KTVSongInfo songInfo = getSongInfo();
        // With no known title the text falls back to the bare separator and the view is left
        // unselected; run uses that unselected state to fill in the title later.
        if (songInfo != null && !TextUtils.isEmpty(songInfo.name)) {
            songNameView.setText(Utils.formatString("%s-%s", songInfo.name, songInfo.artist));
            songNameView.setSelected(true);
        } else {
            songNameView.setText(Utils.formatString("%s-%s", "", ""));
            songNameView.setSelected(false);
        }
        // Shows the remaining time as duration minus position; for example, a duration of 240000
        // and a position of 60000 pass 180000 to formatDuration.
        songTimeView.setText(DateUtil.formatDuration(RadioImpl.getInstance().getDuration() - RadioImpl.getInstance().getPosition()));
    }

    public void bindUserInfo(NewUserInfo userInfo) {
        // An empty frame resource clears any frame left from a previous singer instead of keeping
        // it.
        if (TextUtils.isEmpty(userInfo.avatarFrame)) {
            SvgaRes.instance.clear(avatarFrameView);
        } else {
            SvgaRes.instance.display(avatarFrameView, userInfo.avatarFrame, null);
        }
        ImageLoader.Holder.INSTANCE.loader.displayImage(userInfo.avatar, avatarView);
        // Selected marks that a non-empty avatar was bound; run keeps retrying bindUserInfo while
        // the avatar is unselected.
        avatarView.setSelected(!Utils.isEmpty(userInfo.avatar));
    }

    public KTVSongInfo songInfo;

    /**
     * Resolved lazily and cached: when no KTV game is active, or the lookup returns null, nothing
     * is cached and the next call tries again.
     */
    public KTVSongInfo getSongInfo() {
        if (songInfo == null) {
            final IGame game = KRoomCore.getInstance().currentGame;
            if (game instanceof KTVCore) {
                KTVCore ktv = (KTVCore) game;
                // Song id 0 with a known singer means singing without backing music, so a
                // placeholder entry is built with the localized no-music label, the singer's
                // nickname as artist and a total of 300.
                if (ktv.singState.songId == 0 &&
                        ktv.singState.getUserInfo() != null) {
                    songInfo = new KTVSongInfo();
                    songInfo.name = HSingApplication.getStringRes(R.string.no_bgm_sing);
                    songInfo.artist = ktv.singState.getUserInfo().getNick();
                    songInfo.total = 300;
                } else {
                    songInfo = ktv.getSong(ktv.singState.songId);
                }
            }
        }
        return songInfo;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a repeated attach from leaving two one-second ticks queued.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the one-second tick so a detached view is no longer updated.
        removeCallbacks(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated as children of this view, so every findViewById call below
        // depends on this line running first.
        inflate(getContext(), R.layout.kroom_layout_ktv_sing, this);
        yinboView = findViewById(R.id.LavYinbo);
        yinboView.setFromAssets("svga/yinbo/baiyinbo.svga");
        avatarView = findViewById(R.id.ivAvatar);
        avatarFrameView = findViewById(R.id.svgaAvatar);
        songTimeView = findViewById(R.id.tvSongTime);
        songNameView = findViewById(R.id.tvSongName);
        songNameView.setHorizontallyScrolling(true);
        songNameView.setSelected(true);
        lyricView = findViewById(R.id.vLyric);
        lyricDrawer = lyricView.getDrawer();
        // Left alignment on the drawer and on both paints, plus a zero vertical scroll offset,
        // makes lines start at the margin rather than centred.
        lyricDrawer.leftAligned = true;
        lyricDrawer.scrollOffsetY = 0;
        lyricDrawer.highlightPaint.setTextAlign(Paint.Align.LEFT);
        lyricDrawer.normalPaint.setTextAlign(Paint.Align.LEFT);
        lyricDrawer.disableShadows();
        lyricDrawer.setTextSizeAndMargins(lyricMargin,
                ViewUtil.dp2px(10.67f),
                ViewUtil.dp2px(3));
        lyricDrawer.highlightColor = getResources().getColor(R.color.color_ffb244);
        // The drawer asks this callback for the current playback position, taken from RadioImpl,
        // to decide which line is highlighted.
        lyricDrawer.playerCallback = new LyricDrawer.IPlayerCallback() {
            @Override
            public long getMillisecond() {
                return RadioImpl.getInstance().getPosition();
            }
        };
        // The fade waits 800 ms and then takes 400 ms; the start listener makes both views visible
        // only at that moment.
        fadeAnimator.setStartDelay(800);
        fadeAnimator.setDuration(400);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                songNameView.setVisibility(View.VISIBLE);
                lyricView.setVisibility(View.VISIBLE);
            }
        });
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                songNameView.setAlpha(value);
                lyricView.setAlpha(value);
            }
        });
    }

    @Override
    public void run() {
        KTVSongInfo songInfo = getSongInfo();
        // The title is written only while songNameView is unselected, so ticks stop rewriting it
        // once a title has been shown.
        if (songInfo != null && !TextUtils.isEmpty(songInfo.name) && !songNameView.isSelected()) {
            songNameView.setText(Utils.formatString("%s-%s", songInfo.name, songInfo.artist));
            songNameView.setSelected(true);
        }
        // The avatar is bound only while none is marked on the view and a song is known.
        if (!avatarView.isSelected() && songInfo != null) {
            final IGame game = KRoomCore.getInstance().currentGame;
            if (game instanceof KTVCore) {
                KTVCore ktv = (KTVCore) game;
                if (ktv.singState.getUserInfo() != null) {
                    bindUserInfo(ktv.singState.getUserInfo());
                }
            }
        }
        songTimeView.setText(DateUtil.formatDuration(RadioImpl.getInstance().getDuration() - RadioImpl.getInstance().getPosition()));
        // Re-posting here makes this a one-second loop that lasts until onDetachedFromWindow
        // removes it.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }
}
