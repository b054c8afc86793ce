/*
 * Builds its whole view tree in code: a horizontal bar above two hidden panels. Each path that
 * opens the keyboard, the emoji panel or the more panel closes the other two first. Clicks are
 * routed in onClick by which view was clicked. Touches on the voice button drive RecorderManager
 * in onTouch, where recordStart and recordPath carry state from the press to the release. Window
 * visibility changes and detaching are passed to the callback, and every callback use checks it
 * for null.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.RecorderManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import common.app.util.helper.LabelTextBinder;

/**
 * Input bar of a private chat: a text field, a hold-to-talk voice button, an emoji button that opens
 * the emoji panel, a "more" button with the accost-gift mark, and a send button. Typed text goes to
 * the IChatInputCallback when sent; a voice clip, recorded while the voice button is held, goes to
 * oppositeUid as a sound message, which the chat shows through event -630; the callback also
 * hears when the field is emptied, when a panel or the keyboard opens (so the list can scroll to
 * the newest message) and when the screen pauses, resumes or leaves.
 */
public class ChatInputLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Receives everything the bar produces except voice clips, which go out directly through
     * ImUtil.
     */
    public interface IChatInputCallback {
        void sendText(String content);

        void sendQuickReply(String text);

        void onInputCleared();

        void scrollToBottom();

        void onChatPause();

        void onChatResume();

        void onChatStop();
    }

    public IChatInputCallback callback;
    public int actionType;
    public boolean hasAccostGift;
    /**
     * Recipient of recorded clips; there is no setter, so it is assigned directly.
     */
    public int oppositeUid;
    /**
     * Start time in milliseconds of the running recording, or 0 when none runs; onTouch treats 0
     * as nothing to stop.
     */
    private long recordStart;
    /**
     * Kept from the press so the release sends the same file.
     */
    private String recordPath;
    public final EditText inputEdit;
    public final TextView voiceButton;
    public final TextView emojiButton;
    public final TextView moreButton;
    public final TextView sendButton;
    public final View accostGiftMark;
    public final EmojiLayout emojiPanel;
    public final LinearLayout morePanel;

    public ChatInputLayout(Context context) {
        this(context, null);
    }

    public ChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        inputEdit = new EditText(context);
        inputEdit.setMaxLines(4);
        // Zero width with weight 1 gives the field all the bar width the buttons leave.
        bar.addView(inputEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        voiceButton = button(context, "\uD83C\uDFA4");
        bar.addView(voiceButton);
        emojiButton = button(context, "\u263A");
        bar.addView(emojiButton);
        moreButton = button(context, "+");
        bar.addView(moreButton);
        accostGiftMark = new View(context);
        accostGiftMark.setBackgroundColor(0xFFFF6091);
        accostGiftMark.setVisibility(GONE);
        // 6dp dot between the more and send buttons, visible only while hasAccostGift is set.
        bar.addView(accostGiftMark, new LayoutParams((int) (6 * density), (int) (6 * density)));
        sendButton = button(context, context.getString(R.string.send));
        bar.addView(sendButton);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emojiPanel = new EmojiLayout(context);
        emojiPanel.setEditText(inputEdit);
        emojiPanel.setVisibility(GONE);
        // The emoji panel has a fixed height of 200dp.
        addView(emojiPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density)));
        morePanel = new LinearLayout(context);
        morePanel.setVisibility(GONE);
        addView(morePanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emojiButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        voiceButton.setOnTouchListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            // Set before each edit so afterTextChanged can tell a change from non-empty to empty
            // apart from an edit to an already empty field.
            private boolean hadText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hadText = s.length() > 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires once per clearing, including the clearing that follows a send.
                if (hadText && s.length() == 0 && callback != null) {
                    callback.onInputCleared();
                }
            }
        });
    }

    /**
     * Shared styling for the bar buttons: 16sp text and 8dp padding on every side.
     */
    private static TextView button(Context context, CharSequence text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public void setChatCallback(IChatInputCallback callback) {
        this.callback = callback;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setHasAccostGift(boolean hasAccostGift) {
        this.hasAccostGift = hasAccostGift;
        accostGiftMark.setVisibility(hasAccostGift ? VISIBLE : GONE);
    }

    public void setKeyboardVisible(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // Both panels are closed before the keyboard opens, so only the keyboard shows.
            closeEmojiPanel();
            closeMorePanel();
            // Focus comes before showSoftInput, since the keyboard opens for the focused field.
            inputEdit.requestFocus();
            if (imm != null) {
                imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            }
            if (callback != null) {
                callback.scrollToBottom();
            }
        } else if (imm != null) {
            // Hiding leaves both panels as they are.
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    public void closeEmojiPanel() {
        emojiPanel.setVisibility(GONE);
    }

    public void closeMorePanel() {
        morePanel.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String text = inputEdit.getText().toString();
            // Whitespace-only text is not sent, but other text is sent untrimmed; with no callback
            // the text stays in the field.
            if (!TextUtils.isEmpty(text.trim()) && callback != null) {
                callback.sendText(text);
                inputEdit.setText("");
            }
        } else if (v == emojiButton) {
            // The toggle is read before anything is closed, so a second tap closes an open panel.
            boolean open = emojiPanel.getVisibility() != VISIBLE;
            setKeyboardVisible(false);
            closeMorePanel();
            emojiPanel.setVisibility(open ? VISIBLE : GONE);
            if (open && callback != null) {
                callback.scrollToBottom();
            }
        } else if (v == moreButton) {
            boolean open = morePanel.getVisibility() != VISIBLE;
            setKeyboardVisible(false);
            closeEmojiPanel();
            morePanel.setVisibility(open ? VISIBLE : GONE);
            if (open && callback != null) {
                callback.scrollToBottom();
            }
        } else if (v == inputEdit) {
            setKeyboardVisible(true);
        }
    }

    /** Holding the voice button records a clip; letting go sends it, a cancelled touch drops it. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each press records to a new file named by the current time in milliseconds.
            recordPath = FileUtil.getSoundDir() + System.currentTimeMillis() + ".mp3";
            // If the recorder fails to start, recordStart stays 0 and the release does nothing.
            recordStart = RecorderManager.getInstance().start(this, recordPath) ? System.currentTimeMillis() : 0;
            voiceButton.setPressed(recordStart > 0);
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && recordStart > 0) {
            RecorderManager.getInstance().stop();
            voiceButton.setPressed(false);
            // Integer division truncates: a 1.9-second hold counts as 1 second, and a 0.8-second
            // hold counts as 0 and is rejected as too short.
            int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
            recordStart = 0;
            // A cancelled touch stops the recorder but sends nothing.
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                return true;
            }
            if (seconds < 1) {
                RCToast.show(getContext(), R.string.record_short_time);
                return true;
            }
            // Both callbacks are empty; the returned message is the one shown in the chat.
            TIMMessage message = ImUtil.getInstance().sendSoundMessage(oppositeUid, false, seconds, recordPath, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(TIMMessage message) {
                }
            });
            // Posting event -630 with the converted message lets the chat show the clip; nothing
            // is posted when sending returned null.
            if (message != null) {
                EventBus.Event sent = new EventBus.Event(-630);
                sent.extra = LabelTextBinder.toV2TIMMessage(message);
                EventBus.getInstance().post(sent);
            }
        }
        // Consuming every event keeps the button receiving the whole gesture, including the up and
        // cancel events.
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (callback != null) {
            // Any visibility other than VISIBLE, whether INVISIBLE or GONE, counts as a pause.
            if (visibility == VISIBLE) {
                callback.onChatResume();
            } else {
                callback.onChatPause();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callback != null) {
            // Called after super, once the view has left the window.
            callback.onChatStop();
        }
    }
}
