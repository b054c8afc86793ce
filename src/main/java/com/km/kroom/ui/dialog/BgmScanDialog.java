/*
 * Shows a modal scanning indicator: the window behind it is dimmed and the loading label is filled
 * from a string resource once the view exists. No code here starts, stops or closes it, so whoever
 * shows the dialog must also dismiss it.
 */
package com.km.kroom.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;

public class BgmScanDialog extends BaseDialogFragment {
    public static final int defaultState;
    public TextView loadingText;

    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This relies on the dialog already existing when onCreateView runs, which holds when the
        // fragment is shown as a dialog. A value of 0.8 dims the content behind it heavily.
        getDialog().getWindow().setDimAmount(0.8f);
        return inflater.inflate(R.layout.kroom_dialog_bgm_scan, container, false);
    }

    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LottieAnimationView loadingView = view.findViewById(R.id.lavLoading);

        loadingText = view.findViewById(R.id.tvLoading);
        loadingText.setText(HSingApplication.getStringRes(R.string.scan_local_music));
    }

    static {
        defaultState = 0;
    }
}
