/*
 * Shows the withdrawal description and withdrawal rules as two titled text blocks, with a confirm
 * button that closes the dialog.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;

/**
 * 提现规则说明弹窗
 */
public class WithdrawRuleFragmentDialog extends BaseDialogFragment {
    public TextView descriptionTitleView;
    public TextView descriptionBodyView;
    public TextView ruleTitleView;
    public TextView ruleBodyView;
    public TextView confirmView;

    public WithdrawRuleFragmentDialog(){

    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdraw_rule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All five texts come from string resources through HSingApplication.getStringRes, so they
        // are set in code once the views are found rather than coming from the layout.
        descriptionTitleView = view.findViewById(R.id.tv_withdrawal_description_title);
        descriptionBodyView = view.findViewById(R.id.tv_withdrawal_description);
        ruleTitleView = view.findViewById(R.id.tv_withdrawal_rule_title);
        ruleBodyView = view.findViewById(R.id.tv_withdrawal_rule);
        confirmView = view.findViewById(R.id.tv_confirm);
        descriptionTitleView.setText(HSingApplication.getStringRes(R.string.withdrawal_description_title));
        descriptionBodyView.setText(HSingApplication.getStringRes(R.string.withdrawal_description));
        ruleTitleView.setText(HSingApplication.getStringRes(R.string.withdrawal_rule_title));
        ruleBodyView.setText(HSingApplication.getStringRes(R.string.withdrawal_rule));
        confirmView.setText(HSingApplication.getStringRes(R.string.confirm));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Confirm only closes the dialog; the click is then reported to the analytics SDK.
                WithdrawRuleFragmentDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
