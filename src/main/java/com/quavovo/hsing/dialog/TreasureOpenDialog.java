/*
 * Shows the result of opening a treasure box: either the beans won with a tip about the next box,
 * or a failure message. showOpenSuccess and showOpenFailed only change content, so they can update
 * the dialog while it is already visible. Each show() resets the button text and gives it a
 * listener that clears the texts and dismisses.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BaseDialog;

public class TreasureOpenDialog extends BaseDialog {
    private final View contentView;
    private TextView tipText;
    private TextView knowButton;
    private TextView goldCountText;
    private ImageView beanImage;

    /**
     * Finds the result views once; their content is set later by the show methods.
     */
    public TreasureOpenDialog(Context context) {
        super(context);
        contentView = View.inflate(context, R.layout.dialog_treasure_open, null);
        setContentView(contentView);
        goldCountText = (TextView) contentView.findViewById(R.id.tv_gold_count);
        tipText = (TextView) contentView.findViewById(R.id.tv_treasure_tip);
        knowButton = (TextView) contentView.findViewById(R.id.tv_i_know);
        beanImage = (ImageView) contentView.findViewById(R.id.iv_bean);
        knowButton.setText(HSingApplication.getStringRes(R.string.i_know));
    }

    @Override
    public void show() {
        super.show();
        // The window is stretched to the screen width with a transparent background after it is
        // shown.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewUtil.getScreenWidth();
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The text and listener are restored on every show because showOpenFailed replaces both
        // with try-again and a plain dismiss.
        knowButton.setText(HSingApplication.getStringRes(R.string.i_know));
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the texts keeps the last result from appearing on the next show before
                // the new response arrives.
                goldCountText.setText("");
                tipText.setText("");
                dismiss();
            }
        });
    }

    /**
     * Switches the image, texts and button to the failure look. Its listener dismisses without
     * clearing the texts, and the next show() restores the normal button.
     */
    public void showOpenFailed() {
        beanImage.setImageResource(R.drawable.treasure_open_fail);
        goldCountText.setText(HSingApplication.getStringRes(R.string.treasure_open_fail));
        tipText.setText(HSingApplication.getStringRes(R.string.treasure_open_fail_tip));
        knowButton.setText(HSingApplication.getStringRes(R.string.try_again));
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showOpenSuccess(int beans, String countdown) {
        // The bean image is set again because a previous failure may have replaced it.
        beanImage.setImageResource(R.drawable.treasure_open);
        goldCountText.setText(String.format(HSingApplication.getStringRes(R.string.room_box_get_beans), beans));
        // A null countdown means no box follows, so the end tip is shown; otherwise the formatted
        // time goes into the open tip.
        tipText.setText(countdown != null ? String.format(HSingApplication.getStringRes(R.string.treasure_open_tip), countdown) : HSingApplication.getStringRes(R.string.treasure_end_tip));
    }


}
