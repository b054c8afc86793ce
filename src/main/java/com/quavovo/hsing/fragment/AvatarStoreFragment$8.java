/*
 * Positive-button handler of the insufficient-balance dialog: it records a click with a fixed id
 * and opens the wallet screen from the fragment's activity.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcDialog;

public class AvatarStoreFragment$8 implements GTDialogInterface.OnClickListener {

    public final AvatarStoreFragment fragment;

    public AvatarStoreFragment$8(AvatarStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(RcDialog dialog, int which) {
        ReportUtil.recordClick(470);
        ActivityUtil.openWallet(fragment.getActivity());
    }
}
