package com.quavovo.hsing.dialog;

/**
 * Records the root height before any keyboard resize.
 */
public class RoomChatDialogFragment$4 implements Runnable {
    public final RoomChatDialogFragment fragment;

    public RoomChatDialogFragment$4(RoomChatDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    public void run() {
        // A value of 0 means no height was captured yet, and hideInputBar then skips the
        // restore.
        fragment.fullHeight = fragment.rootLayout.getMeasuredHeight();
    }
}
