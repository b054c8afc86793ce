/*
 * Sends a batch accost request to a comma-separated list of user ids. On success it records each
 * target locally and may then play a one-shot gift animation in this activity. The static
 * sendAccost shows a progress dialog and posts the request. A successful result writes each target
 * into the in-memory recent set, a per-user disk cache and the IM local store, followed by a
 * session row. The caller's AccostListener hears the outcome, and a gift image URL is passed
 * through the giftUrl extra to a new instance, whose onCreate animates it and finishes.
 */
package com.quavovo.hsing.activity;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sq.AccostCache;
import com.sq.image.ImageLoader;
import com.sq.utils.ACache;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.fragment.AccostFailDialogFragment;
import com.quavovo.hsing.model.AccostToUserRes;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.File;
import java.util.HashMap;

public class AccostGitfActivity extends BasicActivity {


    /**
     * touids is split on commas. context is used for the dialogs, the session database and
     * launching the gift screen, and accostListener may be null.
     */
    public static void sendAccost(final Context context, final String touids, final AccostListener accostListener) {

        // The progress dialog is shown only when the context is a BasicActivity that reports
        // itself active; any other context still sends the request without it.
        if(context instanceof  BasicActivity && ((BasicActivity)context).isActive()){
            RcProgressDialog.show(context);
        }

        HashMap<String, Object> move = ApiUtils.newRequestParams("user.batchAccostToUser");
        move.put("touids", touids);

        HttpsUtils.request(move, new OnHttpsListener<BaseRes<AccostToUserRes>>() {
            @Override
            public void onResult(int code, BaseRes<AccostToUserRes> result, int id, Object extra) {
                final BaseRes res = (BaseRes) result;

                // Dismissed first on every result, success or not, so the dialog opened above does
                // not outlive the request; onFailure does the same.
                RcProgressDialog.dismiss();

                if (res.isSuccess() && res.response_data != null) {

                    RCToast.show(HSingApplication.getInstance(), R.string.accost_success);

                    // For touids "12,34" this yields "12" and "34", and the loop below runs once
                    // per id, so each target gets its own cache entries, message and session.
                    String[] uids = touids.split(",");

                    for(final String uid : uids) {
                        final int intUid = Utils.parseIntSafe(uid);

                        // Caps the in-memory recent set: once it holds more than 100 ids it is
                        // emptied before the next add, so it reaches at most 101 entries and then
                        // restarts from one.
                        if (AccostCache.recentIds.size() > 100) {
                            AccostCache.recentIds.clear();
                        }

                        AccostCache.recentIds.add(intUid);

                        // Records the accost on disk in a directory named after the current user's
                        // uid under accostPath, keyed by the target uid, so the record is scoped
                        // to the signed-in user.
                        ACache.get(new File(FileUtil.accostPath(),
                                String.valueOf(HSingApplication.getInstance().getUid())))
                                .put(String.valueOf(intUid), "1");

                        String content = ((AccostToUserRes) res.response_data).msg;
                        // Each target gets its own message built from the server-provided msg, so
                        // one message object is not shared across conversations.
                        final V2TIMMessage simpleMessage = V2TIMManager.getMessageManager().createTextMessage(content);

                        simpleMessage.setLocalCustomInt(1);

                        // Inserts the message only into local IM storage for the conversation with
                        // uid, with the current user's uid as sender.
                        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(simpleMessage, uid,
                                LabelTextBinder.newBuilder("").append(HSingApplication.getInstance().getUid()).toString(), new V2TIMValueCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                V2TIMMessage v2TIMMessage = (V2TIMMessage)o;
                                // The session row is written only after the local insert succeeds,
                                // so a failed insert leaves no session entry for that uid.
                                saveSessionItem();
                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            // Builds a session stamped with the current wall-clock time and the
                            // parsed target uid, whose body is the same server msg as the inserted
                            // message.
                            public void saveSessionItem() {
                                SessionItem sessionItem = new SessionItem();
                                sessionItem.mTime = System.currentTimeMillis();
                                sessionItem.uid = intUid;
                                sessionItem.mBody = ((AccostToUserRes) res.response_data).msg;
                                SessionDbHelper.getInstance(context).saveSession(sessionItem, 0);
                            }
                        });
                    }

                    // Reports success once, after the loop, without waiting for the asynchronous
                    // local inserts to finish.
                    if (accostListener != null) {
                        accostListener.onAccostResult(true);
                    }

                    // The gift screen opens only when the response carries a gift with a non-empty
                    // image URL, and that image is preloaded before the activity is started.
                    if (res.response_data != null && ((AccostToUserRes) res.response_data).gift != null) {
                        if (!TextUtils.isEmpty(((AccostToUserRes) res.response_data).gift.image)) {
                            ImageLoader.Holder.INSTANCE.loader.
                                    preloadImage(((AccostToUserRes) res.response_data).gift.image, null);

                            Intent intent = new Intent(context, AccostGitfActivity.class);
                            intent.putExtra("giftUrl", ((AccostToUserRes) res.response_data).gift.image);

                            ActivityUtil.startActivitySafely(context, intent);
                        }
                    }

                } else {
                    if (accostListener != null) {
                        accostListener.onAccostResult(false);
                    }

                    // Integer.valueOf(20002).equals(...) yields false for a null code instead of
                    // throwing during unboxing. Code 20002 in a result body opens the accost-fail
                    // dialog, like the 20002 branch in onFailure.
                    if (Integer.valueOf(20002).equals(res.response_status.code)) {

                        if(context instanceof BasicActivity && ((BasicActivity)context).isActive()) {
                            new AccostFailDialogFragment().show(((BasicActivity)context).getSupportFragmentManager(), "");
                        }

                    }
                }
            }

            @Override
            public void onFailure(int code, String desc, int id, Object extra) {
                RcProgressDialog.dismiss();
                if (accostListener != null) {
                    accostListener.onAccostResult(false);
                }

                // A request failure with code 20002 also records click event 902 before showing
                // the same fail dialog under the same active-activity check.
                if (code == 20002) {
                    ReportUtil.recordClick(902);
                    if(context instanceof BasicActivity && ((BasicActivity)context).isActive()) {
                        new AccostFailDialogFragment().show(((BasicActivity)context).getSupportFragmentManager(), "");
                    }

                }
            }
        }) ;
    }

    public ImageView giftView;

    /**
     * Shows the image from the giftUrl extra and animates it once, and the activity finishes
     * itself when the animation ends.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accost_gitf);

        giftView = (ImageView) findViewById(R.id.iv_accost_gift);
        // Kept invisible until the animation starts, so the image is not seen at its layout
        // position before the first frame.
        giftView.setVisibility(View.INVISIBLE);

        String giftUrl = getIntent().getStringExtra("giftUrl");

        ImageLoader.Holder.INSTANCE.loader.displayImage(giftUrl, giftView);

        // Posted so it runs after layout, when getTop and getBottom hold the real positions the
        // keyframes are built from.
        giftView.post(new Runnable() {
            @Override
            public void run() {

                // Over 2180 ms the view rises from getTop pixels below its place to its place by
                // 0.3 (654 ms) and holds until 0.7 (1526 ms). It then moves up by getBottom, which
                // puts its lower edge at the parent's top.
                PropertyValuesHolder keyframeHolder = PropertyValuesHolder.ofKeyframe(
                        View.TRANSLATION_Y, Keyframe.ofFloat(0.0f, giftView.getTop()),
                        Keyframe.ofFloat(0.3f, 0.0f),
                        Keyframe.ofFloat(0.7f, 0.0f),
                        Keyframe.ofFloat(1.0f, -giftView.getBottom()));

                // Scale X and Y share these keyframes: unchanged until 0.3, peaking at 1.4 times
                // at 0.5 (1090 ms), and back to 1 at 0.7, so the pulse happens while the view
                // holds still.
                PropertyValuesHolder keyframeHolderY = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_Y, Keyframe.ofFloat(0.0f, 1.0f),
                        Keyframe.ofFloat(0.3f, 1.0f),
                        Keyframe.ofFloat(0.5f, 1.4f),
                        Keyframe.ofFloat(0.7f, 1.0f),
                        Keyframe.ofFloat(1.0f, 1.0f));

                PropertyValuesHolder keyframeHolderX = PropertyValuesHolder.ofKeyframe(
                        View.SCALE_X, Keyframe.ofFloat(0.0f, 1.0f),
                        Keyframe.ofFloat(0.3f, 1.0f),
                        Keyframe.ofFloat(0.5f, 1.4f),
                        Keyframe.ofFloat(0.7f, 1.0f),
                        Keyframe.ofFloat(1.0f, 1.0f));


                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(giftView, keyframeHolderY, keyframeHolderX, keyframeHolder).
                        setDuration(2180);
                // Linear interpolation keeps keyframe fractions equal to fractions of elapsed
                // time, which the millisecond figures above rely on.
                anim.setInterpolator(new LinearInterpolator());
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        giftView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        giftView.setVisibility(View.INVISIBLE);
                        // The activity closes itself here once the animation has played.
                        finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                anim.start();
            }
        });
    }

    /**
     * Back is swallowed, so the only way this screen closes is the finish call in onAnimationEnd.
     */
    @Override
    public void onBackPressed() {
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Receives true after a successful response with data, and false for an unsuccessful result or
     * a request failure.
     */
    public interface AccostListener {
        void onAccostResult(boolean success);
    }
}
