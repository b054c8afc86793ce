/*
 * Wallet callback run after a payment check reports the balance as not enough. A third argument of
 * 0 shows an insufficient-balance toast and opens the first-recharge dialog. Any other value shows
 * a confirm dialog whose cancel button is GiftDialogFragment$6 and whose pay button is
 * GiftDialogFragment$7.
 */
package com.quavovo.hsing.ui.gift;

import android.view.Gravity;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;

public class GiftDialogFragment$5 implements GiftManager.IWalletCallback {
    public final GiftDialogFragment fragment;

    public GiftDialogFragment$5(GiftDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWalletResult(int i, int i1, int i2, String s) {
        if (i2 == 0) {
            RCToast.show(this.fragment.getContext(), null, null, HSingApplication.getStringRes(R.string.insufficient_balance));
            this.fragment.showFirstRechargeDialog();
        } else {
            GiftDialogFragment object = this.fragment;
            // The confirm dialog is built once and kept on the fragment, so later shortfalls reuse
            // the same dialog. onDestroy dismisses it and clears the field.
            if (object.confirmDialog == null) {
                object.confirmDialog = new RcConfirmDialog(object.getContext());
                object.confirmDialog.setMessageGravity(Gravity.CENTER);
                object.confirmDialog.setMessage(HSingApplication.getStringRes(R.string.error_10022));
                object.confirmDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel),
                        new GiftDialogFragment$6(object));
                object.confirmDialog.setPositiveButton(HSingApplication.getStringRes(R.string.go_to_pay),
                        new GiftDialogFragment$7(object));
            }
            this.fragment.confirmDialog.show();
        }
    }
}
