/*
 * Nickname entry step. A text watcher re-checks the input on every change, and the submit button's
 * enabled state and its tag follow the trimmed text. The host supplies submitListener, which the
 * button receives once the views are bound.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicFragment;

/**
 * Nickname step of ImproveBasicInfoActivity. The submit button (iv_nick_submit) is enabled while
 * the trimmed nickname is not empty and carries it as its tag, for submitListener to read.
 */
public class BasicInfoNickFragment extends BasicFragment implements TextWatcher {
    /**
     * This must be assigned before onActivityCreated runs. It is read only there, so a later
     * assignment never reaches the button.
     */
    public View.OnClickListener submitListener;
    public EditText nickInput;
    public ImageView submitButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basic_info_nick, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        ((TextView) rootView.findViewById(R.id.tv_your_nick)).setText(HSingApplication.getStringRes(R.string.select_name_tips));
        submitButton = rootView.findViewById(R.id.iv_nick_submit);
        submitButton.setOnClickListener(submitListener);
        nickInput = rootView.findViewById(R.id.et_nick);
        nickInput.setHint(HSingApplication.getStringRes(R.string.select_name_hint));
        nickInput.addTextChangedListener(this);
        // Runs once on the current text so the button starts in the right state, which is disabled
        // for an empty field.
        updateSubmit(nickInput.getText().toString());
    }

    private void updateSubmit(String text) {
        // For example, "  Ann " gives the tag "Ann" and an enabled button, while "   " gives an
        // empty tag and a disabled button.
        String nick = text.trim();
        submitButton.setEnabled(nick.length() > 0);
        submitButton.setTag(nick);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s holds the whole new text, not only the changed span, so the check sees the full
        // nickname.
        updateSubmit(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
