/*
 * Positive-button handler of the pay confirm dialog. It cancels the dialog and then opens the
 * wallet screen with the fragment's context, so the user can top up.
 */
package com.quavovo.hsing.ui.gift;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RcDialog;

public class GiftDialogFragment$7 implements GTDialogInterface.OnClickListener {
    public final GiftDialogFragment fragment;

    public GiftDialogFragment$7(GiftDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
        ActivityUtil.openWallet(this.fragment.getContext());
    }
}
