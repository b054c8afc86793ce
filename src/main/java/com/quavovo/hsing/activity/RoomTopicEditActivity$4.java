/*
 * Text watcher that marks the activity's content as changed on every edit and re-runs its length
 * and save-button check.
 */
package com.quavovo.hsing.activity;

import android.widget.EditText;

import com.quavovo.hsing.views.LimitedTextWatcher;

public class RoomTopicEditActivity$4 extends LimitedTextWatcher {
    public RoomTopicEditActivity$4(RoomTopicEditActivity activity, EditText editText, int maxLength, boolean filterSpace) {
        // The activity passes Integer.MAX_VALUE as maxLength, so this watcher does not cut input;
        // the limits come from updateInputState.
        super(editText, maxLength, filterSpace);
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The flag is set before updateInputState because that method sets it back to false when
        // the text matches the original content again.
        this.activity.contentChanged = true;
        this.activity.updateInputState(s.toString());
    }

    public final RoomTopicEditActivity activity;
}
