/*
 * Keeps the counter under the letter input in step with the text by showing the current length
 * over the configured limit after each change.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.km.live.R;

public class CourtingActivity$2 implements TextWatcher {
    public final CourtingActivity activity;

    public CourtingActivity$2(CourtingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Length counts every char of the whole text, so 12 chars and a limit resource of 100 show
        // "12/100"; the limit only labels the counter and nothing here cuts the input.
        activity.textCountView.setText(charSequence.length() + "/" + activity.getResources().getInteger(R.integer.courting_text_count));
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
