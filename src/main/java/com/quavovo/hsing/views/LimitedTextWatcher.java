/*
 * Edits the text in place after every change: it first removes spaces when filterSpace is set,
 * then cuts off everything past maxLength.
 */
package com.quavovo.hsing.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of an EditText at most maxLength characters long and, with filterSpace, free of
 * spaces.
 */
public class LimitedTextWatcher implements TextWatcher {
    public final EditText editText;
    public final int maxLength;
    public final boolean filterSpace;

    public LimitedTextWatcher(EditText editText, int maxLength, boolean filterSpace) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.filterSpace = filterSpace;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (filterSpace) {
            // Walking from the end means a delete never shifts characters that have not been
            // checked yet. Example: "ab c d" becomes "abcd".
            for (int i = s.length() - 1; i >= 0; i--) {
                if (s.charAt(i) == ' ') {
                    s.delete(i, i + 1);
                }
            }
        }
        // Example: with maxLength 5, "abcdefg" loses "fg".
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
        }
    }
}
