package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.dialog.GTDialogInterface;

/**
 * Dialog with a title, a content area filled by createContentView and up to two bottom buttons.
 * The public fields may be set at any time before show(); they are bound to the views each time
 * the dialog starts. A button shows once its text or listener is set (singleButton hides the
 * negative one); a click dismisses the dialog (unless auto-dismiss is off), then calls the
 * button's listener with DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class RcDialog extends Dialog {

    public CharSequence positiveText;
    public CharSequence negativeText;
    public GTDialogInterface.OnClickListener positiveListener;
    public GTDialogInterface.OnClickListener negativeListener;
    public boolean singleButton;
    /**
     * Drawable resource for the negative button's background, 0 keeps the layout's.
     */
    public int negativeBackground;

    public TextView titleView;
    public TextView positiveButton;
    public TextView negativeButton;

    private CharSequence title;
    private boolean titleHidden;
    private float titleSize;
    private Integer titleGravity;
    private Integer negativeTextColor;
    private boolean autoDismiss = true;
    private boolean created;

    public RcDialog(Context context) {
        this(context, R.style.dialog);
    }

    public RcDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Outer layout; it must hold rc_dialog_title_message, rc_dialog_content, rc_dialog_bottom_ok
     * and rc_dialog_bottom_cancel.
     */
    public int getLayoutId() {
        return R.layout.rc_dialog;
    }

    /**
     * View put in the content area, or null for none.
     */
    public View createContentView(ViewGroup parent) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.rc_dialog_title_message);
        ViewGroup content = findViewById(R.id.rc_dialog_content);
        if (content != null) {
            View contentView = createContentView(content);
            if (contentView != null) {
                content.addView(contentView);
            }
        }
        positiveButton = findViewById(R.id.rc_dialog_bottom_ok);
        negativeButton = findViewById(R.id.rc_dialog_bottom_cancel);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        created = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateViews();
    }

    private void onButtonClick(GTDialogInterface.OnClickListener listener, int which) {
        if (autoDismiss) {
            dismiss();
        }
        if (listener != null) {
            listener.onClick(this, which);
        }
    }

    /**
     * Binds the fields to the views; subclasses bind their own after calling this.
     */
    protected void updateViews() {
        if (!created) {
            return;
        }
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(titleHidden || TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            if (titleSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            }
            if (titleGravity != null) {
                titleView.setGravity(titleGravity);
            }
        }
        boolean showPositive = positiveText != null || positiveListener != null;
        positiveButton.setText(positiveText != null ? positiveText : getContext().getString(R.string.confirm));
        positiveButton.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        boolean showNegative = !singleButton && (negativeText != null || negativeListener != null);
        negativeButton.setText(negativeText != null ? negativeText : getContext().getString(R.string.cancel));
        negativeButton.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        if (negativeTextColor != null) {
            negativeButton.setTextColor(negativeTextColor);
        }
        if (negativeBackground != 0) {
            negativeButton.setBackgroundResource(negativeBackground);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        titleHidden = false;
        updateViews();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void hideTitle() {
        titleHidden = true;
        updateViews();
    }

    /**
     * Title text size in sp.
     */
    public void setTitleSize(float size) {
        titleSize = size;
        updateViews();
    }

    public void setTitleGravity(int gravity) {
        titleGravity = gravity;
        updateViews();
    }

    public void setPositiveButton(CharSequence text, GTDialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        updateViews();
    }

    public void setNegativeButton(CharSequence text, GTDialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        updateViews();
    }

    public void setNegativeTextColor(int color) {
        negativeTextColor = color;
        updateViews();
    }

    /**
     * Whether a button click dismisses the dialog before its listener runs (on by default).
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * The activity the dialog was built with, or null when built on another context.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
