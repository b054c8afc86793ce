/*
 * Positive-button listener for the insufficient-balance dialog: it opens the wallet screen from
 * the fragment's activity and leaves the dialog itself open.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RcDialog;

public class RoomThemeFragment$3 implements GTDialogInterface.OnClickListener {
   public final RoomThemeFragment fragment;

   public RoomThemeFragment$3(RoomThemeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(RcDialog dialog, int which) {
      ActivityUtil.openWallet(fragment.getActivity());
   }
}
