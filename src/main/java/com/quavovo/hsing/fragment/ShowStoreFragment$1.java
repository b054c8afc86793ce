/*
 * Handles the negative button of the buy-confirmation dialog. It records a click through
 * ReportUtil before dismissing, so a declined purchase is reported before the dialog closes.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcDialog;

    public class ShowStoreFragment$1 implements GTDialogInterface.OnClickListener {
        public ShowStoreFragment$1(ShowStoreFragment showStoreFragment) {
        }

        @Override
        public void onClick(RcDialog rcDialog, int item) {
            ReportUtil.recordClick(467);
            rcDialog.dismiss();
        }
    }
