/*
 * Audience-side view of the current KTV song. It shows the song title and artist, a remaining-time
 * countdown, the singer's avatar and frame, and two lyric renderers, plus mirrored copies of the
 * title and the time. Data comes from the KTVCore held by KRoomCore, and getSongInfo caches the
 * song until updateSongInfo clears the cache with a new start time. While the view is attached,
 * run ticks once per second to retry a missing title or avatar and to refresh the countdown. Both
 * lyric drawers read the playback position back through getMillisecond, and two prebuilt flip
 * animations swap the user panel and the lyrics panel.
 */
package com.km.kroom.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.anima.SvgaRes;
import com.sq.image.ImageLoader;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.LyricView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Set;

/**
 * 观众端唱歌 UI
 */
public class KTVAudienceView extends FrameLayout implements View.OnClickListener, Runnable, LyricDrawer.IPlayerCallback {
    /**
     * Computed in pixels once, when the class loads. It is passed to both drawers'
     * setTextSizeAndMargins and to loadLyric in the layout listeners, so every lyric layout shares
     * it.
     */
    public static int lyricMargin = ViewUtil.dp2px(15f);
    public SqSvgaImageView yinboView;          /* 动画音波 */
    public CircleImageView avatarView;          /* 演唱者头像 */
    public SVGAImageView avatarFrameView;      /* 演唱者头像框 */
    public TextView songNameView;              /* 歌名，包含作者名 */
    public TextView songTimeView;              /* 歌曲剩余时长 */
    public TextView songNameMirrorView;        /* 倒影歌名 */
    public TextView songTimeMirrorView;        /* 倒影歌曲剩余时长 */
    public View userLayout;                    /* 用户信息布局 */
    public View lyricsLayout;                  /* 歌词布局 */
    public LyricView lyricsLineView;           /* 单行歌词控件 */
    public LyricDrawer lyricsLineDrawer;       /* 单行歌词绘制 */
    public LyricView lyricAllView;             /* 全歌词控件 */
    public LyricDrawer lyricAllDrawer;         /* 全歌词绘制 */
    /**
     * Filled lazily by getSongInfo. Null means the song must be looked up again, and
     * updateSongInfo forces that by clearing it.
     */
    public KTVSongInfo currentSongInfo;        /* 当前播放的歌曲 */
    /**
     * Both sets are built in onFinishInflate; nothing in this class starts them.
     */
    public AnimatorSet userToLyricsAnimator = new AnimatorSet();   /* 用户信息到歌词的动画 */
    public AnimatorSet lyricsToUserAnimator = new AnimatorSet();   /* 歌词到用户信息的动画 */

    /**
     * Song start on the SystemClock.elapsedRealtime clock. The countdown and getMillisecond both
     * subtract it from that clock, so a value taken from another clock gives wrong times.
     */
    public long songStartTime;

    public KTVAudienceView(@NonNull Context context) {
        super(context);
    }

    public KTVAudienceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KTVAudienceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets for a new song: it clears the cached song so it is looked up again and records the
     * start time. It then fills the title, avatar and remaining time at once instead of waiting
     * for the next one-second tick.
     */
    public void updateSongInfo(long songStartTime) {
        this.currentSongInfo = null;
        this.songStartTime = songStartTime;
        KTVSongInfo ktvSongInfo = getSongInfo();
        if (ktvSongInfo != null && !TextUtils.isEmpty(ktvSongInfo.name)) {
            String songName = Utils.formatString("%s-%s", ktvSongInfo.name, ktvSongInfo.artist);
            this.songNameView.setText(songName);
            this.songNameView.setSelected(true);
            this.songNameMirrorView.setText(songName);
        } else {
            this.songNameView.setText("-");
            this.songNameView.setSelected(false);
            this.songNameMirrorView.setText("-");
        }
        // The avatar's selected flag marks that a non-empty avatar URL was already applied. Until
        // then, the singer info is pulled from KTVCore's sing state.
        if (!this.avatarView.isSelected()) {
            Set<Integer> scenes = KRoomCore.scenes;
            IGame game = KRoomCore.getInstance().currentGame;
            if (game instanceof KTVCore)
                this.updateUserInfo(((KTVCore) game).singState.getUserInfo());
        }

        // Remaining milliseconds, with total in seconds. For example, total 240 and 60,000 ms
        // since start give 240,000 - 60,000 = 180,000 ms. With no song the value is 0.
        long time = ktvSongInfo == null ? 0 : ktvSongInfo.total * 1000 - (SystemClock.elapsedRealtime() - this.songStartTime);
        String timeText = DateUtil.formatDuration(time);
        this.songTimeView.setText(timeText);
        this.songTimeMirrorView.setText(timeText);
        this.getSongInfo();
    }

    /**
     * 更新歌手信息
     */
    public void updateUserInfo(NewUserInfo userInfo) {
        // userInfo must be non-null because its fields are read directly. With no frame URL the
        // SVGA is cleared and the frame view hidden; otherwise the view is shown and the frame
        // loaded.
        if (TextUtils.isEmpty(userInfo.avatarFrame)) {
            SvgaRes.instance.clear(this.avatarFrameView);
            this.avatarFrameView.setVisibility(View.GONE);
        } else {
            this.avatarFrameView.setVisibility(View.VISIBLE);
            SvgaRes.instance.display(this.avatarFrameView, userInfo.avatarFrame, null);
        }

        // The flag is set only when an avatar URL exists, so an empty URL keeps updateSongInfo and
        // run retrying on every call and tick.
        this.avatarView.setSelected(!TextUtils.isEmpty(userInfo.avatar));
        ImageLoader.Holder.INSTANCE.loader.displayImage(userInfo.avatar, this.avatarView);
    }

    /**
     * 当前播放进度（毫秒）
     */
    @Override
    public long getMillisecond() {
        // Playback position handed to both lyric drawers through the callback. For example, a
        // start at 10,000 ms of elapsedRealtime with the clock now at 25,500 gives 15,500 ms.
        return SystemClock.elapsedRealtime() - this.songStartTime;
    }

    public KTVSongInfo getSongInfo() {
        // Resolves the song only when the cache is empty. If the current game is not a KTVCore,
        // the cache stays null and the next call tries again.
        if (this.currentSongInfo == null) {
            Set<Integer> scenes = KRoomCore.scenes;
            IGame game = KRoomCore.getInstance().currentGame;
            if (game instanceof KTVCore) {
                KTVCore ktvCore = (KTVCore) game;
                KTVCore.SingState singState = ktvCore.singState;
                // Song id 0 with a known singer means singing with no backing track. A placeholder
                // entry is built with the localized no-music title, the singer's nick as artist
                // and a fixed total of 300 seconds, which starts the countdown at five minutes.
                if (singState.songId == 0 && singState.getUserInfo() != null) {
                    this.currentSongInfo = new KTVSongInfo();
                    this.currentSongInfo.name = HSingApplication.getStringRes(R.string.no_bgm_sing);
                    this.currentSongInfo.artist = ktvCore.singState.getUserInfo().getNick();
                    this.currentSongInfo.total = 300;
                } else {
                    // Otherwise the song is looked up by id, and whatever getSong returns, null
                    // included, is cached.
                    this.currentSongInfo = ktvCore.getSong(ktvCore.singState.songId);
                }
            }
        }
        return this.currentSongInfo;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps at most one pending tick, even if the view is attached more than
        // once. The first tick comes one second later.
        this.removeCallbacks(this);
        this.postDelayed(this, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-rescheduling loop so it does not keep running against a detached view.
        this.removeCallbacks(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the layout into this view, so every findViewById below depends on this call
        // coming first.
        inflate(this.getContext(), R.layout.kroom_layout_ktv_audience, this);
        this.yinboView = this.findViewById(R.id.LavYinbo);
        this.yinboView.setFromAssets("svga/yinbo/baiyinbo.svga");
        this.avatarView = this.findViewById(R.id.ivAvatar);
        this.avatarFrameView = this.findViewById(R.id.svgaAvatar);
        this.songNameView = this.findViewById(R.id.tvSongName);
        this.songNameView.setHorizontallyScrolling(true);
        this.songNameView.setSelected(true);
        this.songTimeView = findViewById(R.id.tvSongTime);
        this.songNameMirrorView = this.findViewById(R.id.tvSongName2);
        this.songNameMirrorView.setHorizontallyScrolling(true);
        this.songNameMirrorView.setSelected(true);
        this.songTimeMirrorView = this.findViewById(R.id.tvSongTime2);
        this.userLayout = findViewById(R.id.layoutUser);
        this.lyricsLayout = findViewById(R.id.layoutlyrics);

        // Both drawers get the same margins and white highlight and call back to this view for the
        // position. They differ only in the show-lines setting here and in the display and layout
        // modes set on the full-lyrics drawer.
        this.lyricsLineView = this.findViewById(R.id.lyricsLine);
        this.lyricsLineView.setShowLines(0);
        this.lyricsLineDrawer = this.lyricsLineView.getDrawer();
        this.lyricsLineDrawer.disableShadows();
        this.lyricsLineDrawer.setTextSizeAndMargins(KTVAudienceView.lyricMargin, ViewUtil.dp2px(10.67f), ViewUtil.dp2px(3f));
        this.lyricsLineDrawer.highlightColor = getResources().getColor(R.color.pure_white);
        this.lyricsLineDrawer.callback = this;

        this.lyricAllView = this.findViewById(R.id.lyricAll);
        LyricDrawer lyricAllViewDrawer = this.lyricAllView.drawer;
        lyricAllViewDrawer.displayMode = 1;
        lyricAllViewDrawer.layoutMode = 1;
        this.lyricAllDrawer = this.lyricAllView.getDrawer();
        this.lyricAllDrawer.disableShadows();
        this.lyricAllDrawer.setTextSizeAndMargins(lyricMargin, ViewUtil.dp2px(10.67f), ViewUtil.dp2px(3f));
        this.lyricAllDrawer.highlightColor = getResources().getColor(R.color.pure_white);
        this.lyricAllDrawer.callback = this;

        // First half of the user-to-lyrics flip: in 500 ms the user panel fades out while turning
        // from 0 to 90 degrees about Y. At the end it is set GONE and the lyrics panel VISIBLE.
        ObjectAnimator userHideAnimator = new ObjectAnimator();
        PropertyValuesHolder alpha1 = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
        PropertyValuesHolder rotationY1 = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 0f, 90f);
        userHideAnimator.setDuration(500);
        userHideAnimator.setValues(alpha1, rotationY1);
        userHideAnimator.setTarget(this.userLayout);
        userHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                KTVAudienceView.this.userLayout.setVisibility(View.GONE);
                KTVAudienceView.this.lyricsLayout.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator lyricsShowAnimator = new ObjectAnimator();
        PropertyValuesHolder alpha2 = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 0.5f, 1f);
        // Keyframes are spread evenly over 1000 ms. The lyrics panel holds edge-on at -90 degrees
        // for the first 500 ms while the user panel turns away, then turns to 0. Alpha reaches 0.5
        // at the 500 ms mark.
        PropertyValuesHolder rotationY2 = PropertyValuesHolder.ofFloat(View.ROTATION_Y, -90, -90f, 0);
        lyricsShowAnimator.setDuration(1000);
        lyricsShowAnimator.setValues(alpha2, rotationY2);
        lyricsShowAnimator.setTarget(this.lyricsLayout);
        lyricsShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                // The lyrics panel is made visible here at start, and again when the user-hide
                // animator ends at 500 ms.
                KTVAudienceView.this.lyricsLayout.setVisibility(View.VISIBLE);
            }
        });

        // Both animators run at once, so the set lasts 1000 ms, the length of the longer child.
        userToLyricsAnimator.playTogether(userHideAnimator, lyricsShowAnimator);

        // Reverse flip, mirroring the one above: the lyrics panel turns from 0 to -90 degrees in
        // 500 ms. The user panel is held at 90 degrees until halfway, then turns to 0.
        ObjectAnimator lyricsHideAnimator = new ObjectAnimator();
        PropertyValuesHolder alpha3 = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
        PropertyValuesHolder rotationY3 = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 0f, -90f);
        lyricsHideAnimator.setDuration(500);
        lyricsHideAnimator.setValues(alpha3, rotationY3);
        lyricsHideAnimator.setTarget(this.lyricsLayout);
        lyricsHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                KTVAudienceView.this.lyricsLayout.setVisibility(View.GONE);
                KTVAudienceView.this.userLayout.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator userShowAnimator = new ObjectAnimator();
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 0.5f, 1f);
        PropertyValuesHolder rotationY = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 90, 90f, 0);
        userShowAnimator.setDuration(1000);
        userShowAnimator.setValues(alpha, rotationY);
        userShowAnimator.setTarget(this.userLayout);
        userShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                KTVAudienceView.this.userLayout.setVisibility(View.VISIBLE);
            }
        });

        lyricsToUserAnimator.playTogether(lyricsHideAnimator, userShowAnimator);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        v.getId();
        // Only reports the click to the analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 刷新歌曲信息与剩余播放时间
     */
    @Override
    public void run() {
        // Once-per-second tick, which reuses the cached song when one is present.
        KTVSongInfo ktvSongInfo = this.getSongInfo();
        // The title is filled only while songNameView is unselected, that is after updateSongInfo
        // showed "-". Once it is set, the flag stops further rewrites. onFinishInflate starts the
        // flag as selected.
        if (ktvSongInfo != null && !TextUtils.isEmpty(ktvSongInfo.name) && !this.songNameView.isSelected()) {
            String songName = Utils.formatString("%s-%s", ktvSongInfo.name, ktvSongInfo.artist);
            this.songNameView.setText(songName);
            this.songNameView.setSelected(true);
            this.songNameMirrorView.setText(songName);
        }
        if (!this.avatarView.isSelected()) {
            Set<Integer> scenes = KRoomCore.scenes;
            IGame game = KRoomCore.getInstance().currentGame;
            if (game instanceof KTVCore)
                this.updateUserInfo(((KTVCore) game).singState.getUserInfo());
        }
        // Same countdown as in updateSongInfo, recomputed from the clock on each tick so delays
        // between ticks do not pile up.
        long time = ktvSongInfo == null ? 0 : ktvSongInfo.total * 1000 - (SystemClock.elapsedRealtime() - this.songStartTime);
        String timeText = DateUtil.formatDuration(time);
        this.songTimeView.setText(timeText);
        this.songTimeMirrorView.setText(timeText);

        // Reschedules itself. Removing first avoids a second pending copy when a tick was also
        // posted from onAttachedToWindow.
        this.removeCallbacks(this);
        this.postDelayed(this, 1000);
    }
}
