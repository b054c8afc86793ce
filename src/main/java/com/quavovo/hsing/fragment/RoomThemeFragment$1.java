/*
 * Dialog button listener that dismisses the dialog it is attached to and ignores the fragment
 * passed to its constructor.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

public class RoomThemeFragment$1 implements GTDialogInterface.OnClickListener {

   public RoomThemeFragment$1(RoomThemeFragment fragment) {
   }

   @Override
   public void onClick(RcDialog dialog, int which) {
      dialog.dismiss();
   }
}
