/*
 * A guide-overlay component that builds a follow prompt for one user, showing an avatar, a
 * nickname, a hint line and a follow button. Tapping follow dismisses the guide and subscribes to
 * the user, and tapping the avatar opens the user's space. The guide is also dismissed ten seconds
 * after the view is built. Each dismiss reads the guide field, which is not assigned in this
 * class, so it has to be set before any of these fire.
 */
package com.km.kroom.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;

public class FollowComponent implements Component {
    public NewUserInfo user;
    public Guide guide;

    public FollowComponent(NewUserInfo user) {
        this.user = user;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.kroom_layout_follow, null);
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Forces full width. If the view was inflated without a parent and has no params, new
        // MATCH_PARENT by WRAP_CONTENT params are created; otherwise only the width is switched to
        // MATCH_PARENT.
        if (margin == null) {
            margin = new ViewGroup.MarginLayoutParams(-1, -2);
        } else {
            margin.width = -1;
        }
        view.setLayoutParams(margin);
        TextView tvFollow = (TextView) view.findViewById(R.id.tvFollow);
        ImageView ivAvatar = (ImageView) LabelTextBinder.setTextAndFindView(R.string.follow_now, tvFollow, view, R.id.ivAvatar);
        ImageLoader.Holder.INSTANCE.loader.displayImage(user.avatar, ivAvatar);
        ((TextView) LabelTextBinder.setTextAndFindView(R.string.follow_home_owner_tips, (TextView) view.findViewById(R.id.tvDesc), view, R.id.tvUserName)).setText(user.getNick());
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismissing first takes the prompt off screen before the subscribe request and
                // click report are sent.
                guide.dismiss();
                NewFocusFansUtil.getInstance().subscribe(user.getUid(), 3103);
                ReportUtil.recordClick(555);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UserSpaceActivity.start(v.getContext(), user.getUid());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Closes the prompt after 10000 ms even if the user never taps it.
        view.postDelayed(new Runnable() {
            public void run() {
                guide.dismiss();
            }
        }, 10000);
        return view;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -10;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }
}
