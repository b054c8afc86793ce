/*
 * Takes the dialog DialogFragment builds, then strips its title, makes its window background
 * transparent, pins it to the top with the showFromTop animation and turns off dimming. Full width
 * is applied in onStart, so it is set again each time the dialog starts.
 */
package com.sq.base.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.km.live.R;

/**
 * Dialog that drops in from the top of the screen across its full width, like a notification,
 * without dimming what is behind it.
 */
public class BaseTopDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature must come before the window's content is set, which happens later in
            // the DialogFragment lifecycle; called after that, it throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background drops the default dialog frame, so only the
            // content's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.showFromTop);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and the layout is
        // then left alone.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
