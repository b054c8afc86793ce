/*
 * Shows bulletin text in a dark, semi-transparent, rounded bubble whose whole content is a single
 * TextView. showBulletin fills the text and drops the bubble below the given anchor at zero
 * offset.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Bubble with the room's bulletin, dropped below the view that was tapped.
 */
public class RoomBulletinPop extends BasePopupWindow {
    public final TextView textView;

    public RoomBulletinPop(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xFFFFFFFF);
        int padding = (int) (12 * density);
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        textView.setBackground(background);
        // The bubble wraps its text but stops growing at 260 dp (780 px at density 3) and breaks
        // longer text onto more lines.
        textView.setMaxWidth((int) (260 * density));
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows text below parent; nothing shows for an empty bulletin.
     */
    public void showBulletin(String text, View parent) {
        // Empty or null text returns before the text view is touched, so a bubble already showing
        // keeps its earlier text.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
        // showAsDropDown returns without effect on a window that is already showing, so the bubble
        // is dismissed first and re-anchors to parent.
        if (isShowing()) {
            dismiss();
        }
        showAsDropDown(parent, 0, 0);
    }
}
