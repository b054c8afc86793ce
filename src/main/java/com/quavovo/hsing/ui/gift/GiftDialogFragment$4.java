/*
 * Wallet callback used by onStart to refresh the dialog. It writes the coin and balance figures
 * into the input layout and shows the first-recharge icon only when firstChargeFlag equals
 * DEFAULT_FLAG (0).
 */
package com.quavovo.hsing.ui.gift;

import android.view.View;

import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.GiftManager;

public class GiftDialogFragment$4 implements GiftManager.IWalletCallback {
    public final GiftDialogFragment fragment;

    public GiftDialogFragment$4(GiftDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWalletResult(int balance, int bean, int firstChargeFlag, String result) {
        // Nothing is updated when there is no top activity or that activity is finishing.
        if (ActivityUtil.getTopActivity() != null && !ActivityUtil.getTopActivity().isFinishing()) {
            // The figures are skipped if the layout or either of its text fields is null, but the
            // icon visibility below is still set.
            if (!(this.fragment.inputLayout == null || this.fragment.inputLayout.coinText == null || this.fragment.inputLayout.balanceText == null)) {
                this.fragment.inputLayout.setCoin(bean);
                this.fragment.inputLayout.setBalance(balance);
            }
            this.fragment.firstRechargeIv.setVisibility(firstChargeFlag == GiftDialogFragment.DEFAULT_FLAG ? View.VISIBLE : View.GONE);
        }
    }
}
