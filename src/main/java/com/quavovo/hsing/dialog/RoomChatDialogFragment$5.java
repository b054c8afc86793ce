/*
 * Resizes the dialog's root layout when the soft keyboard shows or hides, and restores the full
 * height captured after the first layout.
 */
package com.quavovo.hsing.dialog;

import android.widget.LinearLayout;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class RoomChatDialogFragment$5 implements KeyboardUtil.KeyboardChangeListener {
    public final RoomChatDialogFragment fragment;

    public RoomChatDialogFragment$5(RoomChatDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    public void hideInputBar() {
        // Restores only when a height was captured and the current one differs; for example, a
        // captured 1500 with a current 900 sets 1500 back.
        if (fragment.fullHeight != 0 && fragment.rootLayout.getMeasuredHeight() != fragment.fullHeight) {
            // The cast requires rootLayout's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.rootLayout.getLayoutParams();
            lp.height = fragment.fullHeight;
            fragment.rootLayout.setLayoutParams(lp);
        }

    }

    @Override
    public void onKeyboardShown(int keyBoardHeight) {
        // Space above the keyboard is screen height minus the action bar top padding minus the
        // keyboard height; for example, 2000 - 60 - 800 = 1140 px.
        int keyboardShowingHeight = ViewUtil.getScreenHeight() - (int) HSingApplication.getInstance().getResources().getDimension(R.dimen.action_bar_padding_top) - keyBoardHeight;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.rootLayout.getLayoutParams();
        // A further 49 dp is taken off, for example 147 px at density 3, which leaves 993 px.
        lp.height = keyboardShowingHeight - ViewUtil.dp2px(49.0F);
        fragment.rootLayout.setLayoutParams(lp);
    }
}
