/*
 * Builds a popup list once, in its private constructor, from items whose icon and text are
 * resource ids. Each row tap first dismisses the popup and then passes the row view and the item's
 * menuId to the listener given to create. The popup wraps its content, has a transparent
 * background and closes on a touch outside. setMenuBackground styles the list and setMenuWidth
 * changes the popup width.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The add menu of the square page: a popup list of icon-and-text items; a tap reports the item's
 * id to the OnMenuClickListener.
 */
public class SquareDropDownMenu extends PopupWindow {

    public interface OnMenuClickListener {
        void onMenuClick(View clickView, int menuId);
    }

    public static class DropDownMenuItem {
        public final int iconRes;
        public final int textRes;
        public final int menuId;

        public DropDownMenuItem(int iconRes, int textRes, int menuId) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.menuId = menuId;
        }
    }

    /**
     * Root of the popup content; the rows are its children in item order.
     */
    public final LinearLayout menuLayout;

    private SquareDropDownMenu(Context context, List<DropDownMenuItem> items, final OnMenuClickListener listener) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        for (final DropDownMenuItem item : items) {
            TextView row = new TextView(context);
            // textRes is a string resource id, resolved through the row's context.
            row.setText(item.textRes);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(0xFF333333);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setSingleLine(true);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            row.setCompoundDrawablePadding((int) (10 * density));
            int h = (int) (15 * density);
            int v = (int) (11 * density);
            row.setPadding(h, v, h, v);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every tap closes the popup and then reports the item; with a null listener
                    // the tap still closes it.
                    dismiss();
                    if (listener != null) {
                        listener.onMenuClick(view, item.menuId);
                    }
                }
            });
            // Rows use MATCH_PARENT, so they stretch to the list's width and share one width and
            // tap area.
            menuLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(menuLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup's own background is transparent, so what shows is the list's background from
        // setMenuBackground.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public static SquareDropDownMenu create(Context context, List<DropDownMenuItem> items, OnMenuClickListener listener) {
        return new SquareDropDownMenu(context, items, listener);
    }

    public void setMenuBackground(int drawableRes) {
        menuLayout.setBackgroundResource(drawableRes);
    }

    public void setMenuWidth(int width) {
        // Sets the popup's own width, which PopupWindow applies the next time it is shown or
        // updated.
        setWidth(width);
    }
}
