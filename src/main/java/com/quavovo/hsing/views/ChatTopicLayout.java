package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Strip of suggested chat topics above the chat input; the chat screen hears a picked topic
 * through OnChatTopicListener.
 */
public class ChatTopicLayout extends LinearLayout {

    public interface OnChatTopicListener {
        void onTopicSelected(String content, int modelId, int topicId);
    }

    public ChatTopicLayout(Context context) {
        super(context);
    }

    public ChatTopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
