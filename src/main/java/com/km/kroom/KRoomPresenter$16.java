/*
 * Dialog button listener that, when enabled and the network is connected, calls KRoomJNI.setRole
 * with the presenter's targetUid and 3000; when offline it shows the net_is_invalid_tip toast
 * instead. With enabled false it only closes. The dialog is cancelled in every case.
 */
package com.km.kroom;

import JNI.pack.KRoomJNI;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcDialog;

/*package*/ class KRoomPresenter$16 implements GTDialogInterface.OnClickListener{
    KRoomPresenter presenter;
    boolean enabled;
    @Override
    public void onClick(RcDialog dialog, int which) {
        if (enabled) {
            if (NetUtil.isNetworkConnected()) {
                KRoomJNI.setRole(presenter.targetUid, 3000);
            } else {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }

        dialog.cancel();
    }
}
