package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

/**
 * Window with the rules of the room's sing game and an "I know" button that closes it.
 */
public class GameRulePopWindow extends BasePopupWindow {

    public GameRulePopWindow(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // One padding value of 20 dp insets the card, and half of it spaces the rules text and the
        // button.
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(12 * density);
        root.setBackground(background);

        TextView title = new TextView(context);
        title.setText(R.string.rule);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(0xFF333333);
        root.addView(title);

        ScrollView scroll = new ScrollView(context);
        TextView rules = new TextView(context);
        rules.setText(R.string.sing_game_rule);
        rules.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rules.setTextColor(0xFF666666);
        rules.setPadding(0, padding / 2, 0, padding / 2);
        scroll.addView(rules);
        // The fixed 240 dp height keeps a long rules text from pushing the button off the card,
        // because the text scrolls inside instead; a short text still takes the full 240 dp.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * density)));

        TextView know = new TextView(context);
        know.setText(R.string.i_know);
        know.setGravity(Gravity.CENTER);
        know.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        know.setTextColor(0xFF7A68F8);
        know.setPadding(0, padding / 2, 0, 0);
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(know, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // The width is converted from dp to pixels; the height wraps the content.
        setWidth((int) (300 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
