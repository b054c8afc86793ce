/*
 * A dialog that explains upgrade gifts as a title followed by four numbered points. onCreateView
 * only inflates the layout, and onViewCreated fills every text. Each number view gets a digit from
 * 1 to 4, and the text beside it gets the matching string from HSingApplication.getStringRes.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

public class UpgradeGiftDesFragmentDialog extends BaseDialogFragment {

    /**
     * Each number view belongs to the description whose ordinal comes next: titleNumberView shows
     * 1 beside desOneView, desOneNumberView shows 2 beside desTwoView, and so on, following the
     * iv_des_* and tv_des_* ids.
     */
    public TextView  titleView,titleNumberView,
            desOneView,desOneNumberView,
            desTwoView,desTwoNumberView,
            desThreeView,desThreeNumberView,
            desFourView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upgrade_gift_des,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout mainLayout = view.findViewById(R.id.ll_upgrade_gift);
        titleView = view.findViewById(R.id.tv_title);
        // All texts are set in code, so any text given in the layout file is replaced here.
        titleView.setText(HSingApplication.getStringRes(R.string.upgrade_gift_des_title));
        titleNumberView = view.findViewById(R.id.iv_des_one);
        titleNumberView.setText("1");
        desOneView = view.findViewById(R.id.tv_des_one);
        desOneView.setText(HSingApplication.getStringRes(R.string.upgrade_gift_des_one));
        desOneNumberView = view.findViewById(R.id.iv_des_two);
        desOneNumberView.setText("2");
        desTwoView = view.findViewById(R.id.tv_des_two);
        desTwoView.setText(HSingApplication.getStringRes(R.string.upgrade_gift_des_two));
        desTwoNumberView = view.findViewById(R.id.iv_des_three);
        desTwoNumberView.setText("3");
        desThreeView = view.findViewById(R.id.tv_des_three);
        desThreeView.setText(HSingApplication.getStringRes(R.string.upgrade_gift_des_three));
        desThreeNumberView = view.findViewById(R.id.iv_des_four);
        desThreeNumberView.setText("4");
        desFourView = view.findViewById(R.id.tv_des_four);
        desFourView.setText(HSingApplication.getStringRes(R.string.upgrade_gift_des_four));
    }
}
