/*
 * Cancels its dialog, then asks the presenter's callback, if one is set, to change room. presenter
 * must be assigned before any click.
 */
package com.km.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

/*package*/ class KRoomPresenter$7 implements GTDialogInterface.OnClickListener{
   KRoomPresenter presenter;
    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
        if (presenter.callback != null)
            presenter.callback.onChangeRoom();
    }
}
