/*
 * Queues follow prompts for users and shows them one at a time as a guide that slides in over the
 * top activity. enqueueFollowTip fetches the user's info and queues the user only if the friend
 * value is zero or less; the first entry posts showNextTask. showNextTask takes one pending user,
 * builds and shows the guide, and schedules dismissTask 5 s later. When the guide is dismissed,
 * its listener clears the shared state and posts showNextTask again after 1 s, which drains the
 * queue. The static fields pendingUsers, showing and currentGuide are shared by every instance and
 * by both tasks.
 */
package com.km.kroom.ui;

import android.app.Activity;
import android.util.SparseArray;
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
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.sq.utils.UIHandler;
import com.sq.view.guideview.BuildException;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;

public class FollowTopComponent implements Component, View.OnClickListener {
    public final NewUserInfo user;
    /**
     * Keyed by uid, so queuing a user who is already waiting replaces that entry instead of
     * duplicating it. Keys are kept sorted, so valueAt(0) is the smallest uid, not the oldest
     * entry.
     */
    public static SparseArray<NewUserInfo> pendingUsers = new SparseArray<>();
    /**
     * Set when a guide is built and cleared on dismiss or by dismissTask; showNextTask does
     * nothing while it is true.
     */
    public static boolean showing;
    public static Guide currentGuide;

    public FollowTopComponent(NewUserInfo user) {
        this.user = user;
    }

    public static Runnable showNextTask = new Runnable() {
        @Override
        public void run() {
            // The user is removed from the queue before the foreground checks, so a user who is
            // rejected here is dropped, not retried.
            if (!showing && pendingUsers.size() >= 1) {
                NewUserInfo user = pendingUsers.valueAt(0);
                pendingUsers.removeAt(0);
                if (HSingApplication.getInstance().getAppForeground()) {
                    Activity topActivity = ActivityUtil.getTopActivity();
                    // With no top activity, or with a recording screen on top, the whole queue is
                    // discarded rather than deferred.
                    if (topActivity == null || topActivity instanceof RecordActivity || topActivity instanceof RecordJoinActivity || topActivity instanceof RecorChorusActivity) {
                        pendingUsers.clear();
                        return;
                    }
                    showing = true;
                    GuideBuilder builder = new GuideBuilder();
                    builder.setEnterAnimationId(R.anim.show_from_top_in);
                    if (builder.created) {
                        throw new BuildException("Already created. rebuild a new one.");
                    } else {
                        builder.configuration.mExitAnimationId = R.anim.show_from_top_out;
                        // The guide is anchored to the top activity's content view, with
                        // auto-dismiss turned on below.
                        builder.setTargetView(topActivity.getWindow().getDecorView().findViewById(android.R.id.content));
                        builder.setAlpha(0);
                        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onShown() {
                                ReportUtil.recordClick(556);
                            }

                            @Override
                            public void onDismiss() {
                                currentGuide = null;
                                showing = false;
                                UIHandler.postDelayed(showNextTask, 1000L);
                            }
                        });
                        builder.addComponent(new FollowTopComponent(user));
                        builder.setAutoDismiss(true);
                        currentGuide = builder.createGuide();
                        currentGuide.show(topActivity, null);
                        // Hides the prompt after 5 s if the user has not acted on it.
                        UIHandler.postDelayed(dismissTask, 5000);
                    }
                } else {
                    // While the app is in the background the queue is emptied, so old prompts do
                    // not appear when it returns.
                    pendingUsers.clear();
                }
            }
        }
    };

    public static Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Resets showing even when no guide is current, so a later showNextTask can proceed.
            showing = false;
            if (currentGuide != null) {
                currentGuide.dismiss();
                currentGuide = null;
            }
        }
    };

    public static void enqueueFollowTip(NewUserInfo user) {
        NewUserInfoUtil.getInstance().getUserInfo(user.getUid(), new NewUserInfoUtil.OnGetUserInfoCallback() {
            @Override
            public void onUserInfoResult(boolean result, NewUserInfo newUserInfo, Object obj) {
                // Queues only a successful lookup that returned the requested uid and whose
                // getFriend() is zero or less; every other result is ignored.
                if (result && user.getUid() == newUserInfo.getUid() && newUserInfo.getFriend() <= 0) {
                    pendingUsers.put(newUserInfo.getUid(), newUserInfo);
                    // Posts only when this entry leaves exactly one user queued. Later entries are
                    // picked up by the posts chained from onDismiss, and re-queuing a waiting uid
                    // leaves the size unchanged.
                    if (pendingUsers.size() == 1) {
                        UIHandler.post(showNextTask);
                    }
                }
            }
        }, user);
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.kroom_layout_follow, null);
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (margin == null) {
            margin = new ViewGroup.MarginLayoutParams(-1, -2);
        } else {
            margin.width = -1;
        }
        view.setLayoutParams(margin);
        TextView tvFollow = view.findViewById(R.id.tvFollow);
        ImageView ivAvatar = (ImageView) LabelTextBinder.setTextAndFindView(R.string.each_focus, tvFollow, view, R.id.ivAvatar);
        ImageLoader.Holder.INSTANCE.loader.displayImage(user.avatar, ivAvatar);
        ((TextView) LabelTextBinder.setTextAndFindView(R.string.add_fan_1, (TextView) view.findViewById(R.id.tvDesc), view, R.id.tvUserName)).setText(user.getNick());
        // One listener serves both views; onClick tells them apart by view id.
        tvFollow.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The shared current guide is dismissed whichever view was tapped, and the id then picks
        // profile or subscribe.
        if (currentGuide != null) {
            currentGuide.dismiss();
            currentGuide = null;
        }
        int id = v.getId();
        if (id == R.id.ivAvatar) {
            UserSpaceActivity.start(v.getContext(), user.getUid());
        } else if (id == R.id.tvFollow) {
            NewFocusFansUtil.getInstance().subscribe(user.getUid(), 3103);
            ReportUtil.recordClick(557);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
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
        return 115;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }
}
