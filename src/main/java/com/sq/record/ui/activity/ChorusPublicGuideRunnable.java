/*
 * Shows a guide that highlights the tab view it was given: RecordActivity posts it only while the
 * is_first_chorus_public preference is still true, and dismissing the guide writes that preference
 * as false so later visits skip it. The target is drawn with a 30 dp corner, mask alpha 204 and a
 * ChorusPublicComponent, shown over the activity.
 */
package com.sq.record.ui.activity;

import android.view.View;

import com.sq.view.guideview.ChorusPublicComponent;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class ChorusPublicGuideRunnable implements Runnable {
	public final View view;
	public final RecordActivity activity;

	public ChorusPublicGuideRunnable(RecordActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {

		GuideBuilder builder1 = new GuideBuilder();
		builder1.setTargetView(view);
		builder1.setAlpha(204);
		builder1.setHighTargetCorner(ViewUtil.dp2px(30.0f));
		builder1.setHighTargetGraphStyle(1);
		builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
			@Override
			public void onShown() {

			}

			@Override
			public void onDismiss() {
				LoginedSPUtil.getInstance2().putBooleanAsync("is_first_chorus_public", false);
			}
		});
		builder1.addComponent(new ChorusPublicComponent());
		builder1.createGuide().show(activity, null);
	}
}
