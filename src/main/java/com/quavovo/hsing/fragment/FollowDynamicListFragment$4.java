/*
 * Click listener for the topic header's more view. It starts MomentTopicActivity from the
 * fragment's activity, records click 756, and passes the view to the analytics auto-track helper.
 * The stored fragment supplies both the Intent's context and the startActivity call, so it must
 * still be attached when the click arrives.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.MomentTopicActivity;
import com.quavovo.hsing.utils.ReportUtil;

public class FollowDynamicListFragment$4 implements View.OnClickListener {

    public final FollowDynamicListFragment fragment;

    public FollowDynamicListFragment$4(FollowDynamicListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), MomentTopicActivity.class);
        fragment.startActivity(intent);
        ReportUtil.recordClick(756);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
