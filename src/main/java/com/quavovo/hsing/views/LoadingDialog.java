/*
 * Modal loading indicator built on BaseDialog around a LoadingDialogView. The view's animation
 * runs from onStart and stops in dismiss. showDimmed also halves the host activity window's alpha,
 * and dismiss restores it.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.km.live.R;

public class LoadingDialog extends BaseDialog {


    private Context context;
    private LoadingDialogView contentView;

    public LoadingDialog(Context context) {
        this(context, R.style.loading_dialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        contentView = new LoadingDialogView(getContext());

        // Touches outside the dialog do not close it, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (contentView != null) {
            contentView.startLoading();
        }
    }

    @Override
    public void dismiss() {
        if (contentView != null) {
            contentView.stopLoading();
        }
        setWindowAlpha(1.0f);
        // When the host activity is already finishing, the animation stops and the alpha is
        // restored, but super.dismiss is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        super.dismiss();
    }

    public void showDimmed() {
        setWindowAlpha(0.5f);
        show();
    }

    protected void setWindowAlpha(float alpha) {
        // Only an Activity context has a window to fade; with any other context the alpha is left
        // alone.
        if (getContext() == null || !(context instanceof Activity))
            return;

        Activity activity = (Activity) context;

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public void setMessage(String text) {
        if (contentView != null)
            contentView.setText(text);
    }


}
