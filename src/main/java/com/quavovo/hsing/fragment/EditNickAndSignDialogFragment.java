/*
 * Bottom dialog with one text field for editing a name-like value; its title, hint, initialText
 * and maxLength fields are set before the view is created. The fragment watches its own text. A
 * trimmed length from 1 to maxLength enables submit and stores the trimmed text in the submit
 * view's tag, and the click reads that tag and hands it to the callback. A global layout listener
 * infers keyboard visibility from the visible window frame and toggles the character counter.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.InputMethodUtils;

public class EditNickAndSignDialogFragment extends BaseBottomDialogFrament implements TextWatcher {
    public TextView titleView;
    public ImageView closeView;
    public TextInputLayout inputLayout;
    public TextInputEditText nickInput;
    /**
     * Holds the last inferred keyboard state, so the counter is only switched when that state
     * changes.
     */
    public boolean keyboardVisible;
    public ImageView submitView;
    public EditNickCallBack callback;
    public String title;
    public String hint;
    public String initialText;
    /**
     * Drives the counter maximum, the input filter and the submit check. With 0, nothing can be
     * typed and submit stays disabled.
     */
    public int maxLength;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_basic_info_nick, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);
        closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        inputLayout = view.findViewById(R.id.textinputlayout);
        inputLayout.setHint(hint);
        nickInput = view.findViewById(R.id.edt_nick_name);
        nickInput.addTextChangedListener(this);
        // The layout listener fires on every global layout pass, so the check below has to be
        // cheap and must act only on a change.
        nickInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
                // For example, with a screen height of 2400 and a visible bottom of 1400, the
                // difference is 1000, which exceeds 800, so the keyboard counts as shown.
                int heightDifference = screenHeight - r.bottom;
                // The keyboard counts as shown when it covers more than a third of the screen.
                boolean keyboarShow = (heightDifference > (screenHeight / 3));
                if (keyboardVisible != keyboarShow) {
                    if (keyboarShow) {
                        inputLayout.setCounterEnabled(true);
                    } else {
                        // When the keyboard hides, the field loses focus and the counter is
                        // hidden.
                        nickInput.clearFocus();
                        inputLayout.setCounterEnabled(false);
                    }
                    keyboardVisible = keyboarShow;
                }
            }
        });
        RelativeLayout bottomLayout = view.findViewById(R.id.rl_bottom);
        submitView = view.findViewById(R.id.iv_birthday_submit);
        // Stays disabled until onTextChanged sees valid text.
        submitView.setEnabled(false);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (callback != null) {
                    // The tag holds the trimmed text set by onTextChanged. The dialog is not
                    // dismissed here.
                    String name = (String) v.getTag();
                    callback.onNickSubmitted(name);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        inputLayout.setCounterMaxLength(maxLength);
        // The filter caps typed and pasted text at maxLength characters.
        nickInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Runs after submitView is assigned and the watcher is attached, so onTextChanged can
        // safely enable submit when the initial text is valid.
        nickInput.setText(initialText);
        // Puts the cursor after the initial text.
        nickInput.setSelection(nickInput.getText().length());
        InputMethodUtils.showSoftInput(nickInput);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        text = text.replace("\u3000", "");
        text = text.trim();
        int textLength = text.length();
        // A blank or whitespace-only entry disables submit and clears the tag to an empty string.
        if (textLength > 0 && textLength <= maxLength) {
            submitView.setEnabled(true);
            submitView.setTag(text);
        } else {
            submitView.setEnabled(false);
            submitView.setTag("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    /**
     * Receives the trimmed text taken from the submit view's tag.
     */
    public interface EditNickCallBack {
        void onNickSubmitted(String nickName);
    }

}
