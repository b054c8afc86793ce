/*
 * Confirm dialog built on RcDialog: it inflates a text layout into the content area, keeps the
 * message and its gravity in fields, and pushes them onto the text view whenever RcDialog rebinds
 * its views, so the setters work before or after the dialog is shown.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;

/**
 * RcDialog whose content is a message text (rc_dialog_message in the content layout).
 */
public class RcConfirmDialog extends RcDialog {

    public CharSequence message;
    public int messageGravity = Gravity.CENTER;
    public TextView messageView;

    public RcConfirmDialog(Context context) {
        super(context);
    }

    public RcConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return getLayoutInflater().inflate(R.layout.rc_dialog_text, parent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which has already added the inflated content layout
        // holding this view.
        messageView = findViewById(R.id.rc_dialog_message);
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Null until onCreate runs; setters called earlier only store the field, and onStart binds
        // it later.
        if (messageView != null) {
            messageView.setText(message);
            messageView.setGravity(messageGravity);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        updateViews();
    }

    public void setMessageGravity(int gravity) {
        messageGravity = gravity;
        updateViews();
    }
}
