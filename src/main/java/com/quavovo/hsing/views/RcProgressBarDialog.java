/*
 * Progress dialog whose views are inflated and found in the constructor, so the progress bar and
 * the message can be set through its getter and setter before the dialog is shown.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.km.live.R;

/**
 * Dialog showing a horizontal progress bar under a message.
 */
public class RcProgressBarDialog extends BaseDialog {

    private final ProgressBar progressBar;
    private final TextView messageView;

    public RcProgressBarDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Inflated without a parent; the window size set below decides its width.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.rc_progress_bar_dialog, null);
        progressBar = contentView.findViewById(R.id.rc_progress_bar);
        messageView = contentView.findViewById(R.id.rc_progress_message);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // The window is 80% of the screen width, e.g. a 1080 px wide screen gives 864 px, with
            // the height wrapping the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
