/*
 * Collects a singer name, a song name and lyrics, shows live length counters, and returns the
 * three trimmed values to the caller. Each field's TextWatcher updates its own counter and
 * re-evaluates onRecordStart, which marks the record button selected and clickable only when all
 * three fields hold non-blank text. Pressing the button puts the values under EXTRA_SINGER,
 * EXTRA_SONG and EXTRA_LYRICS, sets RESULT_OK and finishes.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ToolBarUtil;

public class UploadLeadSongActivity extends BasicActivity {
    TextView singerNameLabel;
    EditText singerNameEdit;
    TextView singerNameCountView;
    RelativeLayout singerNameContainer;
    TextView songNameLabel;
    EditText songNameEdit;
    TextView songNameCountView;
    RelativeLayout songNameContainer;
    TextView lyricsLabel;
    EditText lyricsEdit;
    TextView lyricsCountView;
    RelativeLayout lyricsContainer;
    /**
     * Intent keys for the three values the record button returns; whoever reads the result must
     * use the same keys.
     */
    public static String EXTRA_SINGER = "extra_singer";
    public static String EXTRA_SONG = "extra_song";
    public static String EXTRA_LYRICS = "extra_lyrics";
    private TextView goToRecordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_lead_song);
        ToolBarUtil.setTitleAndBack(getToolbar(), this, HSingApplication.getStringRes(R.string.upload_my_text),
                getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.fitStatusBar(getToolbar());
        ToolBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // View binding runs after setContentView, since it looks up views in that layout.
        onRecordStop();
    }

    private void onRecordStop() {
        singerNameLabel = (TextView) findViewById(R.id.tv_singer_name);
        singerNameEdit = (EditText) findViewById(R.id.edt_singer_name);
        singerNameCountView = (TextView) findViewById(R.id.tv_singer_name_count);
        singerNameContainer = (RelativeLayout) findViewById(R.id.rl_singer_name);

        songNameLabel = (TextView) findViewById(R.id.tv_song_name);
        songNameEdit = (EditText) findViewById(R.id.edt_song_name);
        songNameCountView = (TextView) findViewById(R.id.tv_song_name_count);
        songNameContainer = (RelativeLayout) findViewById(R.id.rl_song_name);

        lyricsLabel = (TextView) findViewById(R.id.tv_song_lyrics1);
        lyricsEdit = (EditText) findViewById(R.id.edt_song_lyrics1);
        lyricsCountView = (TextView) findViewById(R.id.tv_song_lyrics1_count);
        lyricsContainer = (RelativeLayout) findViewById(R.id.rl_song_lyrics1);

        songNameLabel.setText(HSingApplication.getStringRes(R.string.feedback_music_song_name));
        singerNameLabel.setText(HSingApplication.getStringRes(R.string.feedback_music_songer_name));
        lyricsLabel.setText(HSingApplication.getStringRes(R.string.lyrics));

        // Counters start at zero length; the limits of 15, 15 and 100 are only displayed, and
        // nothing here caps the input.
        singerNameCountView.setText("0/15");
        songNameCountView.setText("0/15");
        lyricsCountView.setText("0/100");


        singerNameEdit.setHint(HSingApplication.getStringRes(R.string.upload_singer_hint));
        songNameEdit.setHint(HSingApplication.getStringRes(R.string.upload_song_hint));
        lyricsEdit.setHint(HSingApplication.getStringRes(R.string.upload_lyrics1_hint));

        // Each watcher uses goToRecordView, which is looked up further down, so no field text may
        // change before that lookup runs.
        singerNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the raw length, spaces included, while validation trims. For
                // example, two spaces show 2/15 but still leave the button off.
                singerNameCountView.setText(charSequence.length() + "/15");
                goToRecordView.setSelected(onRecordStart());
                goToRecordView.setClickable(onRecordStart());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        songNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                songNameCountView.setText(charSequence.length() + "/15");
                goToRecordView.setSelected(onRecordStart());
                goToRecordView.setClickable(onRecordStart());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lyricsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lyricsCountView.setText(charSequence.length() + "/100");
                goToRecordView.setSelected(onRecordStart());
                goToRecordView.setClickable(onRecordStart());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The button's click handler returns whatever the fields hold when it is clicked.
        goToRecordView = (TextView)findViewById(R.id.tv_go_to_record);
        goToRecordView.setText(HSingApplication.getStringRes(R.string.go_to_record));
        goToRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This intent carries only the result extras; it is handed back with RESULT_OK and
                // the screen closes.
                Intent intent = new Intent();
                intent.putExtra(UploadLeadSongActivity.EXTRA_SINGER,
                        singerNameEdit.getText().toString().trim());
                intent.putExtra(UploadLeadSongActivity.EXTRA_SONG,
                        songNameEdit.getText().toString().trim());
                intent.putExtra(UploadLeadSongActivity.EXTRA_LYRICS,
                        lyricsEdit.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Returns true only when singer, song and lyrics each have text after trimming, stopping at
     * the first blank field. Example: singer "A", song " " and lyrics "la" return false at the
     * song check.
     */
    public boolean onRecordStart() {
        String singer = singerNameEdit.getText().toString().trim();
        String song = songNameEdit.getText().toString().trim();
        String lyrics = lyricsEdit.getText().toString().trim();
        if (TextUtils.isEmpty(singer)) {
            return false;
        }
        if (TextUtils.isEmpty(song)) {
            return false;
        }
        if (TextUtils.isEmpty(lyrics)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }
}
