/*
 * Inflates a fixed loading layout into this relative layout and sets its text from a string
 * resource. Callers reach the inflated progress bar and label through the two getters.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class LoadingView extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's children directly to this view, so
        // rootView is this view itself.
        View rootView = inflater.inflate(R.layout.loading, this);
        progressBar = rootView.findViewById(R.id.loading_progress_bar);
        textView = rootView.findViewById(R.id.loading_text);
        textView.setText(HSingApplication.getStringRes(R.string.loading));
    }

    public ProgressBar getmProgressBar() {
        return progressBar;
    }

    public TextView getmTextView() {
        return textView;
    }
}
