/*
 * Screen for recording a second part over an existing song, then joining both into one MP3. It
 * checks the song with the server, plays the source, and records the user through RecordControl,
 * whose ControlListener callbacks mostly repost to the UI thread. When onFileReady hands over the
 * source file, a DealThread decodes it. When recording ends, DealThread.start is called, and
 * whichever of start and onDecodeComplete runs second queues a MixTask. After mixing, the user can
 * play the result, re-record, or press complete to copy the MP3 and open the publish screen.
 * onStop and onDestroy cancel decoding and mixing through the shared cancelled flag.
 */
package com.sq.record.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.ElvoTra.AudioProcess.AudioDecodeEvent;
import com.ElvoTra.AudioProcess.Mp3SoftDecoding;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sq.dynamic.entity.SongInfo;
import com.sq.dynamic.ui.activity.PublishActivity;
import com.sq.record.RecordControl;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.SweepCricleView;
import com.sq.view.CenterAlignImageSpan;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.sq.view.guideview.SingGuideComponent;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordJoinActivity extends BasicUmengReportActivity implements RecordControl.ControlListener, View.OnClickListener {

    /**
     * Recording limit in milliseconds. It is recordProgress's maximum and the first argument to
     * recordControl.start, and is reapplied on every start and re-record.
     */
    public int maxRecordDuration = 60000;

    /**
     * Used both as the single gap mark drawn on recordProgress and as the gap argument to
     * recordControl.start, so the mark and the control agree.
     */
    public int gapDuration = 4000;

    public TextView lyricsView;

    public RecordMusicInfo musicInfo;

    /**
     * Both colours are resolved from the application instance when the activity object is built,
     * before onCreate.
     */
    public int whiteColor = ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white);

    public int translucentWhiteColor = ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white_30);

    public RecordControl recordControl = new RecordControl();

    public ImageView songPlayButton;

    /**
     * Created once per screen in onFileReady and set back to null by onStop or onDestroy. While it
     * is null, onRecordFinished reports failure and the record button refuses to start.
     */
    public DealThread dealThread;

    public TextView descView;

    public FrameLayout songLayout;

    /**
     * recordProgress shows recording time against maxRecordDuration. playProgress takes its place
     * after a successful mix and tracks playback of the mixed file.
     */
    public SweepCricleView recordProgress, playProgress;

    public ImageView statusImage, reRecordButton, completeButton;

    public Guide guide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //通知 KRoomCore 录音页已创建
        Message.obtain(KRoomCore.getInstance().handler, 2, this).sendToTarget();
        // Message what 2 is sent before super.onCreate. onDestroy sends what 3 with the same
        // activity.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The screen stays on for as long as this window is shown.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        setContentView(R.layout.record_activity_join);
        lyricsView = (TextView) findViewById(R.id.tvLyrics1);
        descView = (TextView) findViewById(R.id.tvRecordDesc);
        recordProgress = (SweepCricleView) findViewById(R.id.recordProgress);
        playProgress = (SweepCricleView) findViewById(R.id.playProgress);
        statusImage = (ImageView) findViewById(R.id.ivProgressStatus);
        FrameLayout layoutGroup = (FrameLayout) findViewById(R.id.flProgress);
        reRecordButton = (ImageView) findViewById(R.id.ivReRecord);
        completeButton = (ImageView) findViewById(R.id.ivComplete);
        songPlayButton = (ImageView) findViewById(R.id.ivSongPlay);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        songLayout = (FrameLayout) findViewById(R.id.flSong);

        recordProgress.setOnClickListener(this);
        reRecordButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        playProgress.setOnClickListener(this);
        songPlayButton.setOnClickListener(this);
        songLayout.setOnClickListener(this);
        lyricsView.setOnClickListener(this);
        ToolBarUtil.setTitleAndBack(getToolbar(), this, "", getResources().getDrawable(R.drawable.black_icon_more_70), navigationClickListener, 0);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
        ToolBarUtil.setWhiteStyle(getToolbar());
        recordProgress.setMax(maxRecordDuration);
        recordProgress.setProgress(0);
        playProgress.setProgress(0);
        statusImage.setImageResource(R.drawable.record_default);
        lyricsView.setTextColor(ContextCompat.getColor(getApplication(), R.color.color_d1d0dc));
        descView.setText(HSingApplication.getStringRes(R.string.sing_join_desc));
        // The listener is attached before any recording can start, so no callback is lost.
        recordControl.listener = this;
        musicInfo = getIntent().getParcelableExtra("music_info");
        // Without a music_info extra, the screen closes straight away and shows a failure.
        if (musicInfo == null) {
            finish();
            showMessageRes(R.string.record_fail);
        } else {
            showLyrics(musicInfo, 0);
            // Only the recording ring carries a gap mark; the playback ring gets none.
            recordProgress.setGapTimes(new int[]{gapDuration});
            playProgress.setGapTimes(null);
            //刷新歌曲信息, 避免原唱删除
            final View v = recordProgress;
            // The loading dialog cannot be dismissed, so the user waits for the server check
            // before touching anything.
            showLoading();
            loadingDialog.setCancelable(false);
            final long usid = musicInfo.torrentId;
            HashMap<String, Object> actionMap = ApiUtils.newRequestParams("comment.bottleInfo");
            actionMap.put("usid", usid);
            HttpsUtils.request(actionMap, new OnHttpsListener<BaseRes<SongInfo>>() {
                @Override
                public void onResult(int code, BaseRes<SongInfo> data, int reqCode, Object extra) {
                    handleResponse((BaseRes) data);
                }

                public void handleResponse(BaseRes result) {
                    hideLoading();
                    SongInfo songInfo = (SongInfo) result.response_data;
                    // A missing or deleted song closes the screen with the song-deleted message.
                    if (songInfo == null || songInfo.us_deleted == 1) {
                        finish();
                        showMessageRes(R.string.song_deleted);
                    } else {
                        SongInfo.UserSongInfo info = null;
                        // Model 0 reads the main part and model 2 reads the follow part. Any other
                        // model leaves info null, which closes the screen as a failure.
                        switch (songInfo.model) {
                            case 0: {
                                info = songInfo.main;
                                break;
                            }
                            case 2: {
                                info = songInfo.follow;
                                break;
                            }
                        }
                        if (info == null || TextUtils.isEmpty(info.us_path)) {
                            finish();
                            showMessageRes(R.string.record_fail);
                            return;
                        }
                        if (info.us_deleted == 1) {
                            finish();
                            showMessageRes(R.string.song_deleted);
                            return;
                        }
                        // The source starts only if nothing is already playing, so running
                        // playback is not restarted. An earlier playing position saved in
                        // musicInfo is restored with seekTo.
                        if (!isPlaying()) {
                            musicInfo.path = info.us_path;
                            if (!TextUtils.isEmpty(musicInfo.path)) {
                                startPlay((int) musicInfo.uid,
                                        (int) musicInfo.torrentId,
                                        musicInfo.path, false);
                                if (musicInfo.isPlayIng && musicInfo.playTime > 0) {
                                    seekTo(musicInfo.playTime);
                                }
                            }
                        }
                        //更新歌曲信息
                        musicInfo.artist = songInfo.artist;
                        musicInfo.name = songInfo.name;
                        musicInfo.songId = songInfo.music_id;
                        musicInfo.lyricFirst = songInfo.lyric_first;
                        musicInfo.lyricSecond = songInfo.lyric_second;
                        musicInfo.uid = info.uid;
                        musicInfo.userAvatar = info.avatar;
                        musicInfo.userName = info.nick;
                        //录音时长控制
                        if (info.duration > 0) {
                            musicInfo.fromDuration = info.duration;
                        }
                        //更新数据
                        showLyrics(musicInfo, 0);
                    }
                }

                @Override
                public void onFailure(int errno, String errmsg, int reqCode, Object extra) {
                    hideLoading();
                    finish();
                    showMessageRes(R.string.record_fail);
                }
            });
            if (v != null) {
                // The first-time guide shows only while the stored flag is true, and onDismiss
                // clears that flag, so it appears once. It is posted 100 ms later on the record
                // ring.
                if (LoginedSPUtil.getInstance2().getBoolean2("is_first_chorus_record", true)) {
                    //显示合唱引导
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideBuilder builder = new GuideBuilder();
                            builder.setTargetView(v);
                            builder.setAlpha(0);
                            builder.setEnterAnimationId(R.anim.anim_enter_guide);
                            builder.setHighlightPadding(ViewUtil.dp2px(30f));
                            builder.setHighTargetGraphStyle(1);
                            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                                @Override
                                public void onDismiss() {
                                    LoginedSPUtil.getInstance2().putBooleanAsync("is_first_chorus_record", false);
                                }

                                @Override
                                public void onShown() {
                                    // The guide is refreshed once it is on screen.
                                    guide.refresh();
                                }
                            });
                            builder.addComponent(new SingGuideComponent());
                            guide = builder.createGuide();
                            guide.show(RecordJoinActivity.this, null);
                        }
                    }, 100);
                }
            }
        }
    }

    public NestedScrollView scrollView;

    /**
     * Rebuilds the two lyric lines: an avatar span with the first lyric, then the current user's
     * avatar span with the second lyric. mode chooses which line is bright. Mode 0 shows the first
     * white and the second dim. Mode 1 shows the first dim and the second white, and scrolls. Any
     * other mode, such as 2 after mixing, shows both white. A null info leaves the view unchanged.
     */
    public void showLyrics(RecordMusicInfo info, int mode) {
        if (info == null) {
            return;
        }
        String name = info.name;
        ToolBarUtil.setTitle(getToolbar(), this, name);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(HSingApplication.getInstance(), R.drawable.record_def_imge);
        // The image span's placeholder character plus one space put two characters before
        // lyricFirst. The scroll offset below depends on this.
        builder.append(Utils.withSpan(imageSpan, " ")).append(" ");
        if (!TextUtils.isEmpty(info.userAvatar)) {
            // The avatar URL and border are set only when an avatar exists; otherwise the default
            // drawable stays.
            imageSpan.imageUrl = info.userAvatar;
            imageSpan.borderWidth = ViewUtil.dp2px(0.5f);
        }
        ForegroundColorSpan foregroundColorSpan;
        if (mode == 1) {
            foregroundColorSpan = new ForegroundColorSpan(translucentWhiteColor);
            imageSpan.borderColor = translucentWhiteColor;
        } else {
            foregroundColorSpan = new ForegroundColorSpan(whiteColor);
            imageSpan.borderColor = whiteColor;
        }
        String lyricFirst = Utils.nonNull(info.lyricFirst);
        builder.append(Utils.withSpan(foregroundColorSpan, lyricFirst)).append("\n");
        // The current user's info is read on every call, so the second avatar follows the
        // logged-in account.
        NewUserInfo myInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        CenterAlignImageSpan imageSpan2 = new CenterAlignImageSpan(HSingApplication.getInstance(), R.drawable.record_def_imge);
        builder.append(Utils.withSpan(imageSpan2, " ")).append(" ");
        if (!TextUtils.isEmpty(myInfo.avatar)) {
            imageSpan2.imageUrl = myInfo.avatar;
            imageSpan2.borderWidth = ViewUtil.dp2px(0.5f);
        }
        ForegroundColorSpan foregroundColorSpan2;
        if (mode == 0) {
            foregroundColorSpan2 = new ForegroundColorSpan(translucentWhiteColor);
            imageSpan2.borderColor = translucentWhiteColor;
        } else {
            foregroundColorSpan2 = new ForegroundColorSpan(whiteColor);
            imageSpan2.borderColor = whiteColor;
        }
        String lyricSecond = Utils.nonNull(info.lyricSecond);
        builder.append(Utils.withSpan(foregroundColorSpan2, lyricSecond));
        lyricsView.setText(builder);
        int margin = ViewUtil.dp2px(20f);
        // Uses 20 dp side margins and a 10 dp third margin.
        Utils.layoutText(lyricsView, builder, margin, margin, margin / 2);
        if (mode == 1) {
            // getLayout is only ready after layout, so the scroll waits for the next pre-draw. The
            // listener removes itself first so it runs once, and returning false cancels this
            // drawing pass.
            lyricsView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    lyricsView.getViewTreeObserver().removeOnPreDrawListener(this);
                    Layout layout = lyricsView.getLayout();
                    StringBuffer buffer = new StringBuffer(info.lyricFirst);
                    buffer.append("\n ");
                    // Example: a 10-character lyricFirst gives offset 12, which is the newline
                    // after the first lyric (2 prefix characters plus 10). Scrolling to that
                    // line's bottom puts the second lyric at the top.
                    int line = layout.getLineForOffset(buffer.length());
                    int y = layout.getLineBottom(line);
                    scrollView.scrollTo(0, y);
                    return false;
                }
            });
        }
    }

    @Override
    public void onRecordFinished() {
        //录音完毕
        ReportUtil.recordClick(325);
        // Posted through statusImage so the views change on the UI thread.
        statusImage.post(new Runnable() {
            @Override
            public void run() {
                // Without a DealThread there is nothing to mix with, so the failure message shows
                // and the song button returns.
                if (dealThread == null) {
                    songPlayButton.setVisibility(View.VISIBLE);
                    showMessageRes(R.string.record_fail);
                } else {
                    // The loading dialog cannot be dismissed. MixTask.postResult hides it.
                    showLoading();
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                    // torrentId becomes DealThread.songId, which lets the mix start once decoding
                    // is also done.
                    dealThread.start((int) musicInfo.torrentId);
                    songPlayButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public boolean isRecordingAllowed() {
        return false;
    }

    @Override
    public void onProgress(final long position, final long progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ring moves only while playProgress is visible, that is after a mix, so
                // source playback does not move a hidden ring.
                if (playProgress.getVisibility() == View.VISIBLE) {
                    playProgress.setProgress((int) position);
                }
            }
        });
    }

    public void onPlayerStopped() {
        // The song play button comes back only when a source song was loaded.
        if (getPlayingSongId() > 0) {
            songPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFileReady(final String file) {
        // Events are ignored when the screen is not active. Only the first file creates a
        // DealThread; later files are ignored while one exists.
        if (isActive()) {
            if (dealThread == null) {
                //开始解码, 用于转换音频
                dealThread = new DealThread(file);
                // The decoder is started only if the file exists on disk.
                if (new File(dealThread.filePath).exists()) {
                    dealThread.decoder.start();
                    // fromDuration falls back to the decoder's duration divided by 1000 only when
                    // the server gave none.
                    if (musicInfo.fromDuration <= 0) {
                        musicInfo.fromDuration = (int) (dealThread.decoder.getDuration() / 1000);
                    }
                }
            }
        }
    }

    @Override
    public void onRecordCancelled() {
        //录音被取消
        ReportUtil.recordClick(326);
        statusImage.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling a recording restores the idle state: the song button returns, the
                // ring empties, the control resets, and lyrics go back to mode 0.
                songPlayButton.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.record_default);
                recordProgress.setProgress(0);
                recordControl.reset();
                showLyrics(musicInfo, 0);
            }
        });
    }

    public void onRecordEnd() {
    }

    @Override
    public void onRecordStarted() {
        statusImage.post(new Runnable() {
            @Override
            public void run() {
                statusImage.setImageResource(R.drawable.record_stop);
            }
        });
    }

    @Override
    protected void reportPageStart() {
        ReportUtil.recordClick(321);
    }

    @Override
    public void onRecordProgress(final int progress) {
        recordProgress.post(new Runnable() {
            @Override
            public void run() {
                recordProgress.setProgress(progress);
            }
        });
    }

    @Override
    public void onCompletion2() {
        //播放完毕
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The full-ring state applies only in playback mode, after a mix.
                if (playProgress.getVisibility() == View.VISIBLE) {
                    statusImage.setImageResource(R.drawable.record_paly);
                    playProgress.setProgress(playProgress.getMaxProgress());
                }
            }
        });
    }

    public void onStopRecord() {
        // Playback stops first. The song button returns only when a song id greater than 0 is
        // loaded.
        stopPlay();
        if (getPlayingSongId() > 0) {
            songPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayStart(final int uid, String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                songPlayButton.setVisibility(View.GONE);
                // The pause icon is shown only when the started item's id differs from the
                // source's torrentId.
                if (uid != musicInfo.torrentId) {
                    statusImage.setImageResource(R.drawable.record_pause);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 0x3e9, the result is passed on to the caller and this screen closes.
        if (requestCode == 0x3e9) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReportUtil.recordClick(330);
    }

    @Override
    public void onStop() {
        super.onStop();
        recordControl.reset();
        // Cancellation here happens only when isActive is false, while onDestroy always cancels.
        // Releasing the decoder, setting cancelled and clearing dealThread stops MixTask's loops,
        // blocks a later launch, and lets a new file create a fresh DealThread.
        if (!isActive()) {
            DealThread thread = dealThread;
            if (thread != null) {
                thread.decoder.release();
                thread.cancelled = true;
                dealThread = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        //通知 KRoomCore 录音页已销毁
        Message.obtain(KRoomCore.getInstance().handler, 3, this).sendToTarget();
        super.onDestroy();
        recordControl.reset();
        DealThread thread = dealThread;
        if (thread != null) {
            thread.decoder.release();
            thread.cancelled = true;
            dealThread = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLyrics1:
            case R.id.ivSongPlay: {
                // Lyric and song-button clicks control the source only before a mix is ready,
                // while the complete button is hidden. A visible song button means the source is
                // not playing.
                if (completeButton.getVisibility() != View.VISIBLE) {
                    if (songPlayButton.getVisibility() == View.VISIBLE) {
                        //播放音乐
                        songPlayButton.setVisibility(View.GONE);
                        showLyrics(musicInfo, 0);
                        startPlay((int) musicInfo.uid, (int) musicInfo.torrentId, musicInfo.path, false);
                        //播放
                        ReportUtil.recordClick(323);
                    } else {//停止播放音乐
                        onStopRecord();
                        //停止播放
                        ReportUtil.recordClick(322);
                    }
                }
                break;
            }
            case R.id.ivReRecord: {
                //重录
                ReportUtil.recordClick(328);
                // Re-recording hides the post-mix buttons and the playback ring, restores the
                // recording ring at 0 with maxRecordDuration, and stops playback.
                reRecordButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                recordProgress.setVisibility(View.VISIBLE);
                recordControl.reset();
                playProgress.setVisibility(View.GONE);
                recordProgress.setProgress(0);
                recordProgress.setMax(maxRecordDuration);
                songPlayButton.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.record_default);
                showLyrics(musicInfo, 0);
                songPlayButton.setVisibility(View.VISIBLE);
                onStopRecord();
                break;
            }
            case R.id.ivComplete: {
                //完成
                ReportUtil.recordClick(329);
                showLoading();
                loadingDialog.setCancelable(false);
                onStopRecord();
                // The file copy runs on a pool thread. Its outcome is applied back on the UI
                // thread.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String newPath = FileUtil.dynamicPath() + HSingApplication.getInstance().getUid() + "recordmp3.tmp";
                        final boolean copyFinish = FileUtil.copyFile(Constants.MIX_MP3_PATH, newPath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                if (copyFinish) {
                                    try {
                                        // A clone is published, so musicInfo itself stays
                                        // unchanged. duration is the ring maximum in ms over 1000;
                                        // for example 10000 becomes 10. The screen closes only
                                        // after a successful copy; a failed copy just hides
                                        // loading.
                                        RecordMusicInfo newInfo = musicInfo.clone();
                                        newInfo.model = 2;
                                        newInfo.recordPath = newPath;
                                        newInfo.duration = playProgress.getMaxProgress() / 1000;
                                        //启动发布页面
                                        PublishActivity.Companion.launchWithSound(RecordJoinActivity.this, newInfo);
                                        finish();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                });
                break;
            }
            case R.id.playProgress: {
                // Toggles playback of the mixed MP3, called with the path alone, and switches the
                // status icon to match.
                if (isPlaying()) {
                    onStopRecord();
                    statusImage.setImageResource(R.drawable.record_paly);
                } else {
                    stopPlay();
                    statusImage.setImageResource(R.drawable.record_pause);
                    startPlay(Constants.MIX_MP3_PATH);
                }
                break;
            }
            case R.id.recordProgress: {
                onStopRecord();
                // Permission is checked with request code 100, and nothing else happens until it
                // is granted. A null dealThread means the source is not ready, so the load_more
                // message shows.
                if (checkRecordPermission(100)) {
                    if (dealThread == null) {
                        showMessageRes(R.string.load_more);
                    } else if (!ButtonUtils.isFastDoubleClick(R.id.recordProgress)) {
                        songPlayButton.setVisibility(View.GONE);
                        switch (recordControl.getState()) {
                            case 0: {
                                stopPlay();
                                recordProgress.setProgress(0);
                                recordProgress.setMax(maxRecordDuration);
                                statusImage.setImageResource(R.drawable.record_stop);
                                recordControl.start(maxRecordDuration, gapDuration, Constants.RECORD_RAW_PATH);
                                // Mode 1 dims the first lyric and scrolls to the user's line while
                                // recording.
                                showLyrics(musicInfo, 1);
                                ReportUtil.recordClick(324);
                                break;
                            }
                            case 1: {
                                recordControl.stop();
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
        // Runs after every click branch, including those that did nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 音频解码
     */
    public class DealThread implements AudioDecodeEvent {

        /**
         * Decodes filePath with this DealThread as its event listener. It is also the lock shared
         * by start and onDecodeComplete.
         */
        public Mp3SoftDecoding decoder;
        public String filePath;
        /**
         * 目标歌曲ID
         */
        public int songId = -1;

        /**
         * Set by onStop and onDestroy. It is checked before a MixTask is queued and before each
         * block MixTask encodes.
         */
        public boolean cancelled = false;

        /**
         * If setup fails, a failure message shows and the activity finishes; decoder is still
         * assigned.
         */
        public DealThread(String filepath) {
            this.filePath = filepath;
            decoder = new Mp3SoftDecoding();
            try {
                decoder.setup(filepath, true, this, false);
            } catch (Exception e) {
                e.printStackTrace();
                showMessageRes(R.string.record_fail);
                finish();
            }
        }

        //是否解码完成
        public boolean decodeFinished = false;

        /**
         * start and onDecodeComplete run under the same lock, so exactly the second of them queues
         * the mix. If decoding ends first, decodeFinished is already true and the mix starts here.
         * If start comes first, it only stores songId and onDecodeComplete starts the mix.
         */
        public void start(final int targetSongId) {
            synchronized (decoder) {
                songId = targetSongId;
                //解码已完成, 直接开始合并音轨
                if (decodeFinished && !cancelled) {
                    ThreadPool.getInstance().executeLong(new MixTask(RecordJoinActivity.this, this));
                }
            }
        }

        @Override
        public void onDecodeComplete() {
            // The decoder is released before taking the lock. The lock object itself stays usable.
            decoder.release();
            synchronized (decoder) {
                decodeFinished = true;
                // songId still -1 means start has not been called, because recording has not
                // finished.
                if (songId != -1 && !cancelled) {
                    //如果已经调用开始转换, 说明录音也结束了
                    //开始合并音轨
                    ThreadPool.getInstance().executeLong(new MixTask(RecordJoinActivity.this, this));
                }
            }
        }


        /**
         * 计算音频平均音量
         */
        public static float computeAverageAmplitude(DealThread dealThread, FileChannel channel) {
            // -1 is returned if reading throws.
            float result = -1;
            try {
                ByteBuffer buffer;
                // Reads from the channel's current position in 22050-byte chunks. len/2 samples
                // are taken from each chunk, so an odd final byte is skipped.
                buffer = ByteBuffer.allocate(22050);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                //采样音量
                ArrayList<Short> list = new ArrayList<>();
                //总音量
                int total = 0;
                int len, k = 0, frameCount = 0;
                while ((len = channel.read(buffer)) > 0) {
                    buffer.rewind();
                    short max = 0;
                    // Keeps the peak absolute sample of each chunk as that chunk's level.
                    for (k = len / 2; k > 0; k--) {
                        short v = buffer.getShort();
                        if (Math.abs(v) > max) {
                            max = (short) Math.abs(v);
                        }
                    }
                    list.add(max);
                    total += max;
                    frameCount++;
                    buffer.clear();
                }
                // Example: peaks 100, 300 and 500 average 300. 100 is dropped, so the result is
                // (300+500)/2 = 400. An empty channel gives 0/0, so NaN is returned, which fails
                // MixTask's > 0 checks.
                float aver = total * 1f / frameCount;
                //不低于平均值的采样音量之和
                int sum = 0;
                for (k = 0; k < list.size(); k++) {
                    if (list.get(k) < aver) {
                        // After removing by index, k is stepped back so the element that moved
                        // into slot k is not skipped.
                        list.remove(k);
                        k--;
                    } else {
                        sum += list.get(k);
                    }
                }
                //采样平均音量
                result = sum * 1f / list.size();
            } catch (Exception e) {
            }
            return result;
        }
    }
}
