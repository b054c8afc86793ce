/*
 * Gives the app's bottom sheets shared behaviour that subclasses change by overriding the hooks.
 * onCreateDialog applies the outside-touch and back-key hooks once, when the dialog is built.
 * onStart runs on each start and applies the dim, the transparent sheet, the full height and the
 * expanded, draggable behaviour.
 */
package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets: they open fully expanded (never half-collapsed) on a
 * transparent sheet, so the layout draws its own background. Subclasses tune them through the
 * is/uses/should hooks.
 */
public class BaseBottomDialogFrament extends BottomSheetDialogFragment {

    /**
     * Whether the sheet can be dragged down to close it.
     */
    public boolean isDraggable() {
        return true;
    }

    /**
     * True for a sheet filling the screen height.
     */
    public boolean usesFullScreen() {
        return false;
    }

    /**
     * Returning false clears the dim flag in onStart.
     */
    public boolean isNeedDarkBackground() {
        return true;
    }

    /**
     * Read once in onCreateDialog, so a later change has no effect on a dialog that is already
     * built.
     */
    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * True keeps the sheet open on back.
     */
    public boolean shouldInterceptBackPress() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog is not cancelled; every
                // other key passes on.
                return keyCode == KeyEvent.KEYCODE_BACK && shouldInterceptBackPress();
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null, and then none of the styling runs.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null && !isNeedDarkBackground()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The Material container that holds the sheet content.
        View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(Color.TRANSPARENT);
            if (usesFullScreen()) {
                ViewGroup.LayoutParams lp = sheet.getLayoutParams();
                // Makes the sheet as tall as its parent.
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                sheet.setLayoutParams(lp);
            }
        }
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetBehavior<?> behavior = ((BottomSheetDialog) dialog).getBehavior();
            // With skipCollapsed set, dragging down hides the sheet instead of stopping it at the
            // collapsed height.
            behavior.setSkipCollapsed(true);
            behavior.setDraggable(isDraggable());
            // Set on every start, so the sheet reopens expanded.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    protected String getResString(@StringRes int id) {
        return getString(id);
    }
}
