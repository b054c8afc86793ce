/*
 * Runs the lead-singer screen. The user gets a guide song with lyrics from the launch intent, from
 * a server script or from a search screen, records a take, plays it back, and then uploads the
 * take with the song's details. Both button views report ticks to onRecordTime, which forwards
 * them through handler2. When recording stops, handler2 keeps takes of 5000 ms or more and swaps
 * the record controls for playback controls. The fields guideSong, preTime and hasRecording carry
 * state between these steps. onInputStateChanged returns the screen to a fresh recording state.
 * The upload result arrives through SoundBottleUtil's onRoomMusicUploaded, which opens a success
 * dialog that closes the screen.
 */
package com.km.leadsinger.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.km.live.R;
import com.orhanobut.logger.Logger;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnRecordBtCallback;
import com.quavovo.hsing.model.GuideSongItem;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.RecorderManager;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RecordButtonView;
import com.quavovo.hsing.views.SeatSpeakView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领唱语音编写界面
 *
 */
public class LeadSingerVoiceActivity extends BasicActivity implements View.OnClickListener, OnRecordBtCallback, SoundBottleUtil.OnSoundBottleCallback {

    /**
     * Used both while the script request runs and during an upload. Only the upload attaches a
     * cancel listener, and that listener closes the screen.
     */
    private LoadingDialog loadingDialog2;
    /**
     * Receives the ticks from onRecordTime on the main thread. onInputStateChanged clears its
     * queue so late ticks cannot change a reset screen.
     */
    private Handler handler2;
    private RecordButtonView recordButton;
    private SeatSpeakView recordWave;
    private TextView hintText;
    private TextView timeText;
    private RelativeLayout playLayout;
    private SeatSpeakView playWave;
    private RecordButtonView playButton;
    private TextView reRecordText;
    private TextView finishText;
    private LinearLayout voiceLayout;
    private ArrayList<TitleLayoutModel> tabs;
    private TextView lrcText;
    private ScrollView lrcScroll;
    private TextView songNameText;
    private TextView changeText;
    private TextView searchText;
    private GuideSongItem guideSong;
    /**
     * True from the moment recording starts until a stop message arrives or onInputStateChanged
     * stops the take. Only then does onInputStateChanged tap the record button to stop it.
     */
    public boolean hasRecording = false;
    /**
     * The last nonzero elapsed time in ms seen while the record button was visible. It decides
     * whether a take is kept, sets the length of the play button, and is sent in seconds with the
     * upload (12345 ms becomes 12).
     */
    private int preTime;
    /**
     * Created lazily on the first successful upload and reused afterwards.
     */
    private BaseDialog uploadDialog;
    private TextView tipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_singer_voice);
        ToolBarUtil.setTitleAndBack(getToolbar(), this, HSingApplication.getStringRes(R.string.lead_singer),
                getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.fitStatusBar(getToolbar());
        ToolBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // The handler overloads msg.what: 0 means recording stopped, any other value is the
        // elapsed recording time in milliseconds forwarded by onRecordTime.
        handler2 = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    hasRecording = false;
                    if (recordButton.getVisibility() == View.VISIBLE) {
                        // Takes under 5000 ms are dropped and the record controls stay in place.
                        // For example, stopping at 4800 ms clears the time and shows a retry hint.
                        if (preTime < 5000) {
                            timeText.setText("");
                            hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint3));
                        } else {
                            Logger.d("mPreTime =%s", preTime);
                            // Swaps the record controls for the playback ones. The play button is
                            // configured with preTime, so its length matches the take.
                            hintText.setText("");
                            playLayout.setVisibility(View.VISIBLE);
                            playWave.setVisibility(View.VISIBLE);
                            playButton.setIcon(R.drawable.voice_record_play, ViewUtil.dp2px(27f), ViewUtil.dp2px(27f));
                            playWave.stop();
                            playButton.configure(1, preTime, 255, 4, R.color.pure_white);
                            recordButton.setVisibility(View.INVISIBLE);
                            recordWave.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // Whole seconds feed the time label. For example, 65432 ms becomes 65 s before
                    // DateUtil splits it into minutes and seconds.
                    String[] time = DateUtil.splitMinutesAndSeconds(msg.what / 1000);
                    timeText.setText(time[0] + ":" + time[1]);
                    // The play button also calls onRecordTime, so ticks during playback land here
                    // too. This check keeps those ticks from changing preTime or hasRecording,
                    // while the time label still updates.
                    if (recordButton.getVisibility() == View.VISIBLE) {
                        hasRecording = true;
                        preTime = msg.what;
                        hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint2));
                    }
                }
            }
        };
        loadingDialog2 = new LoadingDialog(this);
        initViews();
        // With no song extra, recording stays disabled until loadBottleScript delivers a song.
        // showGuideSong then enables it again.
        GuideSongItem guideSongItem = (GuideSongItem) getIntent().getSerializableExtra("extra_key_song");
        showGuideSong(guideSongItem);
        if (guideSongItem == null) {
            recordButton.setEnabled(false);
            loadBottleScript();
        }
    }

    /**
     * Finds the views, sets their text and attaches the listeners. It registers this activity as
     * the callback for both button views and for SoundBottleUtil.
     */
    private void initViews() {
        voiceLayout = (LinearLayout) findViewById(R.id.rl_voice);
        recordButton = (RecordButtonView) findViewById(R.id.voice_bottle_record);
        recordButton.setOnCallback(this);
        recordButton.setIcon(R.drawable.voice_record, ViewUtil.dp2px(27f), ViewUtil.dp2px(40f));
        // Mode 0 with a fixed 30000 is used here. The play button later gets mode 1 with the
        // recorded length.
        recordButton.configure(0, 30000, 255, 4, R.color.pure_white);
        recordWave = (SeatSpeakView) findViewById(R.id.voice_bottle_record_ani);
        recordWave.setImage(R.drawable.record_wave, ViewUtil.dp2px(133.3f), ViewUtil.dp2px(133.3f));
        recordWave.setInfo(77f);
        hintText = (TextView) findViewById(R.id.voice_bottle_hint);
        hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint));
        timeText = (TextView) findViewById(R.id.voice_bottle_time);
        playLayout = (RelativeLayout) findViewById(R.id.voice_bottle_play_rl);
        playWave = (SeatSpeakView) findViewById(R.id.voice_bottle_play_ani);
        playWave.setImage(R.drawable.record_wave, ViewUtil.dp2px(133.3f), ViewUtil.dp2px(133.3f));
        playWave.setInfo(77f);
        playButton = (RecordButtonView) findViewById(R.id.voice_bottle_play);
        playButton.setIcon(R.drawable.voice_record_play, ViewUtil.dp2px(27f), ViewUtil.dp2px(27f));
        playButton.setOnCallback(this);
        playButton.setOnClickListener(this);
        reRecordText = (TextView) findViewById(R.id.voice_bottle_rerecord);
        reRecordText.setText(HSingApplication.getStringRes(R.string.rerecord));
        reRecordText.setOnClickListener(this);
        finishText = (TextView) findViewById(R.id.voice_bottle_finish);
        finishText.setOnClickListener(this);
        finishText.setText(HSingApplication.getStringRes(R.string.done));

        tabs = new ArrayList<TitleLayoutModel>();
        tabs.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.sing_a_sentence), R.id.tab_first));
        tabs.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.connect_sentence), R.id.tab_second));

        lrcText = (TextView) findViewById(R.id.song_lrc);
        songNameText = (TextView) findViewById(R.id.song_name);
        tipsText = (TextView) findViewById(R.id.tv_voice_tips);
        tipsText.setText(HSingApplication.getStringRes(R.string.voice_sing_tips));
        changeText = (TextView) findViewById(R.id.song_change);
        changeText.setText(HSingApplication.getStringRes(R.string.change_song));
        changeText.setOnClickListener(this);
        searchText = (TextView) findViewById(R.id.voice_bottle_search);
        searchText.setText(HSingApplication.getStringRes(R.string.search_more));
        searchText.setOnClickListener(this);
        lrcScroll = (ScrollView) findViewById(R.id.scroll_lrc);
        // The matching removeCallback in onDestroy keeps the shared SoundBottleUtil instance from
        // calling into this activity after it is destroyed.
        SoundBottleUtil.getInstance().addCallback(this);
        ((TextView) findViewById(R.id.voice_bottle_hint2)).setText(HSingApplication.getStringRes(R.string.voice_bottle_hint2));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases playback, unregisters from SoundBottleUtil and stops the shared recorder, so no
        // recording continues past this screen.
        playButton.release();
        SoundBottleUtil.getInstance().removeCallback(this);
        RecorderManager.getInstance().stop();
    }

    @Override
    public void onRecordTime(int ms) {
        if (ms == 0) {
            recordWave.stop();
        } else if (!recordWave.isRunning() && recordWave.getVisibility() == View.VISIBLE) {
            recordWave.start();
        }
        handler2.sendEmptyMessage(ms);
    }

    @Override
    public void onRecordStop() {
        // Posted to the UI thread, because the button views may call this from elsewhere. It
        // returns the playback controls to idle and enables finish and re-record again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishText.setEnabled(true);
                reRecordText.setEnabled(true);
                playButton.setIcon(R.drawable.voice_record_play, ViewUtil.dp2px(27f), ViewUtil.dp2px(27f));
                playWave.stop();
            }
        });
    }

    @Override
    public void onRecordStart() {
        hasRecording = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Fetches a new server song. When the request succeeds, showGuideSong replaces the
            // lyrics and resets the recording state.
            case R.id.song_change:
                reRecordText.setSelected(false);
                loadBottleScript();
                break;
            case R.id.voice_bottle_finish:
                // Without a guide song there is nothing to upload, so finishing only resets the
                // screen.
                if ((guideSong == null)) {

                    onInputStateChanged();
                } else {

                    int songId = (guideSong == null) ? 0 : guideSong.getId();

                    loadingDialog2.show();
                    // Cancelling the loading dialog during an upload removes this listener and
                    // closes the screen. The upload result is still delivered to
                    // onRoomMusicUploaded.
                    loadingDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            loadingDialog2.setOnCancelListener(null);
                            finish();
                        }
                    });
                    // Sends the temporary PCM file together with the song's id, name, artist,
                    // lyric and the take length in seconds.
                    SoundBottleUtil.getInstance().uploadRoomMusic(new File(Constants.recordPcmTmpPath), songId, guideSong.getName(), guideSong.getArtist(), guideSong.getLyric(), preTime / 1000);
                }
                break;
            case R.id.voice_bottle_play:
                // The enabled state of the finish button doubles as the "not playing" flag. While
                // enabled, a tap starts playback and locks finish and re-record; otherwise the tap
                // pauses playback and unlocks them.
                if (finishText.isEnabled()) {
                    finishText.setEnabled(false);
                    reRecordText.setEnabled(false);
                    playButton.setIcon(R.drawable.voice_record_stop, ViewUtil.dp2px(27f), ViewUtil.dp2px(27f));
                    playButton.start2();
                    playWave.start();
                } else {
                    finishText.setEnabled(true);
                    reRecordText.setEnabled(true);
                    playButton.setIcon(R.drawable.voice_record_play, ViewUtil.dp2px(27f), ViewUtil.dp2px(27f));
                    playButton.pause();
                    playWave.stop();
                }
                break;
            case R.id.voice_bottle_rerecord:
                onInputStateChanged();
                break;
            case R.id.voice_bottle_search:
                // Resets first, so a running take stops before the search screen opens. The chosen
                // song comes back through onActivityResult under the same request code.
                onInputStateChanged();
                Intent searchIntent = new Intent(this, LeadSingerSearchActivity.class);
                startActivityForResult(searchIntent, 0x47b);
                break;
        }
    }

    /**
     * Resets the screen to a fresh recording state and stops any take in progress. Callers are
     * re-record, search, finish without a song, and showGuideSong.
     */
    public void onInputStateChanged() {
        if (hasRecording) {
            // Taps the record button in code to end the running take.
            recordButton.callOnClick();
            hasRecording = false;
        }
        // The reset runs 60 ms later, after the button has handled that tap. Clearing handler2
        // drops any pending tick or stop message that would otherwise switch the screen back to
        // playback.
        recordButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler2.removeCallbacksAndMessages(null);
                // Cancels and releases any playback of the previous take before the play controls
                // are hidden.
                playButton.cancel();
                playButton.release();
                playLayout.setVisibility(View.GONE);
                playWave.setVisibility(View.INVISIBLE);
                playWave.stop();
                recordButton.setVisibility(View.VISIBLE);
                recordWave.setVisibility(View.VISIBLE);
                recordWave.stop();
                hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint));
                timeText.setText("");
                finishText.setEnabled(true);
                reRecordText.setEnabled(true);
            }
        }, 60);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSongsLoaded(boolean success, int page, List<SoundBottleItem> bottles) {
    }

    @Override
    public void onSongOperated(boolean success, int id, Object tag) {
    }

    @Override
    public void onSongDeleted(boolean success, int songId, Object tag) {
    }

    @Override
    public void onSongUploaded(boolean success, int code, String message, int id) {
    }

    @Override
    public void onRoomMusicUploaded(boolean isSuccess) {
        // Dismissed on both outcomes. On failure the screen stays open, so the user can try the
        // upload again.
        loadingDialog2.dismiss();
        if (isSuccess) {
            showUploadSuccess();
        } else {
            RCToast.show(this, HSingApplication.getStringRes(R.string.upload_my_guide_fail));
        }
    }

    /**
     * The dialog is reused, so its text is set again on each success. A guide song with id 0 gets
     * the text-success message; any other gets the song-success message.
     */
    private void showUploadSuccess() {
        if (uploadDialog == null) {
            initUploadDialog();
        }
        if (!uploadDialog.isShowing()) {
            if (guideSong != null && guideSong.getId() == 0) {
                ((TextView) uploadDialog.findViewById(R.id.tv_dilog_text)).setText(HSingApplication.getStringRes(R.string.upload_text_success_tips));
            } else {
                ((TextView) uploadDialog.findViewById(R.id.tv_dilog_text)).setText(HSingApplication.getStringRes(R.string.upload_song_success_tips));
            }
            uploadDialog.show();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled. Its only button dismisses it and closes the
     * screen, and every dismissal posts EventBus event -602.
     */
    private void initUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new BaseDialog(this, R.style.dialog);
            uploadDialog.setContentView(R.layout.dialog_upload_success_login);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setCancelable(false);
            ((TextView) uploadDialog.findViewById(R.id.tv_think)).setText(HSingApplication.getStringRes(R.string.i_know));
            ((TextView) uploadDialog.findViewById(R.id.tv_think)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadDialog.dismiss();
                    finish();
                }
            });
            ((TextView) uploadDialog.findViewById(R.id.tv_dilog_title)).setText(HSingApplication.getStringRes(R.string.already_submit));
            ((TextView) uploadDialog.findViewById(R.id.tv_dilog_text)).setText(HSingApplication.getStringRes(R.string.upload_text_success_tips));
            uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventBus.getInstance().post(new EventBus.Event(-602));
                }
            });
        }
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    /**
     * Requests one guide-song script from the server with the user's uid and token, action
     * bottle.getBottleScript and type 4.
     */
    private void loadBottleScript() {
        if (!loadingDialog2.isShowing()) {
            loadingDialog2.show();
            // Clearing the listener stops a leftover upload listener from closing the screen if
            // this dialog is cancelled.
            loadingDialog2.setOnCancelListener(null);  //禁用取消事件
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "bottle.getBottleScript");
        params.put("type", 4);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "bottle.getBottleScript",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int status, String content, int tag, Object tag2) {
                        // Dismissed for every status, including failures, so the dialog never
                        // stays up.
                        loadingDialog2.dismiss();

                        // Only HTTP 200 with a success flag and a non-empty array changes the
                        // song, and only the first entry is used. Any other result keeps the
                        // current song, and on first launch the record button stays disabled.
                        if (status == 200) {
                            try {
                                JSONObject json = new JSONObject(content);
                                if (JSONUtil.isSuccess(json)) {
                                    JSONArray array = JSONUtil.getArrayData(json);
                                    if (array.length() > 0) {
                                        JSONObject object = array.getJSONObject(0);
                                        GuideSongItem item = new GuideSongItem();
                                        item.setLyric(object.getString("lyric"));
                                        item.setArtist(object.getString("artist"));
                                        item.setName(object.getString("name"));
                                        item.setId(object.getInt("id"));
                                        showGuideSong(item);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 0x47b) {
            showGuideSong((GuideSongItem) data.getSerializableExtra("extra_key_song"));
        }
    }

    /**
     * Ignores null. For a real song it shows the lyrics and title, scrolls the lyrics to the top,
     * resets the input and enables recording.
     */
    protected void showGuideSong(GuideSongItem guideSongItem) {
        if (guideSongItem != null) {
            guideSong = guideSongItem;
            String lyric = guideSong.getLyric();
            // Removes exactly one trailing newline. Since the string ends with it, lastIndexOf
            // finds its final position, so "a\nb\n" becomes "a\nb".
            if (lyric != null && lyric.endsWith("\n")) {
                lyric = lyric.substring(0, lyric.lastIndexOf("\n"));
            }
            lrcText.setText(lyric);
            songNameText.setText("《" + guideSong.getName() + " - " + guideSong.getArtist() + "》");
            lrcScroll.fullScroll(ScrollView.FOCUS_UP);
            onInputStateChanged();
            recordButton.setEnabled(true);
        }
    }

}
