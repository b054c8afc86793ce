/*
 * Draws and updates the view for a room game played in three steps. It shows a host seat, three
 * step labels, a countdown, and one progress bar plus level icon for each pair of seats laid over
 * a seat grid. inflateViews inflates the layout once and registers an item decoration on the
 * RecyclerView. The first time the decoration's i callback passes its guards, it builds the
 * per-pair overlays in the container and calls updateProgressViews. onStatusChanged then switches
 * step highlights, the countdown and the result image by status type. destroyViews removes what
 * inflateViews, the constructor and the decoration added. Most methods read shared state from the
 * KRoomCore singleton: hostUsers, seatUsers and charmMap.
 */
package com.km.kroom.game.internal;

import JNI.pack.KRoomJNI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.base.richmedia.span.RichImageSpan;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.entity.CharmInfo;
import com.km.kroom.entity.KConfessionResult;
import com.km.kroom.entity.MagicGiftInfo;
import com.km.kroom.game.HeartbeatCore;
import com.km.kroom.ui.HeartbeatPlayRes;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.SwoopAniView;
import com.km.kroom.ui.adapter.IHeartbeatSetsAdapter;
import com.km.kroom.ui.view.HeartbeatProgressView;
import com.km.live.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.anima.SvgaRes;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.LoadListener;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceDialogFragment;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RcDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class HeartbeatViewDelegate extends BaseGameTypeView<IHeartbeatSetsAdapter> implements IHeartbeatView, View.OnClickListener {
    /**
     * Pixel sizes converted from dp once, in the static block, when the class loads; they size and
     * place the overlays the item decoration adds.
     */
    public static final int itemGapLarge;
    public static final int itemGapSmall;
    public static final int progressHeight;
    public static final int progressDefaultWidth;
    public static final int seatIconSize;
    public static final int levelOffsetTop;
    public static final int countdownTopOffset;
    public static final int seatMarginStart;
    public static final int badgeSize;

    public View rootView;
    public TextView hostNameText;
    public TextView stepOneText;
    public View stepLine1;
    public TextView stepTwoText;
    public View stepLine2;
    public TextView stepThreeText;
    public ImageView closeButton;
    public ImageView gameDescButton;
    public TextView nextText;
    public LinearLayout countdownLayout;
    public TextView countdownText;
    public CircleImageView hostAvatar;
    public ImageOptions circleOptions;
    public SqSvgaImageView yinboAnim;
    public SqSvgaImageView avatarFrameAnim;
    public ImageView micStatusIcon;
    public SqSvgaImageView faceAnim;
    public RecyclerView recyclerView;
    public RecyclerView.ItemDecoration itemDecoration;
    public ImageView resultImage;
    /**
     * Holds one entry per seat pair, added in order by the decoration. Index i covers seats 2i and
     * 2i+1, matching the state list given to updateProgressViews.
     */
    public List<HeartbeatProgressView> progressViews;
    /**
     * Holds one level icon per seat pair, filled in the same order and at the same time as
     * progressViews.
     */
    public List<SqSvgaImageView> levelIcons;
    public ImageView seatIcon;
    /**
     * Set once by getAndSet in the decoration's i callback, so the overlays are created at most
     * once. destroyViews does not reset it.
     */
    public AtomicBoolean decorated;
    public SqSvgaImageView countdownAnim;
    public HeartbeatCore heartbeatCore;
    public RelativeLayout container;
    public HeartbeatPlayRes playRes;
    public GridLayoutManager gridLayoutManager;
    /**
     * At most one timer is kept. onStatusChanged and destroyViews cancel it and null it before
     * anything else touches it.
     */
    public CountDownTimer countdownTimer;
    public ImageOptions badgeOptions;

    static {
        itemGapLarge = ViewUtil.dp2px(8.0f);
        itemGapSmall = ViewUtil.dp2px(4.0f);
        progressHeight = ViewUtil.dp2px(15.0f);
        progressDefaultWidth = ViewUtil.dp2px(124.0f);
        seatIconSize = ViewUtil.dp2px(57.0f);
        levelOffsetTop = ViewUtil.dp2px(2.67f);
        countdownTopOffset = ViewUtil.dp2px(19.33f);
        seatMarginStart = ViewUtil.dp2px(13.0f);
        badgeSize = ViewUtil.dp2px(9.33f);
    }

    public HeartbeatViewDelegate(HeartbeatCore heartbeatCore, IKoomView koomView, FrameLayout parentLayout,
                                 IHeartbeatSetsAdapter adapter, RecyclerView recyclerView, RelativeLayout container) {
        // Two image option sets are built here. circleOptions turns on cross-fade with blur radius
        // 50 and is used when loading a face frame bitmap. badgeOptions is a badgeSize square used
        // for the host badge icon.
        super(koomView, parentLayout, adapter);

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.crossFade = true;
        builder.blurRadius = 50;
        circleOptions = new ImageOptions(builder);
        progressViews = new ArrayList<>();
        levelIcons = new ArrayList<>();
        decorated = new AtomicBoolean(false);

        ImageOptions.Builder builder2 = new ImageOptions.Builder();
        builder2.crossFade = true;
        builder2.width = builder2.height = badgeSize;
        badgeOptions = new ImageOptions(builder2);

        playRes = new HeartbeatPlayRes((BasicActivity) koomView.getActivity());
        this.heartbeatCore = heartbeatCore;
        this.recyclerView = recyclerView;
        this.container = container;
        // The cast requires the RecyclerView to already have a GridLayoutManager. Any other
        // manager type, or none, fails here with an exception.
        this.gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        // The result image spans the container width minus seatMarginStart on each side. It runs
        // from the container top down to the bottom edge of the RecyclerView, and stays GONE until
        // a status change shows it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        resultImage = new ImageView(container.getContext());
        resultImage.setScaleType(ImageView.ScaleType.FIT_XY);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, recyclerView.getId());
        params.setMarginStart(seatMarginStart);
        params.setMarginEnd(seatMarginStart);
        resultImage.setLayoutParams(params);
        resultImage.setVisibility(View.GONE);

        // The seat icon is built and centered here but is only added to the container later, by
        // the decoration's one-time overlay pass.
        seatIcon = new ImageView(container.getContext());
        ImageLoader.Holder.INSTANCE.loader.load(R.drawable.kroom_heartbeat_seat_icon, seatIcon);
        RelativeLayout.LayoutParams seatParams = new RelativeLayout.LayoutParams(seatIconSize, seatIconSize);
        seatParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        seatIcon.setLayoutParams(seatParams);
    }

    @Override
    public void addConfessionResults(List<KConfessionResult> results) {
        // Results are queued and playback started only while the play resource's job is active.
        // Otherwise the incoming list is dropped without being stored.
        HeartbeatPlayRes res = playRes;
        if (res.job.isActive()) {
            res.pendingResults.addAll(results);
            res.playNext();
        }
    }

    @Override
    public void destroyViews() {
        // rootView is null if inflateViews never ran, so it is only removed when present. The
        // other removals below are done regardless of whether the overlays were ever added.
        if (rootView != null) {
            parentLayout.removeView(rootView);
        }
        recyclerView.h0(itemDecoration);
        container.removeView(seatIcon);

        for (HeartbeatProgressView progressView : progressViews) {
            container.removeView(progressView);
        }

        for (SqSvgaImageView levelIcon : levelIcons) {
            container.removeView(levelIcon);
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        container.removeView(resultImage);
        adapter.destroy();
        // Clearing the playing flag and the pending queue stops queued confession results from
        // being played after the view is torn down.
        playRes.playing.set(false);
        playRes.pendingResults.clear();
    }

    @Override
    public void updateProgressViews(List<Integer> states) {
        // Each state entry stands for one seat pair: index i maps to seats 2i and 2i+1, and a
        // value of 1 means that pair is shown. Four entries cover seats 0 to 7.
        int seatCount = states.size();
        for (int i = 0; i < seatCount; i++) {
            int leftSeatIndex = i * 2;
            int rightSeatIndex = leftSeatIndex + 1;

            HeartbeatCore.StatusInfo status = heartbeatCore.status;
            float lv1 = status.loveLevel1;
            float lv2 = status.loveLevel2;
            float lv3 = status.loveLevel3;

            boolean confirmed = states.get(i) == 1;
            int totalCharm = 0;

            // Charm is only summed for a shown pair. A hidden pair keeps totalCharm at 0, and
            // getSeatCharm returns 0 for empty or out-of-range seats.
            if (confirmed) {
                int leftCharm = getSeatCharm(leftSeatIndex);
                int rightCharm = getSeatCharm(rightSeatIndex);
                totalCharm = leftCharm + rightCharm;
            }

            // The size checks skip pairs whose overlays the decoration has not created yet. A call
            // made before the first overlay pass therefore changes nothing.
            if (progressViews.size() > i) {
                HeartbeatProgressView progressView = progressViews.get(i);
                if (confirmed) {
                    progressView.setVisibility(View.VISIBLE);
                    float progress = 0;
                    // Charm maps piecewise onto the bar: 0 to 0.5 below level 1, 0.5 to 0.8
                    // between levels 1 and 2, 0.8 to almost 1 between levels 2 and 3, and full at
                    // level 3. For example, with levels 100, 500 and 1000, a charm of 300 gives
                    // 0.5 + 0.3*200/400 = 0.65, and 50 gives 0.25. If any level is not positive,
                    // progress stays 0.
                    if (lv1 > 0 && lv2 > 0 && lv3 > 0) {
                        if (totalCharm >= lv3) {
                            progress = 1.0f;
                        } else if (totalCharm > lv2) {
                            progress = 0.8f + 0.19999999f * (totalCharm - lv2) / (lv3 - lv2);
                        } else if (totalCharm > lv1) {
                            progress = 0.5f + 0.3f * (totalCharm - lv1) / (lv2 - lv1);
                        } else {
                            progress = 0.5f * totalCharm / lv1;
                        }
                    }
                    progressView.countView.setText(String.valueOf(totalCharm));
                    // Progress is clamped into the range 0.0001 to 1, so a zero or invalid result
                    // still passes a small positive value on.
                    if (progress <= 0) {
                        progress = 0.0001f;
                    } else if (progress >= 1.0f) {
                        progress = 1.0f;
                    }
                    ConstraintLayout.LayoutParams params = progressView.progressParams;
                    params.N = progress;
                    // Below 0.1 the second layout value rises linearly from 0.5 toward 1. For
                    // example, progress 0.05 gives 0.5 + 0.25 = 0.75; from 0.1 upward it is fixed
                    // at 1.0.
                    if (progress < 0.1) {
                        params.O = 0.5f + progress * 5;
                    } else {
                        params.O = 1.0f;
                    }
                    progressView.progressBar.setLayoutParams(params);
                    // Both seats of a shown pair are refreshed so their cells reflect the new
                    // charm.
                    adapter.refreshSeat(leftSeatIndex);
                    adapter.refreshSeat(rightSeatIndex);
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }

            if (levelIcons.size() > i) {
                SqSvgaImageView iconView = levelIcons.get(i);
                if (confirmed) {
                    iconView.setVisibility(View.VISIBLE);
                    // Level thresholds use >= while the bar uses >, so at exactly level 2 the icon
                    // shows level 2 and the bar sits at exactly 0.8. A charm below level 1 selects
                    // the level 0 asset.
                    int lv = 0;
                    HeartbeatCore.StatusInfo info = heartbeatCore.status;
                    if (totalCharm >= info.loveLevel3) {
                        lv = 3;
                    } else if (totalCharm >= info.loveLevel2) {
                        lv = 2;
                    } else if (totalCharm >= info.loveLevel1) {
                        lv = 1;
                    }
                    iconView.setFromAssets(getLevelSvgaPath(lv));
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onGameStart(List<Integer> confirmedUids) {
        // Seats are only refreshed here when the current status type is 1.
        if (heartbeatCore.status.type == 1) {
            adapter.refreshAll();
        }
    }

    @Override
    public void updateHost(List<KRoomUserInfo> hostSeats) {
        // With no host, the seat falls back to a placeholder avatar, a dimmer border, the default
        // seat label and no badge. The voice wave and mic icon are hidden, and the frame and face
        // animations are cleared.
        if (hostSeats.isEmpty()) {
            ImageLoader.Holder.INSTANCE.loader.load(R.drawable.room_host, hostAvatar);
            hostAvatar.setBorderColor(HSingApplication.getColorRes(R.color.pure_white_30));
            hostNameText.setText(HSingApplication.getStringRes(R.string.host_seat));
            hostNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            yinboAnim.setVisibility(View.INVISIBLE);
            micStatusIcon.setVisibility(View.GONE);
            updateAvatarFrame();
            hideFaceAnim();
        } else {
            // Only the first host in the list is shown.
            KRoomUserInfo host = hostSeats.get(0);
            hostNameText.setText(host.getName());
            hostAvatar.setBorderColor(HSingApplication.getColorRes(R.color.pure_white));
            ImageLoader.Holder.INSTANCE.loader.load(host.getPropers().getAvatar(), hostAvatar);

            Integer drawableId;
            if (host.isOwner()) {
                drawableId = R.drawable.houseowner;
            } else {
                drawableId = R.drawable.room_admin;
            }

            // The badge loads asynchronously, so by the time it is ready the host may have
            // changed. The callback reads hostUsers again and only applies the badge if the first
            // host still has the same uid.
            ImageLoader.Holder.INSTANCE.loader.loadDrawable(drawableId, badgeOptions, new LoadListener() {
                @Override
                public void onResourceReady(@NonNull Object resource) {
                    Drawable drawable = (Drawable) resource;
                    // 如果上麦的还是同一个人才显示
                    Iterator<KRoomUserInfo> iterator = KRoomCore.getInstance().hostUsers.iterator();
                    if (iterator.hasNext() && iterator.next().getUid() == host.getUid()) {
                        hostNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
            });

            // An admin mute takes priority and shows the ban icon. A self mute shows the
            // closed-mic icon, and otherwise the icon is hidden.
            int micStatus = host.getPropers().getMicMuteOp();
            if (host.getPropers().mic_mute_op_admin == 1) {
                micStatusIcon.setVisibility(View.VISIBLE);
                micStatusIcon.setImageResource(R.drawable.mike_ban);
            } else if (micStatus == 1) {
                micStatusIcon.setVisibility(View.VISIBLE);
                micStatusIcon.setImageResource(R.drawable.mike_close);
            } else {
                micStatusIcon.setVisibility(View.GONE);
            }

            updateAvatarFrame();
        }
    }

    @Override
    public void updateAdminIcons(int role) {
        // Both the close button and the next-step button are shown only when KRoomUserInfo.isAdmin
        // accepts the role.
        closeButton.setVisibility(KRoomUserInfo.isAdmin(role) ? View.VISIBLE : View.GONE);
        nextText.setVisibility(KRoomUserInfo.isAdmin(role) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVolumeChanged(IRtcEngineEventHandler.AudioVolumeInfo speaker) {
        // A null speaker hides the voice wave. Otherwise only a speaker whose uid matches the
        // first host is considered, and other speakers leave the wave unchanged.
        if (speaker == null) {
            yinboAnim.setVisibility(View.INVISIBLE);
            yinboAnim.d();
        } else {
            Iterator<KRoomUserInfo> iterator = KRoomCore.getInstance().hostUsers.iterator();
            if (iterator.hasNext()) {
                KRoomUserInfo item = iterator.next();
                if (item.getUid() == speaker.uid) {
                    // A volume of 28 or more shows the wave. The asset is only set and started
                    // when the wave was not already visible, so repeated loud callbacks do not
                    // restart it. Sex value 1 picks one asset and any other value picks the other.
                    if (speaker.volume >= 28) {
                        if (yinboAnim.getVisibility() != View.VISIBLE) {
                            yinboAnim.setVisibility(View.VISIBLE);
                            yinboAnim.setFromAssets(item.getPropers().getSex() == 1 ? "svga/yinbo/hongyinbo.svga"
                                    : "svga/yinbo/baiyinbo.svga");
                            yinboAnim.e();
                        }
                    } else {
                        yinboAnim.d();
                        yinboAnim.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onStatusChanged(HeartbeatCore.StatusInfo status) {
        // Seats are refreshed and any running countdown is cancelled on every status change, so
        // only the timer created for status 2 ever runs.
        adapter.refreshAll();

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        // Type 0 and type 4 both highlight step one and hide the countdown, the result image and
        // all pair overlays. Only the label on the next button differs: next step for 0, reopen
        // for 4.
        switch (status.type) {
            case 0:
            case 4:
                stepOneText.setSelected(true);
                stepTwoText.setSelected(false);
                stepThreeText.setSelected(false);

                countdownLayout.setVisibility(View.GONE);
                resultImage.setVisibility(View.GONE);

                for (HeartbeatProgressView progressView : progressViews) {
                    progressView.setVisibility(View.GONE);
                }

                for (SqSvgaImageView levelIcon : levelIcons) {
                    levelIcon.setVisibility(View.GONE);
                }

                nextText.setText(HSingApplication.getStringRes(status.type != 4 ? R.string.kroom_next_step : R.string.reopen));
                break;
            case 1:
                stepOneText.setSelected(false);
                stepTwoText.setSelected(true);
                stepThreeText.setSelected(false);

                SystemClock.elapsedRealtime();
                countdownLayout.setVisibility(View.GONE);
                // The selected state of the result image works as a flag. It marks that a type 1
                // round happened, so the next type 2 or type 3 shows the fail or success image
                // exactly once and clears the flag.
                resultImage.setSelected(true);
                break;
            case 2:
                countdownLayout.setVisibility(View.VISIBLE);

                for (HeartbeatProgressView progressView : progressViews) {
                    progressView.setVisibility(View.GONE);
                }

                for (SqSvgaImageView levelIcon : levelIcons) {
                    levelIcon.setVisibility(View.GONE);
                }

                if (resultImage.isSelected()) {
                    resultImage.setVisibility(View.VISIBLE);
                    ImageLoader.Holder.INSTANCE.loader.load(R.drawable.kroom_heartbeat_fail, resultImage);
                    resultImage.setSelected(false);
                    // Any earlier hide is cancelled before a new one is posted, so the result
                    // image always stays visible for a full 5000 ms after the latest show.
                    resultImage.removeCallbacks(hideSeatRunnable);
                    resultImage.postDelayed(hideSeatRunnable, 5000);
                }

                countdownText.setText(String.valueOf(60));
                // The countdown runs 60 seconds, ticking every second. Each tick shows whole
                // seconds left by integer division, so 59 900 ms shows 59, and onFinish writes 0.
                countdownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countdownText.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        countdownText.setText("0");
                    }
                };
                countdownTimer.start();
                nextText.setText(HSingApplication.getStringRes(R.string.reopen));
                break;
            case 3:
                countdownLayout.setVisibility(View.GONE);
                stepOneText.setSelected(false);
                stepTwoText.setSelected(false);
                stepThreeText.setSelected(true);

                // Status 3 highlights step three and shows the success image, but only when a type
                // 1 round set the flag.
                if (resultImage.isSelected()) {
                    resultImage.setVisibility(View.VISIBLE);
                    ImageLoader.Holder.INSTANCE.loader.load(R.drawable.kroom_heartbeat_success, resultImage);
                    resultImage.setSelected(false);
                    resultImage.removeCallbacks(hideSeatRunnable);
                    resultImage.postDelayed(hideSeatRunnable, 5000);
                }
                break;
            default:
                // Unknown types only hide the countdown and the result image; step highlights and
                // overlays keep their previous state.
                countdownLayout.setVisibility(View.GONE);
                resultImage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAvatarFrameRefresh() {
        updateAvatarFrame();
    }

    @Override
    public void playFaceAnim(int sender, Face face, int idx) {
        if (face != null) {
            try {
                // The URL at idx is used when idx is in range, otherwise the first URL is used. An
                // empty URL or an empty list plays nothing.
                if (face.actionUrls != null && !face.actionUrls.isEmpty()) {
                    String faceUrl = face.actionUrls.get(0);
                    if (idx < face.actionUrls.size()) {
                        faceUrl = face.actionUrls.get(idx);
                    }

                    if (TextUtils.isEmpty(faceUrl)) {
                        return;
                    }

                    KRoomCore roomCore = KRoomCore.getInstance();
                    // The loop returns at the first host whose uid differs from the sender and
                    // breaks after playing for a matching one. In effect only the first host in
                    // hostUsers is checked.
                    for (KRoomUserInfo userInfo : roomCore.hostUsers) {
                        if (userInfo.getUid() != sender) {
                            return;
                        }

                        hideFaceAnim();
                        faceAnim.setVisibility(View.VISIBLE);
                        faceAnim.setCallback(new SVGACallback() {
                            @Override
                            public void a() {
                                // When this callback method runs and the face has delayEnabled, a
                                // still frame is loaded and posted to chat. Otherwise the face
                                // animation is just hidden.
                                if (face.delayEnabled) {
                                    String faceName = FaceManager.getFaceFrameUrl(face.name, face.filter, idx);
                                    // The frame loads with circleOptions. hideFaceRunnable is
                                    // scheduled 1500 ms after the load starts and again after the
                                    // bitmap is ready.
                                    ImageLoader.Holder.INSTANCE.loader.loadBitmap(faceName, faceAnim, circleOptions, new LoadListener() {
                                        @Override
                                        public void onLoadStarted() {
                                            faceAnim.postDelayed(hideFaceRunnable, 1500);
                                        }

                                        @Override
                                        public void onResourceReady(@NonNull @NotNull Object resource) {
                                            Bitmap bitmap = (Bitmap) resource;
                                            faceAnim.postDelayed(hideFaceRunnable, 1500);
                                            // The loaded bitmap is copied as mutable and wrapped
                                            // in a drawable of emojiSize by emojiSize. An image
                                            // span covering the whole face name text then turns it
                                            // into a chat message of type 13 from the host.
                                            Bitmap bitmap2 = bitmap.copy(bitmap.getConfig(), true);
                                            BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap2);
                                            bitmapDrawable.setBounds(0, 0,
                                                    ViewUtil.emojiSize,
                                                    ViewUtil.emojiSize);
                                            SpannableString ss = SpannableString.valueOf(faceName);
                                            RichImageSpan span = new RichImageSpan(bitmapDrawable);
                                            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            MsgItem msgItem = new MsgItem(userInfo, null, ss, 13);
                                            KRoomCore.getInstance().addChatMessage(msgItem, false, true);
                                        }
                                    });
                                } else {
                                    hideFaceAnim();
                                }
                            }

                            @Override
                            public void f(int i, double v) {

                            }

                            @Override
                            public void g() {

                            }

                            @Override
                            public void onPause() {
                                hideFaceAnim();
                            }
                        });
                        FaceManager.playFace(faceAnim, face, faceUrl);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void playGiftAnim(GiftBean bean) {
        SwoopAniView swoopAniView = koomView.getSwoopAniView();
        // No swoop view means the gift animation is skipped.
        if (swoopAniView == null) {
            return;
        }

        int iconHeight = hostAvatar.getMeasuredHeight();
        int iconWidth = hostAvatar.getMeasuredWidth();
        int[] location = new int[2];
        hostAvatar.getLocationOnScreen(location);
        // The avatar must be measured and at a positive screen position before playing from its
        // location and width. Otherwise a one-shot layout listener waits for the next layout pass,
        // removes itself first so it cannot fire twice, and then retries the whole method.
        if (iconWidth > 0 && iconHeight > 0 && location[0] > 0 && location[1] > 0) {
            swoopAniView.play(bean.getUrl(), location[0], location[1], iconWidth);
        } else {
            hostAvatar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    hostAvatar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    playGiftAnim(bean);
                }
            });
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Returns 0 when the index is past the seat array, the seat is empty, or charmMap has no entry
     * for the seat's uid.
     */
    public final int getSeatCharm(int idx) {
        KRoomCore roomCore = KRoomCore.getInstance();
        KRoomUserInfo[] seatUsers = roomCore.seatUsers;
        if (seatUsers.length > idx) {
            KRoomUserInfo info = seatUsers[idx];
            if (info != null) {
                CharmInfo charmInfo = roomCore.charmMap.get(info.getUid());
                if (charmInfo != null) {
                    return charmInfo.charm;
                }
            }
        }
        return 0;
    }

    /**
     * Levels 1 to 3 map to their own asset, and any other value, including 0 and negatives, maps
     * to the level 0 asset.
     */
    public String getLevelSvgaPath(int lv) {
        switch (lv) {
            case 1:
                return "svga/kroom/heartbeat_lv_1.svga";
            case 2:
                return "svga/kroom/heartbeat_lv_2.svga";
            case 3:
                return "svga/kroom/heartbeat_lv_3.svga";
            default:
                return "svga/kroom/heartbeat_lv_0.svga";
        }
    }

    /**
     * The frame comes from a magic gift while it has an SVGA URL and its client expiry is still
     * later than elapsedRealtime. Otherwise it comes from the host's avatarFrame property. If
     * neither applies, or there is no host, the frame is cleared, stopped and hidden.
     */
    public void updateAvatarFrame() {
        KRoomCore roomCore = KRoomCore.getInstance();
        Iterator<KRoomUserInfo> iterator = roomCore.hostUsers.iterator();
        if (iterator.hasNext()) {
            KRoomUserInfo item = iterator.next();
            MagicGiftInfo gift = roomCore.getMagicGiftInfo(item.getUid());
            String avatarFrame = item.getPropers().avatarFrame;
            boolean canPlay = gift != null && gift.gift != null && !TextUtils.isEmpty(gift.gift.getSvga_url()) && gift.expire_date_client - SystemClock.elapsedRealtime() > 0;
            if (canPlay) {
                SvgaRes.INSTANCE.display(avatarFrameAnim, gift.gift.getSvga_url(), null);
            } else if (TextUtils.isEmpty(avatarFrame)) {
                SvgaRes.INSTANCE.clear(avatarFrameAnim);
                avatarFrameAnim.d();
                avatarFrameAnim.setVisibility(View.GONE);
            } else {
                SvgaRes.INSTANCE.display(avatarFrameAnim, avatarFrame, null);
            }
        } else {
            SvgaRes.INSTANCE.clear(avatarFrameAnim);
            avatarFrameAnim.d();
            avatarFrameAnim.setVisibility(View.GONE);
        }
    }

    // 表情隐藏
    public void hideFaceAnim() {
        // Any pending load into the view and any scheduled hide are cancelled, and the callback is
        // detached. This keeps an earlier face's load or callback from acting on the view after it
        // is reset.
        ImageLoader.Holder.INSTANCE.loader.clearView(faceAnim);
        faceAnim.removeCallbacks(hideFaceRunnable);
        faceAnim.setCallback(null);
        faceAnim.clearAnimation();
        SVGAImageView svgaView = faceAnim;
        svgaView.h(svgaView.d);
        faceAnim.setImageDrawable(null);
        faceAnim.setVisibility(View.GONE);
    }

    /**
     * Posted by onStatusChanged with a 5000 ms delay to hide the result image again.
     */
    public Runnable hideSeatRunnable = new Runnable() {
        @Override
        public void run() {
            resultImage.setVisibility(View.GONE);
        }
    };
    /**
     * Hides the face animation, then reposts the face dialog's enable task when that dialog and
     * its handler exist. Removing the task first keeps at most one copy queued.
     */
    public Runnable hideFaceRunnable = new Runnable() {
        @Override
        public void run() {
            hideFaceAnim();
            FaceDialogFragment faceDialogFragment = KRoomPresenter.getInstance().faceDialog;
            if (faceDialogFragment != null) {
                Handler handler = faceDialogFragment.handler;
                if (handler != null) {
                    handler.removeCallbacks(faceDialogFragment.enableFaceTask);
                    faceDialogFragment.handler.post(faceDialogFragment.enableFaceTask);
                }
            }
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click tracking call after the switch runs for every click, including ids that match
        // no case.
        switch (v.getId()) {
            case R.id.ivAvatar:
                try {
                    KRoomCore roomCore = KRoomCore.getInstance();
                    List<KRoomUserInfo> hostSeat = roomCore.hostUsers;
                    // An empty host seat lets users allowed by canHandle click seat 0, and shows a
                    // not-admin toast to everyone else. An occupied seat opens the first host's
                    // user card.
                    if (hostSeat.isEmpty()) {
                        if (!roomCore.getSelfInfo().canHandle()) {
                            koomView.showToast(HSingApplication.getStringRes(R.string.not_admin_tip));
                        } else {
                            koomView.onSeatClick(0, true);
                        }
                    } else {
                        KRoomPresenter.getInstance().showUserCard(hostSeat.get(0).getUid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivClose:
                KRoomPresenter.getInstance().closeGame(false);
                break;
            case R.id.ivGameDesc:
                Bundle args = new Bundle();
                args.putString("base_webview_url", Constants.HEARTBEAT_GAME_DESC_URL);
                args.putFloat("height_width_ration", 1.24f);
                KRoomPresenter.getInstance().showWebDialog(args);
                break;
            case R.id.tvNext:
                // The next step asks for confirmation at status 0 and at status 3; other statuses
                // call the native next step directly. Cancelling the dialog does nothing.
                int type = heartbeatCore.status.type;
                int tipResId = 0;
                if (type == 0) {
                    tipResId = R.string.enter_heartbeat_select;
                } else if (type == 3) {
                    tipResId = R.string.end_confession;
                }
                if (tipResId != 0) {
                    KRoomPresenter.getInstance().showConfirmDialog(HSingApplication.getStringRes(tipResId), new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(RcDialog dialog, int which) {
                                    KRoomJNI.heartbeatDatingNext();
                                }
                            },
                            new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onClick(RcDialog dialog, int which) {

                                }
                            });
                } else {
                    KRoomJNI.heartbeatDatingNext();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void inflateViews() {
        // The layout is only inflated once; later calls skip straight to onGameViewShown.
        if (rootView == null) {
            rootView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.kroom_layout_heartbeat, parentLayout, false);
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch down left of the step one label but outside the avatar bounds,
                    // including its translation, opens the first host's user popup and is consumed
                    // even with no host. Touches on the avatar return false so its own click
                    // listener still gets them.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() < stepOneText.getLeft()) {
                        float x = event.getX();
                        float y = event.getY();
                        float tx = hostAvatar.getTranslationX();
                        float ty = hostAvatar.getTranslationY();
                        boolean hitAvatar = x >= hostAvatar.getLeft() + tx && x <= hostAvatar.getRight() + tx && y >= hostAvatar.getTop() + ty && y <= hostAvatar.getBottom() + ty;
                        if (!hitAvatar) {
                            KRoomCore roomCore = KRoomCore.getInstance();
                            for (KRoomUserInfo item : roomCore.hostUsers) {
                                koomView.showUserPopup(hostAvatar, item.getUid());
                                break;
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
            parentLayout.addView(rootView);

            // The host seat starts with the same placeholder state that updateHost uses for an
            // empty host list.
            hostAvatar = rootView.findViewById(R.id.ivAvatar);
            ImageLoader.Holder.INSTANCE.loader.load(R.drawable.room_host, hostAvatar);
            hostAvatar.setBorderColor(HSingApplication.getColorRes(R.color.pure_white_30));
            hostAvatar.setOnClickListener(this);

            hostNameText = rootView.findViewById(R.id.tvName);
            hostNameText.setText(HSingApplication.getStringRes(R.string.host_seat));

            stepOneText = rootView.findViewById(R.id.tvStep1);
            stepOneText.setText(HSingApplication.getStringRes(R.string.kroom_guest_introduction));
            stepOneText.setSelected(true);

            stepLine1 = rootView.findViewById(R.id.line1);
            BGUtil.Companion bgUtil = BGUtil.Companion;
            bgUtil.create(stepLine1).solidBackground(HSingApplication.getColorRes(R.color.pure_white_30), ViewUtil.dp2px(1.67f), 0, 0);
            stepTwoText = rootView.findViewById(R.id.tvStep2);
            stepTwoText.setText(HSingApplication.getStringRes(R.string.kroom_heartbeat_choice));

            stepLine2 = rootView.findViewById(R.id.line2);
            bgUtil.create(stepLine2).solidBackground(HSingApplication.getColorRes(R.color.pure_white_30), ViewUtil.dp2px(1.67f), 0, 0);
            stepThreeText = rootView.findViewById(R.id.tvStep3);
            stepThreeText.setText(HSingApplication.getStringRes(R.string.kroom_confession_blessing));

            closeButton = rootView.findViewById(R.id.ivClose);
            closeButton.setOnClickListener(this);

            Barrier barrier = rootView.findViewById(R.id.barrier);

            gameDescButton = rootView.findViewById(R.id.ivGameDesc);
            gameDescButton.setOnClickListener(this);

            nextText = rootView.findViewById(R.id.tvNext);
            nextText.setText(HSingApplication.getStringRes(R.string.kroom_next_step));
            nextText.setOnClickListener(this);
            bgUtil.create(nextText).solidBackground(HSingApplication.getColorRes(R.color.pure_white_10), ViewUtil.dp2px(10.0f), 0, 0);

            countdownLayout = rootView.findViewById(R.id.llCountdown2);
            // The countdown background is a left-to-right gradient built with countdownTopOffset
            // passed in as one of its values.
            bgUtil.create(countdownLayout).buildBackground(new int[]{Color.parseColor("#A305B1"), Color.parseColor("#E128DE")}, GradientDrawable.Orientation.LEFT_RIGHT,
                    0, countdownTopOffset, 0, 0);
            countdownAnim = rootView.findViewById(R.id.svgaCountdown2);
            countdownAnim.setFromAssets("svga/kroom/heartbeat_countdown.svga");
            countdownText = rootView.findViewById(R.id.tvCountdown2);

            LinearLayout countdown2Layout = rootView.findViewById(R.id.llCountdown3);
            SqSvgaImageView countdown2Anim = rootView.findViewById(R.id.svgaCountdown3);
            TextView countdown2Text = rootView.findViewById(R.id.tvCountdown3);

            yinboAnim = rootView.findViewById(R.id.svgaYinbo);
            avatarFrameAnim = rootView.findViewById(R.id.aminUserAvater);
            micStatusIcon = rootView.findViewById(R.id.ivMicStatu);
            faceAnim = rootView.findViewById(R.id.svgaFace);

            // The decoration does nothing unless gridLayoutManager.Y equals 4 and K returns a real
            // position. Positions 1 and 5 and positions 2 and 6 get itemGapLarge on their shared
            // side and minus itemGapSmall on the other. Positions 0, 4, 3 and 7 get itemGapSmall
            // on their inner side. In right-to-left layouts every left and right value is swapped,
            // and positions from 8 up get no offsets.
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void g(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
                    if (gridLayoutManager.Y != 4) {
                        return;
                    }
                    int position = parent.K(view);
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (Utils.isRtl()) {
                        // 调换左右
                        if (position == 1 || position == 5) {
                            outRect.left = itemGapLarge;
                            outRect.right = -itemGapSmall;
                        } else if (position == 2 || position == 6) {
                            outRect.right = itemGapLarge;
                            outRect.left = -itemGapSmall;
                        } else if (position == 0 || position == 4) {
                            outRect.left = itemGapSmall;
                        } else if (position == 3 || position == 7) {
                            outRect.right = itemGapSmall;
                        }
                    } else {
                        if (position == 1 || position == 5) {
                            outRect.right = itemGapLarge;
                            outRect.left = -itemGapSmall;
                        } else if (position == 2 || position == 6) {
                            outRect.left = itemGapLarge;
                            outRect.right = -itemGapSmall;
                        } else if (position == 0 || position == 4) {
                            outRect.right = itemGapSmall;
                        } else if (position == 3 || position == 7) {
                            outRect.left = itemGapSmall;
                        }
                    }
                }

                @Override
                public void k(@NonNull @NotNull Canvas c, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
                    j();
                }

                @Override
                public void i(@NonNull @NotNull Canvas c, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
                    h();
                    // The overlays are built only when the container has exactly one child, Y
                    // equals 4, and decorated was still false. Because getAndSet flips the flag,
                    // this block runs at most once.
                    if (container.getChildCount() != 1 || gridLayoutManager.Y != 4 || decorated.getAndSet(true)) {
                        return;
                    }

                    boolean reverse = Utils.isRtl();
                    int itemCount = parent.getChildCount();
                    int parentTop = parent.getTop();
                    int paddingTop = parent.getPaddingTop();

                    int[] location = new int[2];
                    container.getLocationInWindow(location);
                    // All x values below are window coordinates made relative to the container's
                    // left edge, so the overlays line up with seat avatars inside the container.
                    int containerLeft = location[0];

                    // Children i-1 and i form one pair. Eight children give i = 1, 3, 5 and 7, so
                    // four pairs, each with one bar and one icon. An odd last child is left
                    // without an overlay.
                    for (int i = 1; i < itemCount; i += 2) {
                        int anchorAvatarLeft = 0;
                        int leftProgressX = 0;
                        int leftProgressY = 0;
                        int leftProgressWidth = 0;

                        View anchorView = parent.getChildAt(i - 1);
                        View countView = anchorView.findViewById(R.id.tvCounterCount);

                        View anchorAvatar = anchorView.findViewById(R.id.briv_user_avater);
                        if (anchorAvatar != null) {
                            anchorAvatar.getLocationInWindow(location);
                            anchorAvatarLeft = location[0];
                            // In left-to-right layouts the bar starts at the left avatar's left
                            // edge. For example, avatar left 120 and container left 20 give a
                            // start margin of 100. In right-to-left layouts the avatar's right
                            // edge is measured from the container's right edge instead.
                            leftProgressX = (reverse ? anchorAvatar.getMeasuredWidth() + anchorAvatarLeft : anchorAvatarLeft) - containerLeft;
                            if (reverse) {
                                leftProgressX = container.getMeasuredWidth() - leftProgressX;
                            }

                            // This value is an x position rather than a width: the left avatar's
                            // right edge in left-to-right, or its left edge in right-to-left. It
                            // is later moved toward the second avatar to place the level icon.
                            if (reverse) {
                                leftProgressWidth = location[0];
                            } else {
                                leftProgressWidth = location[0] + anchorAvatar.getMeasuredWidth();
                            }
                            leftProgressY = parentTop + paddingTop + anchorAvatar.getTop() + anchorView.getTop();
                        }

                        View anchorView2 = parent.getChildAt(i);
                        View countView2 = anchorView2.findViewById(R.id.tvCounterCount);

                        int progressWidth = progressDefaultWidth;
                        View anchorAvatar2 = anchorView2.findViewById(R.id.briv_user_avater);
                        if (anchorAvatar2 != null) {
                            anchorAvatar2.getLocationInWindow(location);
                            // The bar runs from the first avatar's left edge to the second
                            // avatar's right edge. For example, lefts of 120 and 300 with width 60
                            // give 180 + 60 = 240.
                            int rightProgressX = location[0] - anchorAvatarLeft;
                            progressWidth = anchorAvatar2.getMeasuredWidth() + rightProgressX;

                            // 等级图标位于两个头像之间
                            if (reverse) {
                                // In right-to-left layouts the icon x moves to the midpoint of the
                                // gap between the two avatars. For example, edge 300 and a second
                                // avatar at 180 with width 60 leave a gap of 60, giving 300 - 30 =
                                // 270.
                                leftProgressWidth -= (leftProgressWidth - location[0] - anchorAvatar2.getMeasuredWidth()) / 2;
                            } else {
                                leftProgressWidth = LabelTextBinder.centeredOffset(location[0], leftProgressWidth, 2, leftProgressWidth);
                            }
                        }
                        // A negative width, which happens when the second avatar lies before the
                        // first, falls back to progressDefaultWidth.
                        if (progressWidth < 0) {
                            progressWidth = progressDefaultWidth;
                        }

                        // 进度
                        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(progressWidth, progressHeight);
                        progressParams.setMarginStart(leftProgressX);
                        if (countView != null) {
                            // The bar's top is the count view's top converted into container
                            // coordinates by adding the item's top, the list padding and the
                            // list's top.
                            progressParams.topMargin = parentTop + paddingTop + countView.getTop() + anchorView.getTop();
                        }
                        HeartbeatProgressView heartbeatProgressView = new HeartbeatProgressView(container.getContext());
                        heartbeatProgressView.setVisibility(View.GONE);
                        heartbeatProgressView.setLayoutParams(progressParams);
                        progressViews.add(heartbeatProgressView);
                        container.addView(heartbeatProgressView);

                        // icon
                        SqSvgaImageView levelIcon = new SqSvgaImageView(container.getContext());
                        levelIcon.setVisibility(View.GONE);
                        levelIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        levelIcon.setFromAssets(getLevelSvgaPath(new Random().nextInt(4)));
                        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(seatIconSize, seatIconSize);
                        if (reverse) {
                            // The icon is centered horizontally on the computed x, minus half of
                            // seatIconSize. In right-to-left layouts the margin is measured from
                            // the container's right edge.
                            iconParams.setMarginStart(container.getMeasuredWidth() - (seatIconSize / 2 + (leftProgressWidth - containerLeft)));
                        } else {
                            iconParams.setMarginStart(leftProgressWidth - containerLeft - seatIconSize / 2);
                        }
                        // The icon's top sits levelOffsetTop above the first avatar's top.
                        iconParams.topMargin = leftProgressY - levelOffsetTop;
                        levelIcon.setLayoutParams(iconParams);
                        levelIcons.add(levelIcon);
                        container.addView(levelIcon);
                    }

                    // The seat icon and result image are added after the bars and icons, so they
                    // sit on top of them in the container.
                    container.addView(seatIcon);
                    container.addView(resultImage);

                    // Applies the current confirmed state straight away, since before this point
                    // updateProgressViews had no overlays to update.
                    updateProgressViews(heartbeatCore.confirmedUids);
                }
            };
            recyclerView.g(itemDecoration);

            KRoomUserInfo selfInfo = KRoomCore.getInstance().getSelfInfo();
            // Admin controls are set from the current user's role when that user is known;
            // otherwise they keep their layout defaults.
            if (null != selfInfo) {
                updateAdminIcons(selfInfo.getRole());
            }
        }
        // Called on every inflateViews call, including repeat calls that inflate nothing.
        koomView.onGameViewShown();
    }
}
