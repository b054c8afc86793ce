/*
 * Sets up the dialog window when it is created: it is given the held view as content, a fixed
 * size, centred, with a dimmed backdrop.
 */
package com.quavovo.hsing.views;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavovo.hsing.utils.ViewUtil;

public class MicToastDialog extends BaseAlertDialog {

    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(contentView);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is 288 by 170 dp, converted to pixels, whatever the content measures.
        params.width = ViewUtil.dp2px(288);
        params.height = ViewUtil.dp2px(170);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        // Clearing this flag lets editable views in the window bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    protected MicToastDialog() {
        super(null, 0);
    }

}
