/*
 * Bottom sheet with two counter actions. Each one closes the sheet and then calls
 * KRoomJNI.setRoomCharmConfig; the two calls differ only in their first argument. Labels and
 * listeners are set up in onCreateView, and a touch outside dismisses the sheet.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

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
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.ReportUtil;

public class CalulatorSettingFragment extends BaseBottomDialogFrament implements View.OnClickListener {
    public TextView resetText;
    public TextView offText;

    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kroom_fragment_counter_set, container, false);
        resetText = view.findViewById(R.id.tvReset);
        offText = view.findViewById(R.id.tvOff);
        resetText.setText(HSingApplication.getStringRes(R.string.reset_counter));
        resetText.setOnClickListener(this);
        offText.setText(HSingApplication.getStringRes(R.string.off_counter));
        offText.setOnClickListener(this);
        return view;
    }

    
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvReset) {
            // dismissAllowingStateLoss closes the sheet even if state was already saved. This
            // happens before the native call.
            dismissAllowingStateLoss();
            // The first argument is 1 for reset and 0 for turning the counter off. The other two
            // arguments are the same in both branches.
            KRoomJNI.setRoomCharmConfig(1, 1, "");
            // Each branch records its own click id: 548 for reset and 547 for off.
            ReportUtil.recordClick(548);
        } else if (id == R.id.tvOff) {
            dismissAllowingStateLoss();
            KRoomJNI.setRoomCharmConfig(0, 1, "");
            ReportUtil.recordClick(547);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    
    @Override
    public boolean isCancelableOnTouchOutside() {
        return true;
    }
}
