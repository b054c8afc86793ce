/*
 * Click handler on the go-to-see link of the type-222 empty view. It records click 776, posts an
 * EventBus event with id -624 and then passes the view to Sensors Data click tracking.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ReportUtil;

public class SoundDynamicListFragment$3 implements View.OnClickListener {

    public SoundDynamicListFragment$3(SoundDynamicListFragment fragment) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ReportUtil.recordClick(776);
        EventBus.getInstance().post(new EventBus.Event(-624));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
