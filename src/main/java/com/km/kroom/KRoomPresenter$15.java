/*
 * Dialog button listener that just cancels its dialog and triggers no other action or callback.
 */
package com.km.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

/*package*/ class KRoomPresenter$15 implements GTDialogInterface.OnClickListener{
    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
    }
}
