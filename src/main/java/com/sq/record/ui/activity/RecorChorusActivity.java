/*
 * Runs the chorus recording screen: it fetches a published take of a song from the server, decodes
 * it as accompaniment, records the user over it and mixes the result into music.hsing in the work
 * directory for playback and publishing. Control moves from onCreate's song request to the player,
 * whose onFileReady callback starts the soft decoder. onDecodeComplete then sets recordedBytes,
 * which unlocks the record ring. A record tap starts AudioProcess and a 100 ms timer, and
 * onPlayEnd runs Mp3CompressionForCorrect, whose completion calls onRecordStop to switch the
 * screen to playback, re-record and complete. The shared stopRequested flag decides whether
 * onPlayEnd mixes the take or the screen is tearing down.
 */
package com.sq.record.ui.activity;

import JNI.pack.AudioJNI;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ElvoTra.AudioProcess.AudioDecodeEvent;
import com.ElvoTra.AudioProcess.AudioProcess;
import com.ElvoTra.AudioProcess.AudioSaveFileManage;
import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.AudioProcess.ICompressionCallBack;
import com.ElvoTra.AudioProcess.Mp3CompressionForCorrect;
import com.ElvoTra.AudioProcess.Mp3SoftDecoding;
import com.ElvoTra.Package.XPlayer;
import com.ElvoTra.Package.XPlayerCallback;
import com.ElvoTra.Package.XRecorder;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.dynamic.entity.SongInfo;
import com.sq.dynamic.ui.activity.PublishActivity;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.SweepCricleView;
import com.sq.view.guideview.Guide;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player, microphone and decode callbacks arrive through the implemented interfaces and hand their
 * view updates to runOnUiThread.
 */
public class RecorChorusActivity extends BasicUmengReportActivity implements XPlayerCallback, XRecorder.MicExceptionCB, AudioDecodeEvent, View.OnClickListener {

    /**
     * Static flag checked in onCreate: when true, a new screen finishes at once. onStop on finish
     * and onDestroy reset it to false.
     */
    public static boolean chorusActive = false;
    public ImageView reRecordButton;
    public ImageView completeButton;
    public ImageView progressStatusIcon;
    public ImageView songPlayButton;
    public SweepCricleView recordProgress;
    public SweepCricleView playProgress;
    public FrameLayout songFrame;

    public AudioProcess audioProcess;
    public Mp3CompressionForCorrect correctCompressor;
    public Mp3SoftDecoding softDecoder;
    public TextView lyricsView, recordDescView;
    public Timer progressTimer;
    /**
     * Length of a take in milliseconds, used as the record ring's maximum. The timer adds 100 per
     * 100 ms tick, so the ring fills after 600 ticks.
     */
    public int maxDuration = 60000;
    /**
     * recordedBytes holds the decoded accompaniment's file size and stays 0 until
     * onDecodeComplete. While it is 0, recording is blocked, onFileReady may still start decoding
     * and onError2 may close the screen. elapsedTime counts the milliseconds of the current take.
     */
    public long recordedBytes = 0, elapsedTime;
    /**
     * True only while the screen tears down. onPlayEnd's posted work returns early when it is set,
     * so no mix starts after release.
     */
    public boolean stopRequested = false;
    public RecordMusicInfo musicInfo;
    public Guide guide;
    /**
     * Read from the application context at construction, before onCreate runs.
     */
    public int lyricsColor = ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sends message 2 carrying this activity to the room core's handler before super.onCreate.
        // onDestroy sends message 3 carrying the same activity.
        Message.obtain(KRoomCore.getInstance().handler, 2, this).sendToTarget();
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        setContentView(R.layout.record_activity_chorus);

        lyricsView = (TextView) findViewById(R.id.tvLyrics1);
        recordDescView = (TextView) findViewById(R.id.tvRecordDesc);
        reRecordButton = (ImageView) findViewById(R.id.ivReRecord);
        recordProgress = (SweepCricleView) findViewById(R.id.recordProgress);
        playProgress = (SweepCricleView) findViewById(R.id.playProgress);
        progressStatusIcon = (ImageView) findViewById(R.id.ivProgressStatus);
        FrameLayout progressFrame = (FrameLayout) findViewById(R.id.flProgress);
        completeButton = (ImageView) findViewById(R.id.ivComplete);
        songPlayButton = (ImageView) findViewById(R.id.ivSongPlay);
        songFrame = (FrameLayout) findViewById(R.id.flSong);

        reRecordButton.setOnClickListener(this);
        recordProgress.setOnClickListener(this);
        playProgress.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        songPlayButton.setOnClickListener(this);
        songFrame.setOnClickListener(this);
        lyricsView.setOnClickListener(this);
        lyricsView.setTextColor(lyricsColor);

        ToolBarUtil.setTitleAndBack(getToolbar(), this, "", getResources().getDrawable(R.drawable.black_icon_more_70), navigationClickListener, 0);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
        ToolBarUtil.setWhiteStyle(getToolbar());

        progressStatusIcon.setImageResource(R.drawable.record_default);
        recordDescView.setText(HSingApplication.getStringRes(R.string.sing_chorus_desc));
        Intent intent = getIntent();
        musicInfo = (RecordMusicInfo) intent.getParcelableExtra("music_info");
        // A missing extra, or a set chorusActive flag, ends the screen before the decoder or
        // request is created, so onStop and onDestroy find those fields null.
        if (musicInfo == null || (chorusActive)) {
            finish();
            showMessageRes(R.string.record_fail);
            return;
        }
        showSongInfo(musicInfo);
        // The ring counts elapsed milliseconds, so its max is maxDuration.
        recordProgress.setMax(maxDuration);
        recordProgress.setProgress(0);
        playProgress.setGapTimes(null);

        // Created before the song request. onFileReady only decodes while this is non-null, and
        // teardown releases and clears it.
        softDecoder = new Mp3SoftDecoding();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // The loading dialog stays non-cancelable until the song request answers or fails.
        showLoading();
        loadingDialog.setCancelable(false);
        long sid = musicInfo.torrentId;
        HashMap<String, Object> paramsMap = ApiUtils.newRequestParams("comment.bottleInfo");
        // The song is looked up by the take's torrentId, sent under the key usid.
        paramsMap.put("usid", sid);
        HttpsUtils.request(paramsMap, new OnHttpsListener<BaseRes<SongInfo>>() {
            @Override
            public void onResult(int code, BaseRes<SongInfo> data, int seq, @Nullable Object extra) {
                hideLoading();
                SongInfo info = (SongInfo) ((BaseRes) data).response_data;
                // A missing response, or us_deleted equal to 1, closes the screen with the
                // song_deleted message.
                if (info == null || info.us_deleted == 1) {
                    finish();
                    showMessageRes(R.string.song_deleted);
                    return;
                }
                SongInfo.UserSongInfo songInfo = null;
                // model 1 selects the main part and model 3 the follow part. Any other model
                // leaves songInfo null and falls through to the record_fail exit below.
                if (info.model == 1) {
                    songInfo = info.main;
                } else if (info.model == 3) {
                    songInfo = info.follow;
                }
                if (songInfo != null && !TextUtils.isEmpty(songInfo.us_path)) {
                    if (TextUtils.isEmpty(songInfo.us_path)) {
                        finish();
                        showMessageRes(R.string.record_fail);
                        return;
                    }
                    // Playback is prepared only if nothing plays yet. A saved position is restored
                    // when the caller passed isPlayIng with a positive playTime.
                    if (!isPlaying()) {
                        musicInfo.path = songInfo.us_path;
                        if (!TextUtils.isEmpty(musicInfo.path)) {
                            preparePlay((int) musicInfo.uid, (int) musicInfo.torrentId, musicInfo.path, false, true);
                            if (musicInfo.isPlayIng && musicInfo.playTime > 0) {
                                seekTo(musicInfo.playTime);
                            }
                        }
                    }
                    // Server fields overwrite the intent's copy, so the title and lyrics shown
                    // next, and the info later cloned for publishing, come from this response.
                    musicInfo.artist = info.artist;
                    musicInfo.name = info.name;
                    musicInfo.songId = info.music_id;
                    musicInfo.lyricFirst = info.lyric_first;
                    musicInfo.lyricSecond = info.lyric_second;
                    musicInfo.uid = songInfo.uid;
                    musicInfo.userAvatar = songInfo.avatar;
                    musicInfo.userName = songInfo.nick;
                    showSongInfo(musicInfo);
                    return;
                }
                finish();
                showMessageRes(R.string.record_fail);
            }

            @Override
            public void onFailure(int code, String msg, int seq, @Nullable Object extra) {
                hideLoading();
                finish();
                showMessageRes(R.string.record_fail);
            }
        });
        // First-time guide anchored on the record button
        final View anchor = recordProgress;
        if (anchor != null) {
            // Defaults to true, so the guide shows until ChorusGuideTask writes false on dismiss.
            // It is posted 100 ms later on the record ring.
            if (LoginedSPUtil.getInstance2().getBoolean2("is_first_chorus_record", true)) {
                anchor.postDelayed(new ChorusGuideTask(this, anchor), 100);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result for request code 1001 is passed on to this screen's caller, and this screen
        // then closes.
        if (requestCode == 1001) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resources are released here only when the screen is finishing. A screen that is merely
        // hidden keeps its recorder, decoder and timer.
        if (isFinishing()) {
            chorusActive = false;
            if (softDecoder != null) {
                softDecoder.release();
                softDecoder = null;
            }
            if (correctCompressor != null) {
                correctCompressor.release();
                correctCompressor = null;
            }
            if (audioProcess != null) {
                // stopRequested is set before stop() so the stop counts as a teardown. This
                // differs from the user stop in onClick, which sets it to false.
                stopRequested = true;
                audioProcess.stop();
                audioProcess = null;
            }
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Same release as onStop. Each field is null-checked and set to null, so a pass after
        // onStop finds nothing left to release.
        chorusActive = false;
        if (softDecoder != null) {
            softDecoder.release();
            softDecoder = null;
        }
        if (correctCompressor != null) {
            correctCompressor.release();
            correctCompressor = null;
        }
        if (audioProcess != null) {
            // Setting the flag before stop makes any onPlayEnd work queued by this stop return
            // without mixing.
            stopRequested = true;
            audioProcess.stop();
            audioProcess = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        Message.obtain(KRoomCore.getInstance().handler, 3, this).sendToTarget();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports click 339 after the default back handling has run.
        ReportUtil.recordClick(339);
    }

    public void showSongInfo(RecordMusicInfo musicInfo) {
        if (musicInfo == null) {
            return;
        }
        ToolBarUtil.setTitle(getToolbar(), this, musicInfo.name);
        // The lyrics show as two lines, lyricFirst, a newline and lyricSecond, each passed through
        // Utils.nonNull first.
        lyricsView.setText(Utils.formatString("%s\n%s", Utils.nonNull(musicInfo.lyricFirst), Utils.nonNull(musicInfo.lyricSecond)));
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The song area and the lyrics toggle the original take, but only while no recording runs.
        // A visible play button selects starting; otherwise playback stops.
        switch (v.getId()) {
            case R.id.flSong:
            case R.id.tvLyrics1:
                if (audioProcess == null) {
                    if (songPlayButton.getVisibility() == View.VISIBLE) {
                        songPlayButton.setVisibility(View.GONE);
                        RecordMusicInfo info = musicInfo;
                        startPlay((int) info.uid, (int) info.torrentId, info.path, false);
                    } else {
                        stopPlay();
                    }
                }
                break;
            case R.id.ivSongPlay:
                // While idle, a tap on this button stops playback rather than starting it.
                if (audioProcess == null) {
                    stopPlay();
                }
                break;
            // Re-record resets the screen to its pre-record state: the record ring shows at 0, the
            // playback controls hide and the song play button shows. This step leaves music.hsing
            // untouched.
            case R.id.ivReRecord:
                ReportUtil.recordClick(337);
                stopPlay();
                recordProgress.setVisibility(View.VISIBLE);
                progressStatusIcon.setImageResource(R.drawable.record_default);
                recordProgress.setProgress(0);
                playProgress.setVisibility(View.GONE);
                reRecordButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                songPlayButton.setVisibility(View.VISIBLE);
                break;
            case R.id.ivComplete:
                ReportUtil.recordClick(338);
                showLoading();
                loadingDialog.setCancelable(false);
                stopPlay();
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The mix is copied off the UI thread to a per-user temp file, named from
                        // the uid followed by recordmp3.tmp, in the dynamic directory.
                        final String recordPath = FileUtil.dynamicPath() + HSingApplication.getInstance().getUid() + "recordmp3.tmp";
                        final boolean copied = FileUtil.copyFile(Constants.workDir + "music.hsing", recordPath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // A failed copy only hides the loading dialog, and the screen
                                // stays open.
                                if (!copied) {
                                    return;
                                }
                                try {
                                    // The clone is published as model 3 with the copied path.
                                    // duration casts elapsedTime to int before dividing, so 45300
                                    // ms gives 45 seconds. If cloning or launching throws, the
                                    // exception is dropped and the screen stays open.
                                    RecordMusicInfo info = musicInfo.clone();
                                    info.model = 3;
                                    info.recordPath = recordPath;
                                    info.duration = (int) elapsedTime / 1000;
                                    PublishActivity.Companion.launchWithSound(RecorChorusActivity.this, info);
                                    finish();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.playProgress:
                // The play ring toggles the mixed file music.hsing: it pauses when playing and
                // otherwise starts playback from that path.
                if (isPlaying()) {
                    progressStatusIcon.setImageResource(R.drawable.record_paly);
                    pausePlay();
                } else {
                    progressStatusIcon.setImageResource(R.drawable.record_pause);
                    startPlay(Constants.workDir + "music.hsing");
                }
                break;
            case R.id.recordProgress:
                // The permission request uses code 100. Without permission, nothing else happens
                // on this tap.
                if (!checkRecordPermission(100)) {
                    break;
                }
                // A recordedBytes of 0 means the accompaniment is not decoded yet. The tap shows a
                // cancelable loading dialog instead of recording.
                if (recordedBytes == 0) {
                    showLoading();
                    loadingDialog.setCancelable(true);
                    showMessageRes(R.string.load_more);
                } else {
                    // A fast repeat tap is ignored, so a start isn't followed at once by a stop.
                    if (ButtonUtils.isFastDoubleClick(R.id.recordProgress)) {
                        break;
                    }
                    if (audioProcess == null) {
                        // To start a take, the original's playback stops and its play button hides
                        // before the recorder starts.
                        ReportUtil.recordClick(333);
                        stopPlay();
                        songPlayButton.setVisibility(View.GONE);
                        audioProcess = new AudioProcess();
                        // A microphone or output that can't be opened leaves no take running.
                        if (!audioProcess.start(this, this)) {
                            audioProcess = null;
                            showMessageRes(R.string.record_fail);
                            break;
                        }
                        progressStatusIcon.setImageResource(R.drawable.record_stop);
                        // elapsedTime restarts at 0, and any old timer is cancelled, so only one
                        // timer feeds the ring.
                        elapsedTime = 0;
                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer = null;
                        }
                        progressTimer = new Timer();
                        // Every 100 ms the current elapsedTime is posted to the ring and then
                        // raised by 100. The first tick runs at once, so the ring reads 0, 100,
                        // 200 and so on, and it reaches 60000 after 600 ticks.
                        progressTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recordProgress.setProgress((int) elapsedTime);
                                    }
                                });
                                elapsedTime += 100;
                            }
                        }, 0, 100);
                    } else {
                        // stop recording
                        stopRequested = false;
                        // This is the user stop: stopRequested is false, and the UI switches to
                        // playback once onPlayEnd has mixed the take (onRecordStop).
                        audioProcess.stop();
                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer = null;
                        }
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPlayStart() {

    }

    public void onPlayPause() {

    }

    @Override
    public void onMicException() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HSingApplication.getInstance(), R.string.record_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPlayProgress(long time) {
    }

    /**
     * The accompaniment ended or the take was stopped: unless the screen tears down, the take is
     * closed and mixed into music.hsing. Posted to the UI thread, so a user stop has finished
     * writing the take first.
     */
    @Override
    public boolean onPlayEnd(boolean user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Teardown sets stopRequested, and a finishing screen is also skipped, so no
                // compressor is created after release.
                if (stopRequested || isFinishing()) {
                    return;
                }
                // When the accompaniment ends on its own, the recorder is still running and is
                // stopped here.
                if (audioProcess != null) {
                    audioProcess.stop();
                }
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                // The compressor works on music.hsing. Its onComplete fills the play ring and
                // calls onRecordStop, which switches the screen to playback.
                correctCompressor = new Mp3CompressionForCorrect();
                ICompressionCallBack callBack = new ICompressionCallBack() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onComplete() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SweepCricleView ivPlay = playProgress;
                                ivPlay.setProgress(ivPlay.getMaxProgress());
                                progressStatusIcon.setImageResource(R.drawable.record_paly);
                            }
                        });
                        onRecordStop();
                    }
                };
                try {
                    // If begin throws, record_fail is shown and onRecordStop never runs.
                    correctCompressor.begin(Constants.workDir + "music.hsing", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessageRes(R.string.record_fail);
                }
            }
        });
        // Returns true right after posting, before the mixing work has run.
        return true;
    }

    @Override
    public void onCompletion2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SweepCricleView view = playProgress;
                view.setProgress(view.getMaxProgress());
                progressStatusIcon.setImageResource(R.drawable.record_paly);
            }
        });
    }

    /**
     * Clears audioProcess so the next record tap starts a new take, and swaps the record ring for
     * the play ring, re-record and complete buttons.
     */
    public void onRecordStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audioProcess = null;
                recordProgress.setVisibility(View.GONE);
                playProgress.setVisibility(View.VISIBLE);
                reRecordButton.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.VISIBLE);
                progressStatusIcon.setImageResource(R.drawable.record_paly);
            }
        });
    }

    @Override
    public void pausePlay() {
        super.pausePlay();
        // The play button shows again only when getPlayingSongId reports a positive id.
        if (getPlayingSongId() > 0) {
            songPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopPlay() {
        super.stopPlay();
        // Same rule as pausePlay: the button reappears only for a positive playing id.
        if (getPlayingSongId() > 0) {
            songPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reportPageStart() {
        ReportUtil.recordClick(332);
    }

    public void onSongStop() {

    }

    public boolean needFloatPlayer() {
        return false;
    }

    @Override
    public void onError2(String s, int errorCode, String giftId) {
        // A player error closes the screen only before decoding has finished. Once recordedBytes
        // is non-zero, errors are ignored here.
        if (recordedBytes == 0) {
            showMessageRes(R.string.record_fail);
            finish();
        }
    }


    @Override
    public void onFileReady(final String path) {
        // Decoding runs on the thread pool. It is skipped if recordedBytes is already non-zero, if
        // the decoder was released, or if isActive() returns false.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (softDecoder != null) {
                    if (recordedBytes != 0) return;
                    if (isActive())
                        try {
                            // This activity is passed as the decode listener, which is how
                            // onDecodeComplete is reached.
                            softDecoder.setup(path, true, RecorChorusActivity.this, false);
                            softDecoder.start();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recordProgress.setMax(maxDuration);
                                }
                            });
                        } catch (Exception e) {
                            // A setup or start failure shows record_fail and closes the screen.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessageRes(R.string.record_fail);
                                }
                            });
                            finish();
                        }
                }
            }
        });
    }

    /**
     * The song is decoded in full: its length lets a take start.
     */
    @Override
    public void onDecodeComplete() {
        // A missing or empty decoded file gives a length of 0, which keeps the record ring locked.
        recordedBytes = new File(Constants.decodedAccompanyPath).length();
    }

    public void onPlayTime(long ptime) {

    }

    @Override
    public void onProgress(long curr, long total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both values are cast to int on each report, so the ring's max follows the latest
                // total.
                playProgress.setMax((int) total);
                playProgress.setProgress((int) curr);
            }
        });
    }

    /**
     * The song started: the saved position is restored for the song this screen opened.
     */
    @Override
    public void onPlayStart(final int id, String badFile) {
        RecordMusicInfo info = musicInfo;
        // A playTime of 0 or less skips the seek. The seek runs on the calling thread, while the
        // button change is posted to the UI thread.
        if (info != null && info.torrentId == id && info.playTime > 0) {
            seekTo(musicInfo.playTime);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                songPlayButton.setVisibility(View.GONE);
            }
        });

    }
}
