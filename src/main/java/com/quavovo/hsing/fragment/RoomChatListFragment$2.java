/*
 * Dialog click listener that only cancels the dialog it belongs to, whichever button index is
 * passed.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class RoomChatListFragment$2 implements GTDialogInterface.OnClickListener {
    public RoomChatListFragment$2(RoomChatListFragment fragment) {
    }

    @Override // com.quavovo.hsing.dialog.GTDialogInterface.OnClickListener
    public void onClick(RcDialog rcDialog, int i) {
        rcDialog.cancel();
    }
}
