/*
 * Click handler for the photo dialog's select button: it starts photo choosing from the dialog's
 * activity, closes the dialog, then reports the click.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;

public class BasicPhotoDialogFrgament$1 implements View.OnClickListener {

    public final BasicPhotoDialogFrgament fragment;

    public BasicPhotoDialogFrgament$1(BasicPhotoDialogFrgament fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The activity is read before dismiss(), while the dialog fragment is still attached; 4/3
        // and the request number are fixed arguments.
        PhotoUtil.choosePhoto(fragment.getActivity(), 4.0f / 3.0f, 13765);
        fragment.dismiss();
        ReportUtil.recordClick(830);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
