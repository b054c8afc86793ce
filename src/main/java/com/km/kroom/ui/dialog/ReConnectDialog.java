/*
 * Builds a confirm dialog that cannot be cancelled, offering to reconnect or to leave. The user's
 * choice goes to a KRoomPresenter callback set by the caller. The message and the back-button
 * label come from the fragment arguments "tipText" and "backText", and the reconnect label comes
 * from a string resource. Both buttons close the dialog before they notify the callback. The show
 * overrides swallow any exception thrown while showing.
 */
package com.km.kroom.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.km.kroom.KRoomPresenter;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

/**
 * 重连弹框
 */
public class ReConnectDialog extends BaseDialogFragment {
    /**
     * The caller sets this before the user taps a button. If it is null, a tap only closes the
     * dialog.
     */
    public KRoomPresenter.IKRoomPresenterCallback callback;

    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RcConfirmDialog dailog = new RcConfirmDialog(getActivity());
        dailog.messageGravity = Gravity.CENTER;
        dailog.getWindow().setType(99);
        // Back press and outside taps cannot close the dialog, so the user must pick one of the
        // two buttons.
        dailog.setCancelable(false);
        dailog.setCanceledOnTouchOutside(false);
        String posTxt = HSingApplication.getStringRes(R.string.kroom_reconnect);
        GTDialogInterface.OnClickListener posClickListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                // 重新连接
                KRoomPresenter.IKRoomPresenterCallback callback = ReConnectDialog.this.callback;
                if (callback != null) {
                    callback.onReconnect();
                }
            }
        };
        dailog.positiveText = posTxt;
        dailog.positiveListener = posClickListener;
        String tip = "";
        String negTxt = "";
        // Without arguments, the message and the back label stay empty strings. If a key is
        // missing, getString gives null for that text.
        if (getArguments() != null) {
            tip = getArguments().getString("tipText");
            negTxt = getArguments().getString("backText");
        }
        dailog.message = tip;
        GTDialogInterface.OnClickListener negClickListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                //返回
                KRoomPresenter.IKRoomPresenterCallback callback = ReConnectDialog.this.callback;
                if (callback != null) {
                    callback.onExit();
                }
            }
        };
        dailog.negativeText = negTxt;
        dailog.negativeListener = negClickListener;
        return dailog;
    }

    
    @Override
    public void onStart() {
        super.onStart();
    }

    
    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing can throw, for example when the host state is already saved. The exception is
        // dropped and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception ignored) {
        }
    }

    
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception ignored) {
        }
        // This is returned only when showing threw, in place of the back-stack id that the
        // superclass returns.
        return 0;
    }
}
