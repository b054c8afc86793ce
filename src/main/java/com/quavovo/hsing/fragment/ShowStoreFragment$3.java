/*
 * Handles the negative button of the insufficient-balance dialog. It only dismisses the dialog;
 * the wallet is opened only by the positive button.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

    public class ShowStoreFragment$3 implements GTDialogInterface.OnClickListener {
        public ShowStoreFragment$3(ShowStoreFragment showStoreFragment) {
        }

        @Override
        public void onClick(RcDialog rcDialog, int item) {
            rcDialog.dismiss();
        }
    }
