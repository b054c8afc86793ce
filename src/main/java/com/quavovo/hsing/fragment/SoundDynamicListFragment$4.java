/*
 * Click handler on the type-111 header's more view. It opens MomentTopicActivity from the
 * fragment, records click 756 and then passes the view to Sensors Data tracking.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.MomentTopicActivity;
import com.quavovo.hsing.utils.ReportUtil;

public class SoundDynamicListFragment$4 implements View.OnClickListener {
    public final SoundDynamicListFragment fragment;

    public SoundDynamicListFragment$4(SoundDynamicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The fragment's activity is the intent's context, so the fragment must be attached when
        // clicked.
        Intent intent = new Intent(fragment.getActivity(), MomentTopicActivity.class);
        fragment.startActivity(intent);
        ReportUtil.recordClick(756);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
