/*
 * Builds a popup menu from a copy of its items, each shown as a one-line row with a start icon and
 * either a literal string or a string resource. create only constructs the menu. showMenu rebuilds
 * the rows on every call, sets the width and a white rounded background, and shows the popup under
 * the anchor. A row tap reports the item's id to the listener when one is given; the click handler
 * does not dismiss the popup.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of icon-and-text items dropped below an anchor view; a tap on an item reports the
 * item's id to the OnMenuClickListener.
 */
public class DropDownMenu extends PopupWindow {

    public interface OnMenuClickListener {
        void onMenuClick(View view, int itemId);
    }

    /**
     * An item carries either text or textRes: the string constructor sets textRes to 0, the
     * resource constructor sets text to null, and buildContent prefers text.
     */
    public static class DropDownMenuItem {
        public final int iconRes;
        public final int textRes;
        public final String text;
        public final int itemId;

        public DropDownMenuItem(int iconRes, int textRes, int itemId) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.text = null;
            this.itemId = itemId;
        }

        public DropDownMenuItem(int iconRes, String text, int itemId) {
            this.iconRes = iconRes;
            this.textRes = 0;
            this.text = text;
            this.itemId = itemId;
        }
    }

    public final List<DropDownMenuItem> items;
    public final OnMenuClickListener listener;

    private DropDownMenu(List<DropDownMenuItem> items, OnMenuClickListener listener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list is copied, so later changes to the caller's list do not change the menu.
        this.items = new ArrayList<>(items);
        this.listener = listener;
        // Focusable plus outside-touchable lets a touch outside the popup, or the back key, close
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public static DropDownMenu create(List<DropDownMenuItem> items, OnMenuClickListener listener) {
        return new DropDownMenu(items, listener);
    }

    /**
     * Shows the menu below anchor, moved by offsetX; fixedWidth above 0 fixes its width in pixels.
     */
    public void showMenu(View anchor, int fixedWidth, int offsetX) {
        Context context = anchor.getContext();
        setContentView(buildContent(context));
        // fixedWidth of 0 or below falls back to wrap content, so the widest row sets the width.
        setWidth(fixedWidth > 0 ? fixedWidth : ViewGroup.LayoutParams.WRAP_CONTENT);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        setBackgroundDrawable(background);
        // offsetX shifts the popup sideways from the anchor; the vertical offset is always 0, so
        // the popup sits directly below the anchor.
        showAsDropDown(anchor, offsetX, 0);
    }

    private View buildContent(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        for (final DropDownMenuItem item : items) {
            TextView row = new TextView(context);
            // A literal text wins; otherwise textRes is looked up, so it must name a valid string
            // resource.
            row.setText(item.text != null ? item.text : context.getString(item.textRes));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(0xFF333333);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setSingleLine(true);
            // The relative start drawable puts the icon on the left in left-to-right layouts and
            // on the right in right-to-left ones; iconRes 0 shows no icon.
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            row.setCompoundDrawablePadding((int) (10 * density));
            int h = (int) (15 * density);
            int v = (int) (11 * density);
            row.setPadding(h, v, h, v);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Each row's listener captures its own final item, so each row reports its
                        // own id, along with the tapped row view.
                        listener.onMenuClick(view, item.itemId);
                    }
                }
            });
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return container;
    }
}
