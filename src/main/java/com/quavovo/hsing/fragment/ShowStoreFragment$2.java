/*
 * Handles the negative button of the purchase-success dialog. It only dismisses the dialog and
 * records no click, unlike the confirm dialog's handler.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

    public class ShowStoreFragment$2 implements GTDialogInterface.OnClickListener {
        public ShowStoreFragment$2(ShowStoreFragment showStoreFragment) {
        }

        @Override
        public void onClick(RcDialog rcDialog, int item) {
            rcDialog.dismiss();
        }
    }
