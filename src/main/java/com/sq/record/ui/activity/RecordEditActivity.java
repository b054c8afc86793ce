/*
 * Lets the user review a recording passed in the intent as "param_record_info", play it back,
 * write a description and publish it. onCreate wires the views, caps the description length and
 * registers the activity with the SoundBottleUtil singleton, and onDestroy unregisters it.
 * Publishing goes out through SoundBottleUtil.publishDynamic and its result comes back through
 * onBottlePublished, which ends the loading state. Playback state is shown by playStatusView and
 * playStatusAnim: onPlayStart switches them to pause, and onCompletion2 or resetPlayback switch
 * them back to play. Most actions also send a report code chosen by whether recordInfo.model is 2
 * or 3, or 0 or 1.
 */
package com.sq.record.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.record.entity.RecordMusicInfo;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.List;

public class RecordEditActivity extends BasicUmengReportActivity
        implements SoundBottleUtil.OnSoundBottleCallback, View.OnClickListener {
    /**
     * Set from the intent in onCreate, or in reportPageStart if that runs first; its model,
     * recordPath, name, userAvatar and recordDesc are read or written by this screen.
     */
    public RecordMusicInfo recordInfo;
    /**
     * Replaced in onCreate by the record_edit_desc integer resource; the text watcher reads the
     * field on every change, so the resource value is the one enforced.
     */
    public int maxDescLength = 100;
    public ActionMenuView actionMenu;
    public TextView songTitleView;
    public ImageView playStatusView;
    public LottieAnimationView playStatusAnim;
    public BorderRoundImageView meAvatarView;
    public BorderRoundImageView taAvatarView;
    public EditText descEdit;

    /**
     * When playback finishes, the button returns to the play icon and the animation stops, as in
     * resetPlayback but without stopping the player.
     */
    @Override
    public void onCompletion2() {
        playStatusView.setImageResource(R.drawable.record_edit_play);
        playStatusAnim.cancelAnimation();
    }

    /**
     * Stops the player and puts the button back to its idle look; the play button calls it when
     * something is already playing.
     */
    public void resetPlayback() {
        stopPlay();
        playStatusView.setImageResource(R.drawable.record_edit_play);
        playStatusAnim.cancelAnimation();
    }

    /**
     * Back does not leave at once: a confirm dialog asks first, and only its positive button
     * finishes the activity, which drops the unpublished description. One report code is sent
     * right after the dialog is shown and another on confirming; a model outside 0 to 3 sends
     * neither.
     */
    @Override
    public void onBackPressed() {
        RcConfirmDialog dialog = new RcConfirmDialog(RecordEditActivity.this);
        dialog.message = HSingApplication.getStringRes(R.string.record_no_save);
        dialog.messageGravity = Gravity.CENTER;
        dialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
        dialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog rcDialog, int i) {
                rcDialog.dismiss();
            }
        };
        dialog.positiveText = HSingApplication.getStringRes(R.string.confirm1);
        dialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog rcDialog, int i) {
                rcDialog.dismiss();
                finish();
                if (recordInfo.model == 2 || recordInfo.model == 3) {
                    ReportUtil.recordClick(345);
                } else if (recordInfo.model == 0 || recordInfo.model == 1) {
                    ReportUtil.recordClick(407);
                }
            }
        };
        dialog.show();

        if (recordInfo.model == 2 || recordInfo.model == 3) {
            ReportUtil.recordClick(344);
        } else if (recordInfo.model == 0 || recordInfo.model == 1) {
            ReportUtil.recordClick(406);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both play branches behave the same way and differ only in the report code: 342 for model
        // 2 or 3, and 404 for any other model.
        switch (v.getId()) {
            case R.id.ivPlayStatus:
                if (recordInfo.model != 2 && recordInfo.model != 3) {
                    if (isPlaying()) {
                        resetPlayback();
                    } else {
                        // startPlay stops what played before. The button switches to pause only
                        // when onPlayStart fires.
                        startPlay(recordInfo.recordPath);
                        ReportUtil.recordClick(404);
                    }
                } else {
                    if (isPlaying()) {
                        resetPlayback();
                    } else {
                        startPlay(recordInfo.recordPath);
                        ReportUtil.recordClick(342);
                    }
                }
                break;
            // Tapping the description field sends a report code and opens the soft keyboard for
            // it.
            case R.id.tvDesc:
                if (recordInfo.model == 2 || recordInfo.model == 3) {
                    ReportUtil.recordClick(341);
                } else if (recordInfo.model == 0 || recordInfo.model == 1) {
                    ReportUtil.recordClick(403);
                }
                InputMethodUtils.showSoftInput(descEdit);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_edit);
        actionMenu = (ActionMenuView) findViewById(R.id.action);
        songTitleView = findViewById(R.id.tvSongTitle);
        playStatusView = findViewById(R.id.ivPlayStatus);
        playStatusAnim = findViewById(R.id.lavPlayStatus);
        taAvatarView = findViewById(R.id.ivAvatarTa);
        meAvatarView = findViewById(R.id.ivAvatarMe);
        FrameLayout duetUserArea = findViewById(R.id.flSingUser);
        descEdit = findViewById(R.id.tvDesc);

        playStatusView.setOnClickListener(this);
        descEdit.setOnClickListener(this);
        // Enforces the length limit after each edit by cutting the Editable in place.
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Once the length reaches maxDescLength, the text is cut to maxDescLength - 1
            // characters, so the limit itself is never kept. With a limit of 100, typing the
            // hundredth character or pasting 150 characters leaves 99, and the toast reports 99.
            // The delete fires this watcher again, but the shorter text no longer meets the check,
            // so the cycle stops.
            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                if (len >= maxDescLength) {
                    // trim the text back below the limit
                    s.delete(maxDescLength - 1, s.length());
                    showToast(Utils.formatString(HSingApplication.getStringRes(R.string.max_input_mum), maxDescLength - 1));
                }
            }
        });

        // The toolbar gets the publish title, a back icon and navigationClickListener. Its action
        // bar background is then made transparent, and ToolBarUtil fits the toolbar to the status
        // bar.
        ToolBarUtil.setTitleAndBack(getToolbar(),
                this, HSingApplication.getStringRes(R.string.publish),
                getResources().getDrawable(R.drawable.black_icon_more_70),
                navigationClickListener, 0);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ToolBarUtil.fitStatusBar(getToolbar());

        // The hint starts with a single space that an ImageSpan over range 0 to 1 replaces with
        // the icon, followed by a space and the tip text. This puts the icon before the words,
        // aligned to the text baseline.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(" ");
        ImageSpan span = new ImageSpan(HSingApplication.getInstance(), R.drawable.record_edit_hit_icon, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ").append(HSingApplication.getStringRes(R.string.record_desc_tips));
        descEdit.setHint(builder);

        maxDescLength = getResources().getInteger(R.integer.record_edit_desc);

        // The button starts on the play icon. If the intent carries no record, the activity
        // finishes and returns before reading recordInfo or registering the callback, so onDestroy
        // then has nothing to remove.
        playStatusView.setImageResource(R.drawable.record_edit_play);
        recordInfo = getIntent().getParcelableExtra("param_record_info");
        if (recordInfo == null) {
            finish();
            return;
        }
        songTitleView.setText(recordInfo.name);

        // The avatars of the current user and of the other singer are loaded only when model is 2
        // or 3.
        if (recordInfo.model == 2 || recordInfo.model == 3) {
            NewUserInfo me = NewUserInfoUtil.getInstance().getCurrentUserInfo();
            ImageLoader.Holder.INSTANCE.loader.displayImage(me.avatar, meAvatarView);
            ImageLoader.Holder.INSTANCE.loader.displayImage(recordInfo.userAvatar, taAvatarView);
        }

        // listen for sound bottle callbacks
        SoundBottleUtil util = SoundBottleUtil.getInstance();
        // The contains check keeps this activity in the shared callback list at most once.
        if (!util.callbacks.contains(this)) util.callbacks.add(this);
    }

    /**
     * The menu is inflated into actionMenu's own menu, not the menu argument, and the send item's
     * action view holds the publish TextView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record_edit, actionMenu.getMenu());
        TextView ivSend = (TextView) actionMenu.getMenu().findItem(R.id.action_desc).getActionView().findViewById(R.id.ivSend);
        ivSend.setText(HSingApplication.getStringRes(R.string.publish));
        ivSend.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Publishing shows the loading dialog, attaches a dismiss listener that sets
                // RESULT_OK and finishes, and then starts the upload. The listener must be in
                // place before the result arrives, because on success the activity closes only
                // when that dialog is dismissed.
                showLoading();
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                // The upload result arrives later through onBottlePublished.
                recordInfo.recordDesc = descEdit.getText().toString();
                SoundBottleUtil.getInstance().publishDynamic(recordInfo, null, recordInfo.recordDesc, null);
                if (recordInfo.model == 2 || recordInfo.model == 3) {
                    ReportUtil.recordClick(343);
                } else if (recordInfo.model == 0 || recordInfo.model == 1) {
                    ReportUtil.recordClick(405);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters from the singleton so its callbacks stop reaching this destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SoundBottleUtil.getInstance().callbacks.remove(this);
    }

    /**
     * Success shows a message chosen by model (2, 3 or any other), and the following hideLoading
     * lets the dismiss listener set RESULT_OK and finish.
     */
    @Override
    public void onBottlePublished(boolean success, int errno, DynamicItem item, int uploadID, Object data) {
        if (success) {
            if (recordInfo.model == 2) {
                showMessageRes(R.string.record_upload_success_join);
            } else if (recordInfo.model == 3) {
                showMessageRes(R.string.record_upload_success_chorus);
            } else {
                showMessageRes(R.string.record_upload_success);
            }
        } else {
            // The dismiss listener is removed before hideLoading, so a failed upload does
            // not finish the activity.
            if (loadingDialog != null) {
                loadingDialog.setOnDismissListener(null);
            }
            showMessageRes(R.string.publish_fail);
        }
        hideLoading();
    }

    /**
     * The remaining SoundBottleUtil callbacks are left empty; this screen reacts only to publish
     * results and playback events.
     */
    @Override
    public void onRoomMusicUploaded(boolean enable) {

    }

    @Override
    public void onSongOperated(boolean on, int errcode, Object data) {

    }

    @Override
    public void onSongsLoaded(boolean success, int errcode, List<SoundBottleItem> items) {

    }

    public void onSoundBottleEmpty() {

    }

    @Override
    public void onSongDeleted(boolean success, int errcode, Object data) {

    }

    @Override
    public void onSongUploaded(boolean success, int errcode, String url, int id) {

    }

    public boolean isSoundBottleEnabled() {
        return false;
    }

    /**
     * Reads the intent itself when recordInfo is still null. It then sends 340 for model 2 or 3 or
     * 402 for model 0 or 1, and sends nothing when there is no record.
     */
    @Override
    protected void reportPageStart() {
        if (recordInfo == null) {
            recordInfo = getIntent().getParcelableExtra("param_record_info");
        }
        if (recordInfo == null) return;

        if (recordInfo.model == 2 || recordInfo.model == 3) {
            ReportUtil.recordClick(340);
        } else if (recordInfo.model == 0 || recordInfo.model == 1) {
            ReportUtil.recordClick(402);
        }
    }

    /**
     * The icon change and animation start are posted through runOnUiThread, so they run on the UI
     * thread whichever thread delivers this callback.
     */
    @Override
    public void onPlayStart(int i, String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playStatusView.setImageResource(R.drawable.record_edit_pause);
                playStatusAnim.playAnimation();
            }
        });
    }
}
