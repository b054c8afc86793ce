/*
 * Shows a ban notice in a confirm dialog with a single acknowledge button that dismisses it, using
 * its own layouts. One constructor formats the day and reason into a string resource; the other
 * shows the reason text as given.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

public class UserBeBanDialog extends RcConfirmDialog {
    public UserBeBanDialog(Context context, String day, String reason) {
        super(context);
        // Format arguments go in the order day, then reason.
        message = Utils.formatString(HSingApplication.getStringRes(R.string.user_be_ban),day,reason);
        singleButton = true;
        positiveText = HSingApplication.getStringRes(R.string.i_know);
        // The only button just dismisses; nothing else happens on acknowledge.
        positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    public UserBeBanDialog(Context context, String reason) {
        super(context);
        message = reason;
        singleButton = true;
        positiveText = HSingApplication.getStringRes(R.string.i_know);
        positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.ban_rc_dialog;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        // attachToRoot is false: parent supplies layout params and the view is not added here.
        return getLayoutInflater().inflate(R.layout.ban_rc_dialog_text, parent, false);
    }
}
