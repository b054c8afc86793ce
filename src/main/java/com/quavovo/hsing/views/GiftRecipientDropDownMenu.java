/*
 * Holds a copy of the room users and two click listeners. showAt rebuilds the content on every
 * call: an "all" row wired to allListener, then a RecyclerView filled by GiftRecipientAdapter with
 * the users and chooseListener. The content sits on a dark translucent rounded background, 180 dp
 * wide, placed at x, y in the anchor's window with top-start gravity. The popup takes focus and
 * closes on an outside touch; the click handlers here call the listeners and do not close it.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.adapter.GiftRecipientAdapter;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooser of who receives a gift in a room: an "all" row on top (reported to allListener) and one
 * row per user (reported to chooseListener with the user's position in the list).
 */
public class GiftRecipientDropDownMenu extends PopupWindow {
    public final List<KRoomUserInfo> users;
    public final View.OnClickListener allListener;
    public final BaseRecyAdapter.OnItemClickListener chooseListener;

    private GiftRecipientDropDownMenu(List<KRoomUserInfo> users, View.OnClickListener allListener,
                                      BaseRecyAdapter.OnItemClickListener chooseListener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The users are copied, so later changes to the caller's list are not shown; the adapter
        // receives this copy.
        this.users = new ArrayList<>(users);
        this.allListener = allListener;
        this.chooseListener = chooseListener;
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public static GiftRecipientDropDownMenu newInstance(List<KRoomUserInfo> users, View.OnClickListener allListener,
                                                        BaseRecyAdapter.OnItemClickListener chooseListener) {
        return new GiftRecipientDropDownMenu(users, allListener, chooseListener);
    }

    /**
     * Shows the chooser with its top start corner at x, y of anchor's window.
     */
    public void showAt(View anchor, int x, int y) {
        Context context = anchor.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        TextView all = new TextView(context);
        all.setText(R.string.all);
        all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        all.setTextColor(Color.WHITE);
        all.setGravity(Gravity.CENTER_VERTICAL);
        int h = (int) (15 * density);
        int v = (int) (10 * density);
        all.setPadding(h, v, h, v);
        all.setOnClickListener(allListener);
        content.addView(all, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        GiftRecipientAdapter adapter = new GiftRecipientAdapter(context);
        adapter.setOnItemClickListener(chooseListener);
        adapter.setData(users);
        list.setAdapter(adapter);
        // With a wrap-content height the list grows with the number of users; no maximum height is
        // set here.
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xE6, about 90% opaque, behind the white "all" text.
        background.setColor(0xE6000000);
        background.setCornerRadius(6 * density);
        setBackgroundDrawable(background);
        setContentView(content);
        setWidth((int) (180 * density));
        // TOP | START gravity makes x and y offsets from the top-start corner of the anchor's
        // window.
        showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }
}
