/*
 * Click listener that keeps no reference to the fragment passed in. It records click 776, posts an
 * EventBus event with id -624 to whatever subscribes, and then passes the view to the analytics
 * auto-track helper.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ReportUtil;

public class FollowDynamicListFragment$3 implements View.OnClickListener{
        public FollowDynamicListFragment$3(
                FollowDynamicListFragment fragment) {}

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            ReportUtil.recordClick(776);
            EventBus.getInstance().post(new EventBus.Event(-624));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
