/*
 * Builds a popup list of text rows with a start icon, one per item, and reports a tapped row's
 * typeId to the listener without closing the popup itself. create sets the listener and then binds
 * the rows; the click handlers read the listener field at tap time, so a later
 * setOnMenuClickListener also takes effect. The row container is kept in a static field shared by
 * every instance, which setContainerBackground and setContainerWidth act on, so they change
 * whichever menu was bound last. Dismissal goes through one listener installed in the constructor,
 * which forwards to the dismissListener field.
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

import com.quavovo.hsing.HSingApplication;

import java.util.List;

/**
 * Popup list of the room's song lists; the current one is shown selected and a tap on a row
 * reports that list's type to the OnMenuClickListener.
 */
public class SongDropDownMenu extends PopupWindow {

    public interface OnMenuClickListener {
        void onMenuClick(View view, int typeId);
    }

    public static class DropDownMenuItem {
        public final int iconRes;
        public final String title;
        public final int typeId;
        /**
         * Marks the current list: its row is drawn in the accent colour and has its selected state
         * set.
         */
        public final boolean selected;

        public DropDownMenuItem(int iconRes, String title, int typeId, boolean selected) {
            this.iconRes = iconRes;
            this.title = title;
            this.typeId = typeId;
            this.selected = selected;
        }
    }

    /**
     * The list of rows of the menu bound last.
     */
    public static LinearLayout menuContainer;

    /**
     * Read on each tap; when null, taps do nothing.
     */
    public OnMenuClickListener listener;
    public PopupWindow.OnDismissListener dismissListener;

    public SongDropDownMenu() {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        // With a background drawable set, outside-touchable lets a touch outside the popup close
        // it.
        setOutsideTouchable(true);
        // The one listener actually registered; it forwards to dismissListener, so the override
        // below can swap the callback without removing this hook.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public static SongDropDownMenu create(List<DropDownMenuItem> items, OnMenuClickListener listener) {
        SongDropDownMenu menu = new SongDropDownMenu();
        menu.setOnMenuClickListener(listener);
        menu.bindKroomDrowDownMenu(items);
        return menu;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // Stores the callback instead of calling super, keeping the constructor's forwarding
        // listener in place.
        dismissListener = onDismissListener;
    }

    public void bindKroomDrowDownMenu(List<DropDownMenuItem> items) {
        // Row views are created with the application context, not a screen's context.
        Context context = HSingApplication.getInstance();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Rows appear in list order; an empty list gives an empty container.
        for (final DropDownMenuItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(item.selected ? 0xFF7A68F8 : 0xFF333333);
            row.setSelected(item.selected);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setSingleLine(true);
            // A start drawable sits on the left in left-to-right layouts and on the right in
            // right-to-left ones; an iconRes of 0 draws no icon.
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            row.setCompoundDrawablePadding((int) (10 * density));
            int h = (int) (15 * density);
            int v = (int) (11 * density);
            row.setPadding(h, v, h, v);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reports the typeId captured for this row; the popup stays open unless
                        // the listener dismisses it.
                        listener.onMenuClick(view, item.typeId);
                    }
                }
            });
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Overwrites the static field, so the container helpers now act on this menu's rows even
        // if another menu is showing.
        menuContainer = container;
        setContentView(root);
    }

    public void setContainerBackground(int drawableRes) {
        if (menuContainer != null) {
            menuContainer.setBackgroundResource(drawableRes);
        }
    }

    public void setContainerWidth(int width) {
        if (menuContainer != null) {
            // The container has layout params here because binding added it to root with explicit
            // params.
            menuContainer.getLayoutParams().width = width;
            menuContainer.requestLayout();
        }
    }

    /**
     * Closes the menu when it is showing, else shows it at x, y from the top start of anchor's window.
     */
    public void toggle(View anchor, int x, int y) {
        if (isShowing()) {
            dismiss();
        } else {
            // x and y are offsets from the top start of the anchor's window, not from the anchor
            // view itself.
            showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
        }
    }

    /**
     * Closes the menu and lets go of its listeners and rows.
     */
    public void release() {
        dismiss();
        listener = null;
        dismissListener = null;
        // Clears the shared field only while it still holds this menu's container, whose parent is
        // this popup's root; a menu bound later keeps its reference.
        if (menuContainer != null && getContentView() != null && menuContainer.getParent() == getContentView()) {
            menuContainer = null;
        }
    }
}
