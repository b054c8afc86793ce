/*
 * Cancels its dialog, then tells the presenter's callback, if one is set, to exit. presenter must
 * be assigned before any click.
 */
package com.km.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

/*package*/ class KRoomPresenter$1 implements GTDialogInterface.OnClickListener{
    KRoomPresenter presenter;
    @Override
    public void onClick(RcDialog dialog, int which) {
        dialog.cancel();
        if (presenter.callback != null)
            presenter.callback.onExit();
    }
}
