/*
 * Modal dialog that shows a song download's progress as a percentage and cancels that download
 * when it closes. showWithUrl shows the dialog and remembers the download URL, and setProgress
 * updates the text. On dismissal, whether by the close button or otherwise, the task for that URL
 * is cancelled through DownloadExecutor.
 */
package com.km.kroom.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

public class LoadSongDialog extends BaseDialogFragment {

    public TextView progressText;
    public ImageView closeView;
    public String url;

    @Override
    public boolean isCustomStyle() {
        return true;
    }

    /**
     * The url is stored right after show; onDismiss needs it to find the task to cancel.
     */
    public void showWithUrl(FragmentManager manager, String tag, String url) {
        super.show(manager, tag);
        this.url = url;
    }

    /**
     * Does nothing before the view exists; once progressText is set, setProgress(42) shows "42%".
     */
    public void setProgress(int progress) {
        if (progressText != null) {
            progressText.setText(progress + "%");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside don't dismiss it, so a stray tap doesn't cancel the download.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kroom_dialog_ktv_download_song, container, false);
        LottieAnimationView loadSong = view.findViewById(R.id.lavLoading);
        progressText = view.findViewById(R.id.tvLoading);
        closeView = view.findViewById(R.id.iv_close);
        progressText.setText("0%");
        closeView.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing url afterwards makes a repeat dismissal skip the cancel. A dialog shown with
        // plain show and no url cancels nothing.
        if (!TextUtils.isEmpty(url)) {
            Downloader.getInstance();
            DownloadExecutor.cancelTask(url);
            url = "";
        }
    }
}
