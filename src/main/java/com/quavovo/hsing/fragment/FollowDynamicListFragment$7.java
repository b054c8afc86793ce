/*
 * Cancel listener for the delete confirm dialog: it only dismisses the dialog, so the item stays
 * in place.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class FollowDynamicListFragment$7 implements GTDialogInterface.OnClickListener{
        public FollowDynamicListFragment$7(FollowDynamicListFragment fragment) {}

        @Override
        public void onClick(RcDialog dialog, int which) {
            dialog.dismiss();
        }
    }
