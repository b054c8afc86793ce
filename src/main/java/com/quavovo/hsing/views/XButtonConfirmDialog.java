/*
 * Confirm dialog that hands its RcConfirmDialog base the fb_rc_dialog layout and a content view
 * inflated from fb_rc_dialog_text. That view is sized against rootView but not attached to it.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.km.live.R;

public class XButtonConfirmDialog extends RcConfirmDialog {

    @Override
    public int getLayoutId() {
         return R.layout.fb_rc_dialog;
    }




    public XButtonConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView(ViewGroup rootView) {
        return getLayoutInflater().inflate(R.layout.fb_rc_dialog_text, rootView, false);
    }
}
