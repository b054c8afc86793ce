/*
 * Builds the screen for recording and publishing a voice bottle. It loads a lyric card for types 1
 * and 2 into a paged adapter, then shows the page picked by the launching intent. The record and
 * play buttons both report elapsed time through one callback, which is posted to a main-thread
 * handler. That handler updates the timer and, when recording ends, either rejects a short take or
 * switches to the playback controls. The "done" action uploads the temporary PCM recording through
 * the SoundBottleUtil singleton, and its upload callback closes the screen on success.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.VoiceBottleCardAdapter;
import com.quavovo.hsing.interfaces.OnRecordBtCallback;
import com.quavovo.hsing.model.BottleCardItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.CustomViewPager;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RecordButtonView;
import com.quavovo.hsing.views.SeatSpeakView;
import com.quavovo.hsing.views.SegmentedTitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceBottleActivity extends BasicUmengReportActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, OnRecordBtCallback, SoundBottleUtil.OnSoundBottleCallback, SegmentedTitleLayout.IOnCheckedChangedCallback {
    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    private CustomViewPager viewPager;
    private RecordButtonView recordButton;
    private SeatSpeakView recordAnimView;
    private TextView hintText;
    private TextView timeText;
    private RelativeLayout playLayout;
    private SeatSpeakView playAnimView;
    private RecordButtonView playButton;
    private TextView rerecordText;
    private TextView finishText;

    /**
     * One-based bottle type, kept equal to the selected page index plus one, so page 0 is type 1.
     * It starts from the intent extra and is updated by onPageSelected. It picks the script to
     * reload, the card id to upload and the upload method.
     */
    private int currentType = 1;
    /**
     * Whole seconds of the last recording, rebuilt from the minute and second strings in the
     * handler and sent with the upload.
     */
    private int recordSeconds = 0;
    private Handler progressHandler;
    /**
     * Milliseconds last reported while the record button was showing; the stop message compares it
     * with 5000.
     */
    private int recordDuration;

    private LoadingDialog loadingDialog;
    private VoiceBottleCardAdapter cardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_bottle);
        ToolBarUtil.setTitleAndBack(getToolbar(), this, HSingApplication.getStringRes(R.string.create_bottle), getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setWhiteStyle(getToolbar());
        ToolBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // The Handler is created on the main thread in onCreate, so onRecordTime can post from any
        // thread and every view change here still runs on the UI thread.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A nonzero what is the elapsed time in milliseconds; zero is the stop signal sent
                // by onRecordTime.
                if (msg.what != 0) {
                    // The milliseconds are truncated to whole seconds before splitting; for
                    // example, 12500 becomes 12. The two parts are then treated as minutes and
                    // seconds when recordSeconds is rebuilt.
                    String[] times = DateUtil.splitMinutesAndSeconds(msg.what / 1000);
                    String time = times[0] + ":" + times[1];
                    timeText.setText(time);
                    // The play button also reports through onRecordTime. A visible record button
                    // means a recording is in progress, so playback only moves the timer and never
                    // overwrites recordDuration.
                    if (recordButton.getVisibility() == View.VISIBLE) {
                        recordDuration = msg.what;
                        hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint2));
                        recordSeconds = Integer.parseInt(times[0])*60+Integer.parseInt(times[1]);
                    }
                } else { //停止
                    if (recordButton.getVisibility() == View.VISIBLE) {
                        // Takes shorter than five seconds are dropped and the user stays in record
                        // mode. For example, stopping at 3200 ms clears the timer and shows the
                        // retry hint, while 7400 ms switches to playback with a 7400 ms length.
                        if (recordDuration < 5000) {
                            timeText.setText("");
                            hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint3));
                        } else {
                            hintText.setText("");
                            playLayout.setVisibility(View.VISIBLE);
                            playAnimView.setVisibility(View.VISIBLE);
                            // The play button gets the recorded length in place of the 30000 given
                            // to the record button in initViews.
                            playButton.configure(1, recordDuration, 0xff, 4, R.color.pure_white);
                            recordButton.setVisibility(View.INVISIBLE);
                            recordAnimView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        loadingDialog = new LoadingDialog(this);
        initViews();
        // Both types are requested at once. Each response fills the card for the type it asked
        // for, whatever order the responses arrive in.
        loadBottleScript(1);
        loadBottleScript(2);
        Intent intent = getIntent();
        currentType = intent.getIntExtra("extra_type", 1);
        // Maps the type back to a zero-based page; for example, extra_type 2 opens page 1. The
        // default of 1 opens the first page.
        viewPager.setCurrentItem(currentType-1);
    }

    @Override
    protected void reportPageStart() {
        if(currentType==1){
            ReportUtil.recordClick(51);
        }else {
            ReportUtil.recordClick(54);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Deselects the record button only when the activity is really closing, not when it is
        // merely hidden.
        if (isFinishing()) {
            recordButton.setSelected(false);
        }
    }

    /**
     * Wires every view, registers this activity as the callback for both buttons and for
     * SoundBottleUtil, and sets the initial record-mode texts. onCreate calls it after the loading
     * dialog exists and before the first loadBottleScript.
     */
    private void initViews() {
        cardAdapter = new VoiceBottleCardAdapter(this, this);
        viewPager = (CustomViewPager) findViewById(R.id.voice_bottle_vp);
        viewPager.setAdapter(cardAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setScanScroll(false);
        recordButton = (RecordButtonView) findViewById(R.id.voice_bottle_record);
        recordButton.setOnCallback(this);
        recordButton.setIcon(R.drawable.voice_record, ViewUtil.dp2px(27), ViewUtil.dp2px(40));
        // Record mode uses type 0 with a 30000 ms limit; the play button later gets type 1 with
        // the actual length.
        recordButton.configure(0, 30000, 0xff, 4, R.color.pure_white);
        recordAnimView = (SeatSpeakView) findViewById(R.id.voice_bottle_record_ani);
        recordAnimView.setImage(R.drawable.record_wave, ViewUtil.dp2px(133.3f), ViewUtil.dp2px(133.3f));
        recordAnimView.setInfo(77);

        hintText = (TextView) findViewById(R.id.voice_bottle_hint);
        hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint));
        timeText = (TextView) findViewById(R.id.voice_bottle_time);

        playLayout = (RelativeLayout) findViewById(R.id.voice_bottle_play_rl);
        playAnimView = (SeatSpeakView) findViewById(R.id.voice_bottle_play_ani);
        playAnimView.setImage(R.drawable.record_wave, ViewUtil.dp2px(133.3f), ViewUtil.dp2px(133.3f));
        playAnimView.setInfo(77);
        playButton = (RecordButtonView) findViewById(R.id.voice_bottle_play);
        playButton.setIcon(R.drawable.voice_record_play, ViewUtil.dp2px(27), ViewUtil.dp2px(27));
        playButton.setOnCallback(this);
        playButton.setOnClickListener(this);
        rerecordText = (TextView) findViewById(R.id.voice_bottle_rerecord);
        rerecordText.setText(HSingApplication.getStringRes(R.string.rerecord));
        rerecordText.setOnClickListener(this);
        finishText = (TextView) findViewById(R.id.voice_bottle_finish);
        finishText.setOnClickListener(this);
        finishText.setText(HSingApplication.getStringRes(R.string.done));

        bottleTitles = new ArrayList<>();
        bottleTitles.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.sing_a_sentence), R.id.tab_first));
        bottleTitles.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.connect_sentence), R.id.tab_second));
        // This registration on the shared singleton must be undone in onDestroy. Otherwise upload
        // results would keep reaching this finished activity.
        SoundBottleUtil.getInstance().addCallback(this);

        TextView voiceBottleHintText2 = (TextView) findViewById(R.id.voice_bottle_hint2);
        voiceBottleHintText2.setText(HSingApplication.getStringRes(R.string.voice_bottle_hint2));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playButton.release();
        // Unregisters the callback added in initViews.
        SoundBottleUtil.getInstance().removeCallback(this);
    }

    @Override
    public void onRecordTime(int time) {
        // Zero means the button stopped, so the wave animation stops. Any other value starts the
        // animation once, and only while the record wave is visible, which is the case only in
        // record mode.
        if (time == 0) {
            recordAnimView.stop();
        } else {
            if (!recordAnimView.isRunning() && recordAnimView.getVisibility() == View.VISIBLE) {
                recordAnimView.start();
                // Stores the card id for the current type when recording starts. The done handler
                // reads this tag back, so the upload goes to the card that was on screen at that
                // moment.
                finishText.setTag(cardAdapter.getCardId(currentType));
            }
        }
        // The time travels as the message's what field and is handled in progressHandler.
        progressHandler.sendEmptyMessage(time);
    }

    @Override
    public void onRecordStart() {
        // Returns the playback controls to idle whenever either button starts. Finish and rerecord
        // are enabled again and the play icon and animation are reset.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishText.setEnabled(true);
                rerecordText.setEnabled(true);
                playButton.setIcon(R.drawable.voice_record_play, ViewUtil.dp2px(27), ViewUtil.dp2px(27));
                playAnimView.stop();
            }
        });
    }

    @Override
    public void onRecordStop() {
        ReportUtil.recordClick(56);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.song_change:
                recordButton.setSelected(false);
                // Deselects the record button and fetches a new card for the current type. The
                // response then resets the UI to record mode.
                loadBottleScript(currentType);
                if(currentType==1){
                    ReportUtil.recordClick(53);
                }else {
                    ReportUtil.recordClick(55);
                }

                break;
            case R.id.voice_bottle_search:
                ReportUtil.recordClick(52);
                Intent searchIntent = new Intent(this, SearchSongActivity.class);
                startActivityForResult(searchIntent, 1147);
                break;
            case R.id.voice_bottle_rerecord://重录
                ReportUtil.recordClick(57);
                hintText.setText(HSingApplication.getStringRes(R.string.start_record_hint));
                timeText.setText("");
                // Stops and releases playback before the views swap back to record mode, so an old
                // take is not left playing.
                playButton.cancel();
                playButton.release();
                playLayout.setVisibility(View.GONE);
                playAnimView.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                recordAnimView.setVisibility(View.VISIBLE);
                break;
            case R.id.voice_bottle_play://播放
                ReportUtil.recordClick(58);
                // The enabled state of the finish text doubles as the playback flag. Enabled means
                // idle, so a tap starts playback and locks finish and rerecord; disabled means
                // playing, so a tap pauses.
                if (finishText.isEnabled()) {
                    finishText.setEnabled(false);
                    rerecordText.setEnabled(false);
                    playButton.setIcon(R.drawable.voice_record_stop, ViewUtil.dp2px(27), ViewUtil.dp2px(27));
                    playButton.start2();
                    playAnimView.start();
                } else {//暂停
                    finishText.setEnabled(true);
                    rerecordText.setEnabled(true);
                    playButton.setIcon(R.drawable.voice_record_play, ViewUtil.dp2px(27), ViewUtil.dp2px(27));
                    playButton.pause();
                    playAnimView.stop();
                }
                break;
            case R.id.voice_bottle_finish://完成
                ReportUtil.recordClick(59);
                loadingDialog.show();
                // This is the card id set in onRecordTime when recording began.
                int id = (int) v.getTag();//bottle歌曲id
                if (currentType != 3) {
                    int uid = cardAdapter.getCardType(id);
                    // A card type of -1 marks a first-sentence card, so the current bottle type is
                    // used in its place.
                    if (uid == -1) { //第一句
                        uid = currentType;
                    }
                    // The chorus is uploaded from the temporary PCM file with the card id, the
                    // derived type and the length in whole seconds. The result arrives in
                    // onSongUploaded.
                    SoundBottleUtil.getInstance().uploadSongChorus(new File(Constants.recordPcmTmpPath), id, -1, -1, uid, recordSeconds);

                } else {
                    // Type 3 uploads the recording together with the title and text typed into the
                    // adapter's card, not against a server card id.
                    SoundBottleUtil.getInstance().uploadSongWithLyric(new File(Constants.recordPcmTmpPath), recordSeconds, cardAdapter.getInputTitle(), cardAdapter.getInputText());
                }
                break;
            case R.id.voice_upload_text:
                Intent uploadTextIntent = new Intent(this, UploadTextActivity.class);
                uploadTextIntent.putExtra(UploadTextActivity.extraType, 2);
                startActivity(uploadTextIntent);
                break;
        }
    }

    @Override
    public void onSongUploaded(boolean success, int sid, String gname, int uid) {
        loadingDialog.dismiss();
        // On success the cached song count of the current user is raised by one and the screen
        // closes. On failure the screen stays open with the recording kept.
        if (success) {
            NewUserInfo newUserInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
            if (newUserInfo != null){
                NewUserInfoUtil.getInstance().updateSongs(HSingApplication.getInstance().getUid(), newUserInfo.getSongs() + 1);
            }
            RCToast.show(this, HSingApplication.getStringRes(R.string.publish_success));
            finish();
        } else {
            RCToast.show(this, HSingApplication.getStringRes(R.string.publish_fail));
        }
    }

    @Override
    public void onSongsLoaded(boolean success, int type, List<SoundBottleItem> voiceBottleItems) {

    }

    @Override
    public void onRoomMusicUploaded(boolean success) {

    }

    @Override
    public void onSongOperated(boolean success, int sid, Object object) {

    }

    @Override
    public void onSongDeleted(boolean success, int sid, Object object) {

    }

    /**
     * Posts bottle.getBottleScript for the given type. Only the first array element of a
     * successful response is used; it is parsed into a BottleCardItem and stored on the adapter
     * under the requested type.
     */
    private void loadBottleScript(final int type) {
        // The dialog is shared by the two calls in onCreate, so the second call does not show it
        // again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "bottle.getBottleScript");
        params.put("type", type);
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "bottle.getBottleScript", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int i, String s, int flag, Object o) {
                loadingDialog.dismiss();
                // Runs the rerecord click branch, which puts the screen back into record mode and
                // also logs that branch's report click. This happens for every response, including
                // failures.
                rerecordText.callOnClick();
                if (i == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (JSONUtil.isSuccess(jsonObject)) {
                            JSONArray jsonArray = JSONUtil.getArrayData(jsonObject);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject jsonItem = jsonArray.getJSONObject(0);
                                BottleCardItem item = new BottleCardItem();
                                item.type = jsonItem.getInt("type");
                                item.id = jsonItem.getInt("id");
                                item.songName = jsonItem.getString("name");
                                item.singerName = jsonItem.getString("artist");
                                item.first = jsonItem.getString("lyric_first");
                                item.second = jsonItem.getString("lyric_second");//歌词
                                // The card is stored under the type that was requested, not the
                                // item's own type field.
                                cardAdapter.setCardItem(item, type);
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentType one-based to match the script types, so page 1 becomes type 2.
        currentType = position + 1;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a search started here with request 1147 and returning result 1148 replaces a card.
        // The card is filed under the type carried by the returned item.
        if (requestCode == 1147 && resultCode == 1148) {
            BottleCardItem cardItem = (BottleCardItem) data.getSerializableExtra("extra_key_search_result");
            cardAdapter.setCardItem(cardItem, cardItem.type);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ArrayList<TitleLayoutModel> bottleTitles;

    @Override
    public void onMenuClick(int menuId) {
        // The first tab selects page 0; any other menu id selects page 1.
        if (menuId == R.id.tab_first) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void reportPageEnd() {
    }
}
