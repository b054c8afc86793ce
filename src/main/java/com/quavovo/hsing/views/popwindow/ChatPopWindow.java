/*
 * Builds a reply popup in code: a rounded white panel with the bottle owner's nick, a text field
 * of up to three lines and a send button. bindBottle fills it for one bottle and must run before a
 * send does anything. A click on send with non-blank text sends the text through ImUtil, posts an
 * event on the app's EventBus and dismisses the popup.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.utils.ImUtil;

/**
 * Reply box over a drifting bottle: a text field and a send button that sends the text to the
 * bottle's owner as a private message, tells the bottle screens the bottle was chatted (event
 * -210), then closes.
 */
public class ChatPopWindow extends BasePopupWindow implements View.OnClickListener {
    public final TextView nickText;
    public final EditText inputEdit;
    public final TextView sendButton;
    /**
     * Null until bindBottle runs; onClick ignores sends while it is null.
     */
    public DriftingBottleItem bottle;
    /**
     * Where the bottle's voice had played to when the reply box was opened, in milliseconds.
     */
    public long playbackPosition;

    public ChatPopWindow(Context context) {
        super(context);
        // Sizes are in dp scaled by screen density: at density 3, the 14 dp padding is 42 px and
        // the 300 dp width is 900 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (14 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(12 * density);
        root.setBackground(background);
        nickText = new TextView(context);
        nickText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nickText.setTextColor(0xFF333333);
        root.addView(nickText);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        inputEdit = new EditText(context);
        inputEdit.setMaxLines(3);
        // Zero width with weight 1 lets the field take all the space the send button leaves.
        row.addView(inputEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText(R.string.send);
        sendButton.setTextColor(0xFF7A68F8);
        // Left padding separates the button from the field; the vertical padding is half as large.
        sendButton.setPadding(padding, padding / 2, 0, padding / 2);
        sendButton.setOnClickListener(this);
        row.addView(sendButton);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth((int) (300 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the field receive keyboard input; BasePopupWindow's show methods set it again
        // from consumeOutsideTouch when the popup is shown.
        setFocusable(true);
    }

    public void bindBottle(DriftingBottleItem bottle, long playbackPosition) {
        this.bottle = bottle;
        this.playbackPosition = playbackPosition;
        // bottle must not be null here, since its nick is read at once.
        nickText.setText(bottle.getNick());
        // Clears any text left from an earlier bottle, because the same popup can be bound again.
        inputEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so text made only of spaces counts as empty and sends nothing.
        String text = inputEdit.getText().toString().trim();
        if (bottle == null || TextUtils.isEmpty(text)) {
            return;
        }
        ImUtil.getInstance().sendTextMessage(bottle.getUid(), false, text, null);
        EventBus.getInstance().post(new EventBus.Event(-210));
        // Closes only after a send; an ignored click leaves the box open.
        dismiss();
    }
}
