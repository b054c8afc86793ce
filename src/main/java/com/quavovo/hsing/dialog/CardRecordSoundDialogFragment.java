/*
 * Records a short sound clip in a bottom dialog, plays it back, and hands the file path and length
 * to a caller. Taps on the record ring go to a RecordControl, which reports back through the
 * ControlListener methods. Playback runs through the host BasicActivity and reports back through
 * the PlayerManager.OnPlayerListener methods. Every callback that changes the UI posts that change
 * to a view so it runs on the UI thread. Recording, playback and completion all use the one file
 * at Constants.CARD_SOUND_PATH, and closing before completion goes through a confirming dismiss.
 */
package com.quavovo.hsing.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.record.RecordControl;
import com.sq.record.ui.SweepCricleView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.PoritionView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

/**
 * 声卡录音
 */
public class CardRecordSoundDialogFragment extends BaseBottomDialogFrament implements PlayerManager.OnPlayerListener, View.OnClickListener, RecordControl.ControlListener {
    /**
     * Ring shown while recording: its max is the recording limit in ms and its progress is the
     * elapsed recording time.
     */
    public SweepCricleView recordProgress;
    /**
     * Ring shown for playback: its max is the recorded length, and the player's progress callbacks
     * move it.
     */
    public SweepCricleView playProgress;
    /**
     * Draws progressBitmap revealed by the fraction of the one-minute limit recorded so far; a
     * null bitmap clears it.
     */
    public PoritionView portionView;

    /**
     * Decoded once in onViewCreated and handed to portionView each time a recording starts.
     */
    public Bitmap progressBitmap;
    public TextView statusText;
    public View dividerLine;
    public TextView recordTip;
    public ImageView statusIcon;
    public ImageView completeButton;
    public ImageView closeButton;
    public ImageView reRecordButton;
    /**
     * Owns the recording. The value from getState decides what a tap on the record ring does and
     * which texts the exit prompt shows.
     */
    public RecordControl recordControl = new RecordControl();

    /**
     * Limits in ms passed to RecordControl.start: 60 * 1000 is one minute and 4 * 1000 is four
     * seconds.
     */
    public int maxDuration = 60 * 1000;
    public int minDuration = 4 * 1000;
    public TextView deleteText;
    /**
     * Set only by the complete button, just before dismiss, so that dismiss closes without asking.
     */
    public boolean completed = false;
    /**
     * Both confirm dialogs are built on first use and reused after that.
     */
    public RcConfirmDialog reRecordDialog;
    public RcConfirmDialog deleteDialog;
    /**
     * Optional; when it is null, completing just closes the dialog.
     */
    public OnRecordCallback recordCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_record_sound, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the recorder and stopping the activity's player here ends both when the view
        // goes away, whichever way the dialog was closed.
        recordControl.reset();
        ((BasicActivity) getActivity()).stopPlay();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deleteText = view.findViewById(R.id.tv_card_sound_delete);
        deleteText.setText(HSingApplication.getStringRes(R.string.card_sound_delete));
        deleteText.setOnClickListener(this);
        // Tapping the background counts as closing, so it goes through the confirming dismiss
        // below.
        view.findViewById(R.id.view_bg).setOnClickListener(this);

        portionView = view.findViewById(R.id.iv_Progress);
        closeButton = view.findViewById(R.id.iv_card_recording_close);
        closeButton.setOnClickListener(this);
        recordTip = view.findViewById(R.id.tv_record_tip);
        // The countdown starts at the full 60 000 ms. onRecordProgress and the re-record reset use
        // the same literal, so keep all three in step with maxDuration.
        String strDuration = "" + DateUtil.formatDuration(60000L);
        recordTip.setText(strDuration);

        dividerLine = view.findViewById(R.id.view_line);

        reRecordButton = view.findViewById(R.id.ivReRecord);
        reRecordButton.setOnClickListener(this);

        recordProgress = view.findViewById(R.id.recordProgress);
        recordProgress.setOnClickListener(this);

        playProgress = view.findViewById(R.id.playProgress);
        playProgress.setOnClickListener(this);

        statusIcon = view.findViewById(R.id.ivProgressStatus);
        statusIcon.setImageResource(R.drawable.card_recording_start);

        FrameLayout progress = view.findViewById(R.id.flProgress);
        completeButton = view.findViewById(R.id.ivComplete);
        completeButton.setOnClickListener(this);

        statusText = view.findViewById(R.id.tv_play_status);
        statusText.setText(HSingApplication.getStringRes(R.string.start_record_hint));

        // Registering before any tap lets the start, progress, finish and cancel events reach the
        // methods below.
        recordControl.listener = this;
        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.card_recording_progress);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_card_sound_delete:
                if (deleteDialog == null) {
                    deleteDialog = new RcConfirmDialog(getActivity());
                    deleteDialog.message = HSingApplication.getStringRes(R.string.delete_card_sound_tip);
                    deleteDialog.positiveText = HSingApplication.getStringRes(R.string.confirm);
                    // Confirming here stops the activity's playback and closes the prompt.
                    deleteDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            ((BasicActivity) getActivity()).stopPlay();
                            dialog.dismiss();
                        }
                    };
                    deleteDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
                    deleteDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                }
                deleteDialog.show();
                break;
            case R.id.view_bg:
                ReportUtil.recordClick(530);
                dismiss();
                break;
            case R.id.recordProgress: // 录音
                ReportUtil.recordClick(527);
                // If the activity's permission check fails, the tap does nothing more.
                if (!((BasicActivity) getActivity()).checkRecordPermission(100)) {
                    break;
                }
                // State 0 starts a new recording into CARD_SOUND_PATH with maxDuration and
                // minDuration as limits. State 1 stops the current recording. Any other state
                // ignores the tap.
                int state = recordControl.getState();
                if (state == 0) {
                    // Progress is zeroed and the max reset before start, so the ring's first
                    // update fills from empty against the one-minute limit.
                    recordProgress.setProgress(0);
                    recordProgress.setMax(maxDuration);
                    recordControl.start(maxDuration, minDuration, Constants.CARD_SOUND_PATH);
                    portionView.setBitmap(progressBitmap);
                    statusIcon.setImageResource(R.drawable.card_recording_stop);
                    statusText.setText(HSingApplication.getStringRes(R.string.start_record_stop_hint));
                } else if (state == 1) {
                    recordControl.stop();
                }
                break;
            case R.id.ivReRecord:
                ReportUtil.recordClick(528);
                if (reRecordDialog == null) {
                    reRecordDialog = new RcConfirmDialog(getActivity());
                    reRecordDialog.message = HSingApplication.getStringRes(R.string.re_record_tip);
                    reRecordDialog.positiveText = HSingApplication.getStringRes(R.string.rerecord);
                    // Returns the views to the pre-recording layout and resets the recorder: the
                    // record ring is shown, the playback and result buttons are hidden, the
                    // countdown goes back to one minute, the overlay is cleared and any playback
                    // is stopped.
                    reRecordDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            reRecordButton.setVisibility(View.GONE);
                            completeButton.setVisibility(View.GONE);
                            recordProgress.setVisibility(View.VISIBLE);
                            recordControl.reset();
                            playProgress.setVisibility(View.GONE);
                            recordProgress.setProgress(0);
                            recordProgress.setMax(maxDuration);
                            statusIcon.setImageResource(R.drawable.card_recording_start);
                            recordTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                            String strDuration = "" + DateUtil.formatDuration(60000L);
                            recordTip.setText(strDuration);
                            portionView.setBitmap(null);
                            statusText.setText(HSingApplication.getStringRes(R.string.start_record_hint));
                            ((BasicActivity) getActivity()).stopPlay();
                        }

                    };
                    reRecordDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
                    reRecordDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(RcDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                }
                reRecordDialog.show();
                break;
            case R.id.playProgress: // 播放录音
                // The same tap toggles playback. While the activity is playing, it stops and shows
                // the play icon. Otherwise the ring's max is set to the recorded length before the
                // file starts playing.
                if (((BasicActivity) getActivity()).isPlaying()) {
                    ((BasicActivity) getActivity()).stopPlay();
                    statusIcon.setImageResource(R.drawable.card_recording_play);
                    ReportUtil.recordClick(529); // play stop
                    statusText.setText(HSingApplication.getStringRes(R.string.start_pause_hint));
                } else {
                    statusIcon.setImageResource(R.drawable.card_recording_pause);
                    playProgress.setMax(recordControl.elapsedTime);
                    ((BasicActivity) getActivity()).startPlay(Constants.CARD_SOUND_PATH);
                    statusText.setText(HSingApplication.getStringRes(R.string.start_play_hint));
                }
                break;
            case R.id.ivComplete: // 完成
                completed = true;
                if (recordCallback != null) {
                    // Duration is sent in whole seconds by integer division: an elapsedTime of 12
                    // 750 ms is sent as "12". Because completed was set first, the dismiss that
                    // follows closes at once.
                    recordCallback.onRecordComplete(Constants.CARD_SOUND_PATH, "" + recordControl.elapsedTime / 1000);
                }
                dismiss();
                break;
            case R.id.iv_card_recording_close: // 关闭
                ReportUtil.recordClick(530);
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean shouldInterceptBackPress() {
        return false;
    }

    @Override
    public void onPlayStart(int progress, String path) {
        // In state 1, the state in which a record tap stops recording, the icon is left as it is.
        if (statusIcon != null && recordControl.getState() != 1) {
            statusIcon.post(new Runnable() {
                @Override
                public void run() {
                    statusIcon.setImageResource(R.drawable.card_recording_pause);
                }
            });
        }
    }

    @Override
    public void onProgress(final long progress, long buffer) {
        if (playProgress != null) {
            playProgress.post(new Runnable() {
                @Override
                public void run() {
                    // Player progress is cast to int because the ring takes int values.
                    playProgress.setProgress((int) progress);
                }
            });
        }
    }

    @Override
    public void onCompletion2() {
        if (statusIcon != null) {
            statusIcon.post(new Runnable() {
                @Override
                public void run() {
                    statusIcon.setImageResource(R.drawable.card_recording_play);
                    // Filling the ring to its max shows the clip as played to the end.
                    playProgress.setProgress(playProgress.getMaxProgress());
                }
            });
        }
    }

    @Override
    public void onError2(String error, int position, String path) {

    }

    @Override
    public void onFileReady(String url) {

    }

    @Override
    public void onRecordStarted() {
        statusIcon.post(new Runnable() {
            @Override
            public void run() {
                statusIcon.setImageResource(R.drawable.card_recording_stop);
            }
        });
    }

    @Override
    public void onRecordProgress(final int progress) {
        // 录音
        recordProgress.post(new Runnable() {
            @Override
            public void run() {
                // Counts down from one minute and reveals the overlay by the recorded share. At
                // progress 15 000, the tip shows 45 000 ms formatted and per is 0.25.
                String strDuration = "" + DateUtil.formatDuration(60000 - progress);
                recordTip.setText(strDuration);
                recordProgress.setProgress(progress);
                float per = progress / 60000.0F;
                portionView.setBitmapShow(per);
            }
        });
    }

    @Override
    public void onRecordFinished() {
        statusIcon.post(new Runnable() {
            @Override
            public void run() {
                // Switches from the recording controls to the playback ones.
                statusIcon.setImageResource(R.drawable.card_recording_play);
                recordTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                recordTip.setText(HSingApplication.getStringRes(R.string.finish_record_hint));
                playProgress.setProgress(0);
                playProgress.setVisibility(View.VISIBLE);
                reRecordButton.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.VISIBLE);
                recordProgress.setVisibility(View.GONE);
                // Runs the playProgress branch of onClick, which starts playing the new clip when
                // nothing is playing; the call also passes through the click tracking at the end
                // of onClick.
                playProgress.callOnClick();
            }
        });

    }

    @Override
    public void onRecordCancelled() {
        statusIcon.post(new Runnable() {
            @Override
            public void run() {
                // Goes back to the pre-recording state: start hint and icon, empty ring, recorder
                // reset and overlay cleared.
                statusText.setText(HSingApplication.getStringRes(R.string.start_record_hint));
                statusIcon.setImageResource(R.drawable.card_recording_start);
                recordProgress.setProgress(0);
                recordControl.reset();
                portionView.setBitmap(null);
            }
        });
    }

    @Override
    public void dismiss() {
        // The background and close taps both call this method. Unless complete was pressed, a
        // prompt appears instead of the dialog closing.
        if (completed) {
            super.dismiss();
        } else {
            RcConfirmDialog tips = new RcConfirmDialog(getActivity());

            // Each of the three prompt texts (message, stay button, leave button) picks its own
            // string according to whether the recorder is in state 2.
            int stateId = recordControl.getState() == 2 ? R.string.exit_recording_confirm : R.string.exit_record_confirm;
            tips.message = HSingApplication.getStringRes(stateId);
            stateId = recordControl.getState() == 2 ? R.string.wait : R.string.continue_recording;
            tips.positiveText = HSingApplication.getStringRes(stateId);
            // The positive button closes only the prompt and keeps this dialog open.
            tips.positiveListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            };
            stateId = recordControl.getState() == 2 ? R.string.waiver : R.string.exit_record;
            tips.negativeText = HSingApplication.getStringRes(stateId);
            tips.negativeListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    // Calls the base dismiss directly, so leaving does not loop back into this
                    // override's prompt.
                    CardRecordSoundDialogFragment.super.dismiss();
                }
            };
            tips.show();
        }
    }

    /**
     * Receives the recorded file path and the duration in whole seconds as a string.
     */
    public interface OnRecordCallback {
        void onRecordComplete(String dstPath, String duration);
    }
}
