/*
 * Builds and shows a one-time highlight guide around a given view of the chorus recording screen,
 * which the activity posts on that view shortly after creation. Dismissing the guide writes
 * is_first_chorus_record as false, the same preference the activity checks before posting this
 * task, so later visits skip it.
 */
package com.sq.record.ui.activity;

import android.view.View;

import com.km.live.R;
import com.sq.view.guideview.GuideBuilder;
import com.sq.view.guideview.SingGuideComponent;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class ChorusGuideTask implements Runnable {
    public final RecorChorusActivity activity;
    public final View view;

    public ChorusGuideTask(RecorChorusActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view);
        builder.setAlpha(0);
        builder.setEnterAnimationId(R.anim.anim_enter_guide);
        builder.setHighlightPadding(ViewUtil.dp2px(30));
        builder.setHighTargetGraphStyle(1);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                activity.guide.refresh();
            }

            @Override
            public void onDismiss() {
                LoginedSPUtil.getInstance2().putBooleanAsync("is_first_chorus_record", false);
            }

        });
        builder.addComponent(new SingGuideComponent());
        // Stored on the activity before show is called, since onShown refreshes the guide through
        // this same field.
        activity.guide = builder.createGuide();
        activity.guide.show(activity, null);
    }
}
