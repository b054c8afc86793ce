/*
 * Cancel handler for the delete confirmation built in $6. It only dismisses the dialog and does
 * not keep the fragment argument.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class SoundDynamicListFragment$7 implements GTDialogInterface.OnClickListener {
    public SoundDynamicListFragment$7(SoundDynamicListFragment fragment) {
    }

    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.dismiss();
    }
}
