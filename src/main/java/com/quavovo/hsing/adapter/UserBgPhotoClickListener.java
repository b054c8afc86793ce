/*
 * Click handler for background thumbnails; it keeps a reference to its adapter, and on a tap it
 * only passes the view to the analytics tracker.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserBgPhotoClickListener implements View.OnClickListener {

  public UserBgPhotoAdapter adapter;

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}
