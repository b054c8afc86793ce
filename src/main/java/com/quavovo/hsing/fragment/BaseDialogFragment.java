package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.km.live.R;

/**
 * Base of the app's centred dialog fragments: no title and a transparent window, so the layout
 * draws its own card. Subclasses tune it through the is/uses/should hooks.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * True when the subclass styles its window itself; the base theme is then not applied.
     */
    public boolean isCustomStyle() {
        return false;
    }

    /**
     * True for a window filling the screen.
     */
    public boolean usesFullScreen() {
        return false;
    }

    /**
     * Whether the screen behind is dimmed.
     */
    public boolean isNeedDarkBackground() {
        return true;
    }

    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * True keeps the dialog open on back.
     */
    public boolean shouldInterceptBackPress() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, isCustomStyle() ? 0 : R.style.base_dialog_fragment);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && shouldInterceptBackPress();
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        if (usesFullScreen()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (!isNeedDarkBackground()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    protected String getResString(@StringRes int id) {
        return getString(id);
    }
}
