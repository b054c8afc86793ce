/*
 * Dialog click listener that calls NewFocusFansUtil.unsubscribe with the position captured at
 * construction and the fixed code 3203. It neither dismisses the dialog nor uses the button index.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.views.RcDialog;

public class RoomChatListFragment$3 implements GTDialogInterface.OnClickListener {
    public final int position;

    public RoomChatListFragment$3(RoomChatListFragment fragment, int position) {
        this.position = position;
    }

    @Override // com.quavovo.hsing.dialog.GTDialogInterface.OnClickListener
    public void onClick(RcDialog rcDialog, int i) {
        NewFocusFansUtil.getInstance().unsubscribe(this.position, 3203);
    }
}
