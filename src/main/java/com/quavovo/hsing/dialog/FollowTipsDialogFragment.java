/*
 * A bottom sheet that shows one follow tip and an acknowledge button. onViewCreated fills the
 * follow_tips format string with tipsText. It wires the button to FollowTipsDialogFragment$1,
 * which dismisses the sheet. isDraggable returns false for this sheet.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.Utils;

public class FollowTipsDialogFragment extends BaseBottomDialogFrament {

    public TextView titleView;
    public TextView knowButton;
    /**
     * Read once in onViewCreated, so it must be assigned before the view is created. Later changes
     * do not update the shown text.
     */
    public String tipsText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_follow_tips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_follow_tips);
        // The resource string acts as a format template, and tipsText is its only argument.
        titleView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.follow_tips), tipsText));
        knowButton = view.findViewById(R.id.tv_i_know);
        knowButton.setText(HSingApplication.getStringRes(R.string.i_know));
        knowButton.setOnClickListener(new FollowTipsDialogFragment$1(this));
    }

    @Override
    public boolean isDraggable() {
        return false;
    }
}
