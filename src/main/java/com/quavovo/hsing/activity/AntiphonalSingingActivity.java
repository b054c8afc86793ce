/*
 * Plays the audio of a received drifting bottle, lets the user record a reply to it, and sends
 * that reply through the IM helpers. The bottle comes in as an intent extra; PlayerManager plays
 * it, and once it reports a local file, DealThread decodes that file in the background. For bottle
 * types other than 3, pressing finish hands DealThread a value through setDuration, and once
 * decoding has also finished a worker thread levels the two sources, encodes them into one MP3 and
 * uploads it; the upload callback then sends a lyric message and a random comment, saves a session
 * row and closes the screen. Type 3 bottles skip the encoding and send a category message followed
 * by the raw recording as a sound message. When the IM link is down, the send is parked behind a
 * relogin and resumed from onEvent.
 */
package com.quavovo.hsing.activity;

import JNI.pack.AudioJNI;
import JNI.pack.ProtoInterface;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElvoTra.AudioProcess.AudioDecodeEvent;
import com.ElvoTra.AudioProcess.Mp3SoftDecoding;
import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMValueCallBack;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnRecordBtCallback;
import com.quavovo.hsing.model.BottleCardItem;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.CircleProgressView;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RecordButtonView;
import com.quavovo.hsing.views.SeatSpeakView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen object serves as listener for dialog cancel, view clicks, IM send results, bus
 * events, both record buttons and SoundBottleUtil upload results, so each callback below must
 * check which flow it belongs to.
 */
public class AntiphonalSingingActivity extends BasicUmengReportActivity
        implements DialogInterface.OnCancelListener, View.OnClickListener,
        TIMValueCallBack, EventBus.EventSubscriber, OnRecordBtCallback, SoundBottleUtil.OnSoundBottleCallback {

    /**
     * recordButton and recordWave are visible before a take; after a take of at least 5000 ms the
     * handler hides them and shows playLayout, playWave and playButton, and rerecord swaps them
     * back.
     */
    private RecordButtonView recordButton;
    private SeatSpeakView recordWave;
    private TextView hintText;
    private TextView timeText;
    private RelativeLayout playLayout;
    private SeatSpeakView playWave;
    private RecordButtonView playButton;
    private TextView rerecordText;
    private TextView finishText;
    private TextView titleText;
    private CircleProgressView playSoundView;
    private TextView lrcFirstText;
    private TextView lrcSecondText;
    private DrawableCenterTextView changeSongText;
    private LottieAnimationView waveAnimation;
    private ImageView coverImage;

    /**
     * Elapsed time in ms of the current take, taken from handler ticks only while recordButton is
     * visible; it gates the 5000 ms minimum, goes to sendLyricMessage as is, and goes to
     * sendSoundMessage divided by 1000 as whole seconds.
     */
    private int recordTime;
    private PlayerManager playerManager;
    private LoadingDialog loadingDialog;
    private RcConfirmDialog exitDialog;

    /**
     * Local path reported by onFileReady; DealThread decodes it and the play toggle replays it
     * with playFile.
     */
    private String filePath;
    /**
     * Built once per onFileReady; the rerecord path resets its converting and converted flags in
     * place instead of building a new one, so onClick relies on onFileReady having run first.
     */
    private DealThread dealThread;

    /**
     * Created during construction on the main thread, so handleMessage runs on the main thread;
     * onRecordTime sends the elapsed ms in msg.what, with 0 meaning the recorder stopped.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A stop with recordTime under 5000 ms only shows the too-short hint and keeps the
            // record controls; a longer take switches to the playback controls, with playButton
            // configured from recordTime.
            if (msg.what == 0) {//录制完成
                if (recordButton.getVisibility() == View.VISIBLE) {
                    if (recordTime < 5000) {
                        timeText.setText("");
                        hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint3));
                    } else {
                        hintText.setText("");
                        playLayout.setVisibility(View.VISIBLE);
                        playWave.setVisibility(View.VISIBLE);
                        playButton.configure(1, recordTime, 255, 4, R.color.pure_white);
                        recordButton.setVisibility(View.INVISIBLE);
                        recordWave.setVisibility(View.GONE);
                    }
                }
            } else {
                // msg.what is in ms, so a tick of 65000 gives 65 seconds, which DateUtil splits
                // into minutes and seconds for the timer text.
                String[] time = DateUtil.splitMinutesAndSeconds(msg.what / 1000);
                timeText.setText(time[0] + ":" + time[1]);
                // playButton shares this callback, so its playback ticks also arrive here; they
                // find recordButton hidden and therefore update the timer without overwriting the
                // take length in recordTime.
                if (recordButton.getVisibility() == View.VISIBLE) {
                    recordTime = msg.what;
                    hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint2));
                }
            }
        }
    };
    /**
     * Ten string-array resources; sendRandomComment picks one at an index from 0 to 9.
     */
    private int[] commentArrays = new int[]{
            R.array.comments_one,
            R.array.comments_two,
            R.array.comments_three,
            R.array.comments_four,
            R.array.comments_five,
            R.array.comments_six,
            R.array.comments_seven,
            R.array.comments_eight,
            R.array.comments_nine,
            R.array.comments_ten
    };
    /**
     * Read from the "extra_module" intent extra in onCreate and dereferenced there and in most
     * callbacks without a null check, so the activity needs that extra to start.
     */
    private DriftingBottleItem bottleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_antiphonal_sing);

        ToolBarUtil.setTitleWithListener(getToolbar(), this, HSingApplication.getStringRes(R.string.sing_follow), navigationClickListener);
        ToolBarUtil.setWhiteStyle(getToolbar());
        ToolBarUtil.setActionBarColor(this, getResources().getColor(R.color.transparent));

        // Cancelling the loading dialog goes to onCancel, which offers to leave only while a
        // conversion is running.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setOnCancelListener(this);

        bottleItem = (DriftingBottleItem) getIntent().getSerializableExtra("extra_module");

        initViews();

        playerManager = new PlayerManager();
        playerManager.setOnPlayerListener(new PlayerManager.OnPlayerListener() {
            @Override
            public void onPlayStart(int mediaId, String url) {
                // Each new playback restarts the circular progress from zero.
                playSoundView.setProgress(0);
            }

            @Override
            public void onFileReady(String localFileName) {
                // The file is ready, so the spinner from onCreate is dropped and the card is
                // filled before decoding starts.
                loadingDialog.dismiss();
                bindBottleInfo();

                filePath = localFileName;
                // If building the decoder or starting it throws, playback is stopped and the
                // screen closes, since nothing can be converted without the decoded bottle audio.
                try {
                    dealThread = new DealThread(filePath);
                    dealThread.startDecoding();
                } catch (Exception e) {
                    onInputStateChanged();
                    finish();
                }
            }

            @Override
            public void onProgress(long current, long total) {
                // Progress is a whole percentage, for example current 3000 of total 12000 gives
                // 25.
                playSoundView.setProgress((int) (current * 100 / total));
                // Selected means the user paused or playback completed, and then the lyric
                // emphasis is left as is.
                if (playSoundView.isSelected()) {
                    return;
                }
                // A first-line spacing of 9 dp marks the first lyric line as emphasized;
                // showPlayingState sets it to 7 dp, so the next playback restyles the lines once,
                // posted with runOnUiThread so the view change runs on the main thread.
                if (lrcFirstText.getLineSpacingExtra() != ViewUtil.dp2px(9)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lrcFirstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            lrcFirstText.setLineSpacing(ViewUtil.dp2px(9), 1);
                            lrcFirstText.setTextColor(getResources().getColor(R.color.pure_white));

                            lrcSecondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            lrcSecondText.setLineSpacing(ViewUtil.dp2px(7), 1);
                            lrcSecondText.setTextColor(getResources().getColor(R.color.pure_white_30));
                        }
                    });
                }
            }

            @Override
            public void onCompletion2() {
                // On completion the view shows the stop drawable and is marked selected, so the
                // next tap clears the selection and onClick replays the file from filePath.
                playSoundView.setProgress(100);
                playSoundView.setDrawable(R.drawable.stop);
                playSoundView.setSelected(true);
            }

            @Override
            public void onError2(String file, int currentAudioSessionId, String extra) {
            }
        });

        // The spinner stays until onFileReady; the bus subscription under -400 feeds onEvent,
        // which resumes or fails a send parked for relogin.
        loadingDialog.showDimmed();
        playerManager.playSong(bottleItem.getUsid(), bottleItem.getBottle());
        EventBus.getInstance().subscribe(this, -400);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops the bottle playback but, unlike onStop on finish, leaves
        // decoding and conversion running.
        onInputStateChanged();
    }

    /**
     * Stops the bottle playback; also used when decoding cannot start.
     */
    public void onInputStateChanged() {
        if (playerManager != null) {
            playerManager.stop();
        }
    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.iv_small);

        recordButton = (RecordButtonView) findViewById(R.id.voice_bottle_record);
        // Both the record button and the play button report to this object through
        // OnRecordBtCallback, so onRecordTime, onRecordStart and onRecordStop fire for recording
        // and for take playback alike.
        recordButton.setOnCallback(this);
        recordButton.setIcon(R.drawable.voice_record, ViewUtil.dp2px(27), ViewUtil.dp2px(40));
        recordButton.configure(0, 30 * 1000, 0xff, 4, R.color.pure_white);
        recordWave = (SeatSpeakView) findViewById(R.id.voice_bottle_record_ani);
        recordWave.setImage(R.drawable.record_wave, ViewUtil.dp2px(133.3f), ViewUtil.dp2px(133.3f));
        recordWave.setInfo(77);

        hintText = (TextView) findViewById(R.id.voice_bottle_hint);
        hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint));

        timeText = (TextView) findViewById(R.id.voice_bottle_time);
        playLayout = (RelativeLayout) findViewById(R.id.voice_bottle_play_rl);

        playWave = (SeatSpeakView) findViewById(R.id.voice_bottle_play_ani);
        playWave.setImage(R.drawable.record_wave, ViewUtil.dp2px(133.3f), ViewUtil.dp2px(133.3f));
        playWave.setInfo(77);

        playButton = (RecordButtonView) findViewById(R.id.voice_bottle_play);
        playButton.setIcon(R.drawable.voice_record_play, ViewUtil.dp2px(27), ViewUtil.dp2px(27));
        playButton.setOnCallback(this);
        // The play button also takes clicks, handled in onClick to toggle take playback.
        playButton.setOnClickListener(this);

        rerecordText = (TextView) findViewById(R.id.voice_bottle_rerecord);
        rerecordText.setText(HSingApplication.getStringRes(R.string.rerecord));
        rerecordText.setOnClickListener(this);

        finishText = (TextView) findViewById(R.id.voice_bottle_finish);
        finishText.setOnClickListener(this);
        finishText.setText(HSingApplication.getStringRes(R.string.done));

        titleText = (TextView) findViewById(R.id.card_title);

        playSoundView = (CircleProgressView) findViewById(R.id.card_play_sound);
        playSoundView.setDrawable(R.drawable.play);
        playSoundView.setOnClickListener(this);

        lrcFirstText = (TextView) findViewById(R.id.song_lrc1);
        lrcSecondText = (TextView) findViewById(R.id.song_lrc2);

        changeSongText = (DrawableCenterTextView) findViewById(R.id.song_change);
        changeSongText.setText(HSingApplication.getStringRes(R.string.change_song));
        changeSongText.setOnClickListener(this);

        waveAnimation = (LottieAnimationView) findViewById(R.id.card_wave);
        waveAnimation.loop(true);
        waveAnimation.playAnimation();

        // Registers for upload results that arrive in onSongUploaded; onStop removes the
        // registration when the activity finishes.
        SoundBottleUtil.getInstance().addCallback(this);
    }

    /**
     * Fills the card by bottle type: type 1 shows two lyric lines and hides change song, type 2
     * shows one line with change song available, and any other type becomes a mood card titled
     * from smalltype.
     */
    public void bindBottleInfo() {
        lrcFirstText.setText(bottleItem.lyric_first);
        if (bottleItem.getType() == 1) {
            titleText.setText(HSingApplication.getStringRes(R.string.sing_a_sentence));
            lrcSecondText.setText(bottleItem.lyric_second);
            changeSongText.setVisibility(View.INVISIBLE);
        } else if (bottleItem.getType() == 2) {
            lrcSecondText.setVisibility(View.GONE);
            titleText.setText(HSingApplication.getStringRes(R.string.sing_freestyle));
        } else {
            changeSongText.setVisibility(View.INVISIBLE);
            lrcSecondText.setVisibility(View.GONE);
            int resId = R.string.small_fortunate;
            // smalltype must parse as an integer, otherwise Integer.parseInt throws; 2, 3 and 4
            // pick their own label and every other value keeps small_fortunate.
            switch (Integer.parseInt(bottleItem.getSmalltype())) {
                case 2:
                    resId = R.string.broken;
                    break;
                case 3:
                    resId = R.string.upset;
                    break;
                case 4:
                    resId = R.string.tree_hole;
                    break;
                default:
                    break;
            }
            titleText.setText(HSingApplication.getStringRes(R.string.mood) + "-" + HSingApplication.getStringRes(resId));

            // The cover image only appears on a mood card that has no first lyric line.
            if (TextUtils.isEmpty(bottleItem.lyric_first)) {
                coverImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup runs only when the activity is finishing, so going to the background keeps a
        // running decode or conversion alive; cancel makes the worker stop at its next block and
        // skip the upload.
        if (isFinishing()) {
            SoundBottleUtil.getInstance().removeCallback(this);

            if (playButton != null) {
                playButton.release();
            }

            if (playerManager != null) {
                playerManager.stop();
            }
            if (dealThread != null) {
                dealThread.cancel();
            }

            if (waveAnimation != null) {
                waveAnimation.cancelAnimation();
            }
        }
    }

    @Override
    protected void reportPageStart() {

    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    protected void reportPageEnd() {
        // Only types 1 and 2 are reported; type 3 leaves no page-end record.
        if (bottleItem.getType() == 1) {
            ReportUtil.recordClick(67);
        } else if (bottleItem.getType() == 2) {
            ReportUtil.recordClick(72);
        }
    }

    @Override
    public void onRecordTime(int currentTime) {
        // A zero time stops the record wave; the first nonzero tick while the wave is visible
        // starts it and stops the bottle playback through showPlayingState, and take playback
        // ticks find the wave hidden and skip this.
        if (currentTime == 0) {
            recordWave.stop();
        } else if (!recordWave.isRunning() && recordWave.getVisibility() == View.VISIBLE) {
            recordWave.start();
            showPlayingState();
        }
        // The time travels as msg.what so the text updates happen on the handler's thread rather
        // than the caller's.
        handler.sendEmptyMessage(currentTime);
    }

    @Override
    public void onRecordStart() {
        // Posted to the main thread because it touches views; it re-enables finish and rerecord
        // and resets the play icon to the idle state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishText.setEnabled(true);
                rerecordText.setEnabled(true);
                playButton.setIcon(R.drawable.voice_record_play, ViewUtil.dp2px(27), ViewUtil.dp2px(27));
                playWave.stop();
            }
        });
    }

    @Override
    public void onRecordStop() {
        // Only reports the stop per type; the UI change on stop happens in the handler when a zero
        // tick arrives.
        if (bottleItem.getType() == 1) {
            ReportUtil.recordClick(69);
        } else if (bottleItem.getType() == 2) {
            ReportUtil.recordClick(75);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_play_sound:
                // The selected state flips first, so selected now means pause and the stop
                // drawable, while unselected means play from filePath with the play drawable.
                playSoundView.setSelected(!playSoundView.isSelected());
                if (playSoundView.isSelected()) {
                    playSoundView.setDrawable(R.drawable.stop);
                    playerManager.pause();
                } else {
                    playSoundView.setDrawable(R.drawable.play);
                    playerManager.playFile(filePath);
                }
                if (bottleItem.getType() == 1) {
                    ReportUtil.recordClick(68);
                } else if (bottleItem.getType() == 2) {
                    ReportUtil.recordClick(73);
                }
                break;

            case R.id.song_change:
                // Changing the song fetches a new script and clears the record button's selected
                // state; only the first lyric line is replaced when the request succeeds.
                recordButton.setSelected(false);
                requestBottleScript();
                ReportUtil.recordClick(74);
                break;

            case R.id.voice_bottle_play:
                // Whether finish is enabled serves as the play state of the take: enabled means
                // idle, so this branch starts take playback and disables finish and rerecord so
                // the take cannot be sent or discarded mid-playback.
                if (finishText.isEnabled()) {
                    finishText.setEnabled(false);
                    rerecordText.setEnabled(false);
                    playButton.setIcon(R.drawable.voice_record_stop, ViewUtil.dp2px(27), ViewUtil.dp2px(27));
                    playButton.start2();
                    playWave.start();
                    showPlayingState();
                } else {
                    finishText.setEnabled(true);
                    rerecordText.setEnabled(true);
                    playButton.setIcon(R.drawable.voice_record_play, ViewUtil.dp2px(27), ViewUtil.dp2px(27));
                    playButton.pause();
                    playWave.stop();
                }
                break;

            case R.id.voice_bottle_rerecord:
                if (bottleItem.getType() == 1) {
                    ReportUtil.recordClick(70);
                } else if (bottleItem.getType() == 2) {
                    ReportUtil.recordClick(76);
                }

                // Returns the screen to the record state and clears the DealThread flags, so the
                // next finish runs a new conversion from the new recording instead of re-uploading
                // the old file.
                hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint));
                timeText.setText("");
                playButton.cancel();
                playButton.release();
                playLayout.setVisibility(View.GONE);
                playWave.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                recordWave.setVisibility(View.VISIBLE);
                dealThread.converting = false;
                dealThread.converted = false;
                break;

            case R.id.voice_bottle_finish:
                if (bottleItem.getType() == 1) {
                    ReportUtil.recordClick(71);
                } else if (bottleItem.getType() == 2) {
                    ReportUtil.recordClick(77);
                }

                // The spinner stays until a send or upload result, or onEvent, dismisses it.
                loadingDialog.showDimmed();
                // Type 3 sends the raw recording through IM; when the link is down a relogin is
                // scheduled and pendingSend makes onEvent send once the relogin event arrives.
                if (bottleItem.getType() == 3) {
                    if (!HSingApplication.getInstance().getLinkConnected()) {
                        ProtoInterface.getInstance().scheduleRelogin();
                        pendingSend = true;
                    } else {
                        sendVoiceMessage();
                    }
                } else {
                    // With no conversion yet, setDuration starts one now if decoding is done, or
                    // later from onDecodeComplete; once a conversion has finished, the existing
                    // encoded file is uploaded again; while one is still running, nothing is
                    // started because the worker uploads when it ends.
                    if (dealThread.converting) {
                        if (dealThread.converted) {
                            // The second argument here is bottleItem.musicId, the same value the
                            // worker passes through its duration field, so both upload paths send
                            // the same id.
                            SoundBottleUtil.getInstance().uploadSongChorus(new File(Constants.encTmpPath), bottleItem.musicId, bottleItem.usid, bottleItem.getUid(), bottleItem.type, 0);
                        }
                    } else {
                        dealThread.setDuration(bottleItem.musicId);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe in onCreate so no bus events reach a destroyed activity.
        EventBus.getInstance().unsubscribe(this);
    }

    private void sendVoiceMessage() {
        // The activity itself is the callback, so the outcome lands in onError or onSuccess below,
        // where success goes on to send the recorded sound; the bottle's length comes from
        // playerManager as a string.
        ImUtil.getInstance().sendCategoryMessage(
                bottleItem.getTypename(),
                bottleItem.getSmalltypeName(),
                bottleItem.getSmalltype(),
                bottleItem.getUid(),
                titleText.getText().toString(),
                3,
                0,
                bottleItem.getBottle(),
                "" + playerManager.getDuration(),
                this);
    }

    private void showPlayingState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the bottle and shows it as finished so the recording is not played over,
                // and for every type except 2 moves the large white style to the second lyric line
                // and dims the first.
                playerManager.stop();
                playSoundView.setSelected(true);
                playSoundView.setDrawable(R.drawable.stop);
                playSoundView.setProgress(100);
                if (bottleItem.getType() == 2) {
                    return;
                }
                lrcSecondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                lrcSecondText.setLineSpacing(ViewUtil.dp2px(9), 1);
                lrcSecondText.setTextColor(getResources().getColor(R.color.pure_white));

                lrcFirstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                lrcFirstText.setLineSpacing(ViewUtil.dp2px(7), 1);
                lrcFirstText.setTextColor(getResources().getColor(R.color.pure_white_30));
            }
        });
    }

    /**
     * Saved by onSongUploaded when the upload finishes while the IM link is down, and replayed by
     * onEvent after the relogin.
     */
    private boolean pendingFollow;
    private String pendingUrl;
    private int pendingDuration;

    @Override
    public void onSongUploaded(boolean success, int musicId, String url, int duration) {
        // On success the follow message is sent now or parked; on failure only a toast is shown.
        if (success) {
            if (!HSingApplication.getInstance().getLinkConnected()) {
                ProtoInterface.getInstance().scheduleRelogin();
                pendingFollow = true;
                pendingUrl = url;
                pendingDuration = duration;
            } else {
                sendFollow(url, duration);
            }
        } else {
            RCToast.show(this, HSingApplication.getStringRes(R.string.antiphonal_sing_fail));
        }
    }

    private void sendFollow(String url, int duration) {
        // Sends both lyric lines, the bottle's length, the take length and the uploaded url; only
        // on success does it continue to the random comment, and either error path dismisses the
        // spinner and shows the failure toast.
        ImUtil.getInstance().sendLyricMessage(bottleItem.getUid(), bottleItem.getUsid(), bottleItem.lyric_first, bottleItem.lyric_second, bottleItem.songName,
                bottleItem.type, playerManager.getDuration(), recordTime, url, duration, new TIMValueCallBack() {
                    @Override
                    public void onError(int code, String s) {
                        LogUtil.error("onError1", "--code:" + code + "--s:" + s);
                        loadingDialog.dismiss();
                        RCToast.show(AntiphonalSingingActivity.this, HSingApplication.getStringRes(R.string.antiphonal_sing_fail));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        sendRandomComment();
                    }
                });
    }

    private void sendRandomComment() {
        // Math.random() is below 1, so the index runs from 0 to 9; for example 0.73 gives 7 and
        // picks comments_eight.
        int arrayIndex = (int) (Math.random() * 10);
        ImUtil.getInstance().sendCommentsMessage(bottleItem.getUid(), HSingApplication.getStringArrayRes(commentArrays[arrayIndex]), new TIMValueCallBack() {
            @Override
            public void onError(int code, String s) {
                LogUtil.error("onError2", "--code:" + code + "--s:" + s);
                loadingDialog.dismiss();
                RCToast.show(AntiphonalSingingActivity.this, HSingApplication.getStringRes(R.string.antiphonal_sing_fail));
            }

            @Override
            public void onSuccess(Object o) {
                // After the comment goes out, a text session row is saved for a nonzero uid, the
                // chat count is incremented, event -200 is posted and the screen closes.
                SessionItem sessionItem = new SessionItem();
                sessionItem.uid = bottleItem.getUid();
                sessionItem.mTime = System.currentTimeMillis();
                sessionItem.mType = TIMElemType.Text.value();
                String text = HSingApplication.getStringRes(R.string.connect_sentence_success);
                // Type 1 uses the song-name sentence; every other type keeps the generic success
                // text.
                if (bottleItem != null && bottleItem.getType() == 1) {
                    text = String.format(HSingApplication.getStringRes(R.string.sing_sentence_body), bottleItem.getSongName());
                }
                sessionItem.mBody = text;
                if (sessionItem.uid != 0) {
                    SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(sessionItem);
                }

                loadingDialog.dismiss();
                RCToast.show(AntiphonalSingingActivity.this, HSingApplication.getStringRes(R.string.follow_success));
                EventBus.getInstance().post(new EventBus.Event(-200));
                LoginedSPUtil loginedSPUtil = LoginedSPUtil.getInstance2();
                int count = loginedSPUtil.getChatCount();
                loginedSPUtil.setChatCount(count + 1);

                finish();
            }
        });
    }

    private void requestBottleScript() {
        // The spinner may already be up from another flow, so it is only shown when not showing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.showDimmed();
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", HSingApplication.getInstance().getUid());
        param.put("token", HSingApplication.getInstance().getToken());
        param.put("action", "bottle.getBottleScript");
        param.put("type", 2);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "bottle.getBottleScript", HttpsUtils.HttpMethod.POST, param, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int errorCode, String result, int id, Object tag) {
                // Any non-200 result only drops the spinner; a successful reply uses the first
                // entry of the data array and shows its first lyric line.
                loadingDialog.dismiss();
                if (errorCode != 200) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject(result);
                    if (JSONUtil.isSuccess(response)) {
                        JSONArray jsonArray = JSONUtil.getArrayData(response);
                        if (jsonArray.length() > 0) {
                            JSONObject object = jsonArray.getJSONObject(0);
                            BottleCardItem baseCard = new BottleCardItem();
                            baseCard.type = object.getInt("type");
                            baseCard.id = object.getInt("id");
                            baseCard.songName = object.getString("name");
                            baseCard.singerName = object.getString("artist");
                            baseCard.first = object.getString("lyric_first");
                            baseCard.second = object.getString("lyric_second");
                            lrcFirstText.setText(baseCard.first);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The loading dialog can be cancelled at any time, but the exit prompt appears only while
        // a conversion is in progress; in other cases the cancel just closes the spinner.
        if (dealThread != null && dealThread.converting) {
            showExitDialog();
        }
    }

    @Override
    public void onError(int code, String s) {
        LogUtil.error("onError1", "--code:" + code + "--s:" + s);
        loadingDialog.dismiss();
        RCToast.show(this, HSingApplication.getStringRes(R.string.send_fail));
    }

    @Override
    public void onSuccess(Object o) {
        // The category message went out, so the raw recording follows as a sound message with its
        // length in whole seconds, for example recordTime 12345 gives 12.
        ImUtil.getInstance().sendSoundMessage(bottleItem.getUid(), false, recordTime / 1000, Constants.recordMp3TmpPath, new TIMValueCallBack() {
            @Override
            public void onError(int code, String s) {
                LogUtil.error("onError2", "--code:" + code + "--s:" + s);
                loadingDialog.dismiss();
                RCToast.show(AntiphonalSingingActivity.this, HSingApplication.getStringRes(R.string.send_fail));
            }

            @Override
            public void onSuccess(Object o) {
                // On success a sound session row is saved for a nonzero uid, the chat count is
                // incremented, event -200 is posted and the screen closes, the same as the lyric
                // path.
                SessionItem sessionItem = new SessionItem();
                sessionItem.uid = bottleItem.getUid();
                sessionItem.mTime = System.currentTimeMillis();
                sessionItem.mType = TIMElemType.Sound.value();

                String text = HSingApplication.getStringRes(R.string.msg_voice);
                sessionItem.mBody = text;
                if (sessionItem.uid != 0) {
                    SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(sessionItem);
                }

                loadingDialog.dismiss();
                RCToast.show(AntiphonalSingingActivity.this, HSingApplication.getStringRes(R.string.send_success));
                EventBus.getInstance().post(new EventBus.Event(-200));
                LoginedSPUtil loginedSPUtil = LoginedSPUtil.getInstance2();
                int count = loginedSPUtil.getChatCount();
                loginedSPUtil.setChatCount(count + 1);

                finish();
            }
        });
    }

    @Override
    public void onEvent(EventBus.Event e) {
        // A handled event resumes at most one parked send per event, with the follow message
        // checked before the voice message; an unhandled one clears both flags and reports failure
        // if either was set.
        if (e.handled) {
            if (pendingFollow) {
                pendingFollow = false;
                sendFollow(pendingUrl, pendingDuration);
                return;
            }
            if (pendingSend) {
                pendingSend = false;
                sendVoiceMessage();
                return;
            }

        } else if (pendingSend || pendingFollow){
            pendingSend = false;
            pendingFollow = false;
            loadingDialog.dismiss();
            RCToast.show(this, HSingApplication.getStringRes(R.string.antiphonal_sing_fail));
        }
    }

    /**
     * Not a Thread itself: it decodes the bottle file and starts a worker only after two things
     * meet, the decoder's completion and a setDuration call, in either order, checked under the
     * lock on decoder.
     */
    class DealThread implements AudioDecodeEvent {

        private String sourcePath;
        private Mp3SoftDecoding decoder;
        /**
         * -1 marks that setDuration has not been called, which keeps onDecodeComplete from
         * starting the conversion.
         */
        private int duration = -1;
        private boolean cancelled = false;
        /**
         * Read by the activity: converting says a worker was started, converted says it finished
         * writing the encoded file.
         */
        public boolean converting = false;
        private boolean decoded = false;
        private boolean converted = false;

        public DealThread(String file) {
            sourcePath = file;
            decoder = new Mp3SoftDecoding();
            decoder.setup(file, true, this, false);
        }

        // Mean of the per-block peak amplitudes that are at or above the average peak; -1 on failure
        private float computeAverageLevel(FileChannel channel) {
            float average;
            int count = 0;
            try {
                ByteBuffer buffer = ByteBuffer.allocate(22050);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                List<Short> amplitudes = new ArrayList<Short>();
                int temp = 0;
                int read;
                while ((read = channel.read(buffer)) > 0) {
                    buffer.rewind();
                    int samples = read / 2;
                    short maxAmplitude = 0;
                    while (samples > 0) {
                        short data = buffer.getShort();
                        if (Math.abs(data) > maxAmplitude) {
                            maxAmplitude = (short) Math.abs(data);
                        }
                        samples--;
                    }
                    amplitudes.add(maxAmplitude);
                    temp += maxAmplitude;
                    count++;
                    buffer.clear();
                }
                float percent80 = temp * 1f / count;
                int sum = 0;
                for (int i = 0; i < amplitudes.size(); i++) {
                    // Removing at i shifts the next element into i, so i-- keeps it from being
                    // skipped.
                    if (amplitudes.get(i) < percent80) {
                        amplitudes.remove(i);
                        i--;
                    } else {
                        sum += amplitudes.get(i);
                    }
                }
                average = sum * 1f / amplitudes.size();
            } catch (Exception e){
                return -1;
            }
            return average;
        }

        @Override
        public void onDecodeComplete() {
            // The decoder is released before the lock is taken; the decoded flag then lets a later
            // setDuration start the conversion.
            decoder.release();
            synchronized (decoder) {
                decoded = true;
                // Inside the same lock as setDuration, so exactly one of the two sees both
                // conditions met.
                if (duration != -1 && !cancelled) {
                    startConvert();
                }
            }
        }

        /**
         * Called from the finish click with bottleItem.musicId; that value is later passed on in
         * the upload call.
         */
        public void setDuration(int duration) {
            synchronized (decoder) {
                this.duration = duration;
                if (decoded && !cancelled) {
                    startConvert();
                }
            }
        }

        private void startConvert() {
            // The converting flag stops a second worker for the same recording; rerecord clears it
            // to allow a new one.
            if (converting) {
                return;
            }
            converting = true;
            converted = false;
            Thread thread = new Thread("DealThread") {
                @Override
                public void run() {
                    super.run();
                    FileChannel accompanyChannel;
                    try {
                        LogUtil.debug("hsing_jni", "lame init from DealThread" + Thread.currentThread().getId());
                        // The LAME encoder is opened at the start of each conversion and closed
                        // after both passes.
                        AudioJNI.openLameEncoder(44100, 2, 64);
                        byte[] outBuffer = new byte[4096];//out buffer for lame encoding
                        FileOutputStream encOutFile;
                        ByteBuffer buffer = ByteBuffer.allocate(2048);//input buffer from reading files
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        accompanyChannel = new RandomAccessFile(Constants.decodedAccompanyPath, "rw").getChannel();
                        FileChannel recordChannel = new FileInputStream(Constants.recordPcmTmpPath).getChannel();//录制人声
                        encOutFile = new FileOutputStream(Constants.encTmpPath);
                        // Both levels are measured before mixing, which leaves both channels at
                        // their end; that is why each is moved back to position 0 before its pass.
                        float acm = computeAverageLevel(accompanyChannel);
                        float sing = computeAverageLevel(recordChannel);
                        int materialType = 0;//1-accompany source, 2-sing source, 0-do not change any
                        float magnify = 1;
                        // If either level is positive, the quieter source is scaled by the ratio
                        // of the two; for example accompaniment 2000 and voice 8000 give
                        // materialType 1 with magnify 4, so the accompaniment is scaled by 4. With
                        // neither level positive, both pass through unchanged.
                        if (acm > 0 || sing > 0) {
                            materialType = acm < sing ? 1 : 2;
                            magnify = acm < sing ? sing * 1f / acm : acm * 1f / sing;
                        }
                        byte[] inBufferAccompany = new byte[2048];
                        accompanyChannel.position(0);
                        // Only full 2048-byte reads are encoded, so a shorter final block is
                        // dropped, and the loop also stops at the next block once cancel is
                        // called.
                        while (accompanyChannel.read(buffer) == 2048 && !cancelled) {
                            buffer.rewind();
                            if (materialType == 1) {
                                int max = 0;
                                // The first pass finds the scaled peak of the block; if it passes
                                // Short.MAX_VALUE, every sample is scaled by an extra factor that
                                // brings it back to 32767, for example a peak of 10000 times 4
                                // gives 40000 and a factor of 32767/40000, about 0.82.
                                while (buffer.position() < 2048) {
                                    int next = (int) Math.abs(buffer.getShort() * magnify);
                                    if (next > max) {
                                        max = next;
                                    }
                                }
                                buffer.rewind();
                                if (max > Short.MAX_VALUE) {
                                    float percent = Short.MAX_VALUE / (float) max;
                                    while (buffer.position() < 2048) {
                                        short amplify = (short) (buffer.getShort() * magnify * percent);
                                        // getShort has already moved the position 2 bytes ahead,
                                        // so position minus 2 is the byte offset of this sample,
                                        // written low byte first to keep the little-endian order.
                                        inBufferAccompany[buffer.position() - 2] = (byte) (amplify & 0xFF);
                                        inBufferAccompany[buffer.position() - 2 + 1] = (byte) ((amplify >> 8) & 0xFF);
                                    }
                                } else {
                                    while (buffer.position() < 2048) {
                                        short amplify = (short) (buffer.getShort() * magnify);
                                        inBufferAccompany[buffer.position() - 2] = (byte) (amplify & 0xFF);
                                        inBufferAccompany[buffer.position() - 2 + 1] = (byte) ((amplify >> 8) & 0xFF);
                                    }
                                }
                            } else {
                                // No scaling for this source, so the block is copied as read.
                                buffer.get(inBufferAccompany);
                            }
                            buffer.clear();
                            // The accompaniment blocks are encoded first and the voice blocks are
                            // appended to the same output afterwards, so in the file the voice
                            // follows the accompaniment.
                            int bytes = AudioJNI.encodeLame(inBufferAccompany, outBuffer);
                            encOutFile.write(outBuffer, 0, bytes);
                        }
                        recordChannel.position(0);
                        buffer.clear();
                        // Voice blocks match the accompaniment block size, and convertToStereo
                        // fills a buffer twice that size before reverb and encoding.
                        byte[] inBufferSing = new byte[inBufferAccompany.length];
                        byte[] inBufferStereo = new byte[inBufferSing.length * 2];
                        AudioJNI.setupReverb(14, 44100, 2);
                        while (recordChannel.read(buffer) == 2048 && !cancelled) {
                            buffer.rewind();
                            if (materialType == 2) {
                                int max = 0;
                                while (buffer.position() < 2048) {
                                    int next = (int) Math.abs(buffer.getShort() * magnify);
                                    if (next > max) {
                                        max = next;
                                    }
                                }
                                buffer.rewind();
                                if (max > Short.MAX_VALUE) {
                                    float percent = Short.MAX_VALUE / (float) max;
                                    while (buffer.position() < 2048) {
                                        short amplify = (short) (buffer.getShort() * magnify * percent);
                                        inBufferSing[buffer.position() - 2] = (byte) (amplify & 0xFF);
                                        inBufferSing[buffer.position() - 2 + 1] = (byte) ((amplify >> 8) & 0xFF);
                                    }
                                } else {
                                    while (buffer.position() < 2048) {
                                        short amplify = (short) (buffer.getShort() * magnify);
                                        inBufferSing[buffer.position() - 2] = (byte) (amplify & 0xFF);
                                        inBufferSing[buffer.position() - 2 + 1] = (byte) ((amplify >> 8) & 0xFF);
                                    }
                                }
                            } else {
                                buffer.get(inBufferSing);
                            }
                            buffer.clear();

                            AudioJNI.convertToStereo(inBufferSing, inBufferStereo);
                            // Reverb is applied in place to the stereo buffer; setupReverb before
                            // this loop and stopReverb after it bracket its use.
                            AudioJNI.applyReverb(inBufferStereo, inBufferStereo.length);
                            int bytes = AudioJNI.encodeLame(inBufferStereo, outBuffer);
                            encOutFile.write(outBuffer, 0, bytes);
                        }
                        AudioJNI.stopReverb();
                        AudioJNI.closeLame();
                        encOutFile.flush();
                        encOutFile.close();
                        accompanyChannel.close();
                        recordChannel.close();
                        // The upload runs only when the worker was not cancelled, but converted is
                        // set either way once the file is closed.
                        if (!cancelled) {
                            SoundBottleUtil.getInstance().uploadSongChorus(new File(Constants.encTmpPath), duration, bottleItem.usid, bottleItem.getUid(), bottleItem.type, 0);
                        }
                        converted = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }

        public void startDecoding() {
            // A missing source file starts no decode, so onDecodeComplete never fires and
            // setDuration alone cannot start a conversion.
            if (new File(sourcePath).exists()) {
                decoder.startAndWait();
            }
        }

        public void cancel() {
            // Only sets the flag that the worker checks per block and before uploading; a
            // conversion already past its loops still finishes writing the file.
            decoder.release();
            cancelled = true;
        }
    }

    private void showExitDialog() {
        // Built once and reused; leaving finishes the activity, whose onStop then cancels the
        // worker, while waiting shows the spinner again.
        if (exitDialog == null) {
            exitDialog = new RcConfirmDialog(this);
            exitDialog.setMessage(HSingApplication.getStringRes(R.string.exit_upload_sound_hint));
            exitDialog.setMessageGravity(Gravity.CENTER);
            exitDialog.setPositiveButton(HSingApplication.getStringRes(R.string.do_exit), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });
            exitDialog.setNegativeButton(HSingApplication.getStringRes(R.string.wait_upload), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                    loadingDialog.showDimmed();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    public void onSongDeleted(boolean success, int musicId, Object tag) {
    }

    @Override
    public void onSongsLoaded(boolean success, int musicId, List<SoundBottleItem> unionSongGroup) {
    }

    @Override
    public void onSongOperated(boolean success, int musicId, Object tag) {

    }

    @Override
    public void onRoomMusicUploaded(boolean ret) {

    }

    /**
     * Set by the type 3 finish path when the IM link is down, and cleared by onEvent, which then
     * sends or reports failure.
     */
    private boolean pendingSend;
}
