/*
 * Shows a bottom-sheet card for one karaoke-room user and turns taps on it into room actions.
 * onResume reads the target uid from the arguments. It then starts a received-gift request, a
 * scanning-light animation and a user-info lookup, and calls bindUserInfo with cached data and
 * again when fresh data arrives. bindUserInfo merges the room's mic-seat state into the user
 * object and picks which action buttons to show from the viewer's own role. onClick reads the
 * shared currentUser field and sends mic, mute, role, kick and follow requests through KRoomJNI.
 * Follow results come back as EventBus events 3103 and 3203, which update the follow button.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.km.base.ait.AitUser;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.entity.UserTitleInfo;
import com.km.kroom.game.HeartbeatCore;
import com.km.kroom.game.IGame;
import com.km.kroom.ui.adapter.UserTitleAdapter;
import com.km.live.R;
import com.opensource.svgaplayer.SVGACallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.anima.SvgaRes;
import com.sq.compat.UICompat;
import com.sq.cp.ui.activity.CPCaveActivity;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.GiftListActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ReceieceGiftItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One click listener serves every tappable view on the card and dispatches on view id. The
 * EventBus subscriber interface receives the follow and unfollow results.
 */
public class UserInfoCradFragment extends BaseBottomDialogFrament implements View.OnClickListener, EventBus.EventSubscriber {
    /**
     * Fallback for the "uid" argument when the bundle lacks that key, so a missing key gives uid
     * 0.
     */
    public static final int defaultInt = 0;
    /**
     * Supplied by the host and called after the card has been dismissed, for the @-mention and
     * send-gift buttons.
     */
    public OnUserInfoCradListener listener;
    public View bottomActionView;
    public ImageView reportView;
    /**
     * The user being shown. It starts as a bare object holding only the uid, is replaced by cached
     * and then fetched info, and every click handler reads it.
     */
    public NewUserInfo currentUser;
    public TextView followText, atText, micActionText, micStatusText, managementText, blockadeText, kickOutText;
    public FrameLayout micLayout, micStatusLayout, managementLayout, blockadeLayout, kickOutLayout;
    public TextView userIdText;
    public TextView sexText;
    public TextView distanceText;
    public View actionGroup;
    public TextView nameText;
    public TextView signText;
    public TextView sendGiftText;
    public GiftSenderView avatarView;
    public TextView fansText;
    public TextView wealthText;
    public TextView wealthLevelText;
    public ImageView wealthLevelIcon;
    public View wealthLayout;
    public View nobleLayout;
    public TextView nobleLevelText;
    public TextView nobleText;
    public View bottomGap;
    public ImageView nobleLevelIcon;
    public View topLayout, frontBgView;
    public SqSvgaImageView nobleSvga;
    public View giftLayout;
    public TextView giftCountText;
    public ImageView giftImage;
    public RecyclerView titleRecycler;
    public TextView identityText;
    public View cpLayout;
    public ImageView cpLevelIcon;
    public SqSvgaImageView ringImage, ringFlashImage;
    public GiftSenderView cpAvatarView;
    public TextView loveValueText;
    /**
     * Created with the fragment so onViewCreated can attach it before bindUserInfo fills it with
     * title badges.
     */
    public UserTitleAdapter titleAdapter = new UserTitleAdapter();
    public View userIdLine;
    /**
     * Makes the loading in onResume run once per fragment instance, even though onResume runs
     * again after each pause.
     */
    public boolean pendingLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for ids 3203 and 3103. These are the same ids passed to NewFocusFansUtil when
        // following or unfollowing, so their results reach onEvent.
        EventBus.getInstance().subscribe(this, 3203, 3103);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment machinery adds the returned view to
        // its own window.
        return inflater.inflate(R.layout.pop_user_info, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes when the view goes away so follow results no longer reach the destroyed
        // TextViews.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so a later resume never repeats the requests or rebinds over
        // the current state.
        if (pendingLoad) {
            pendingLoad = false;
            // A fresh object keeps currentUser non-null while the requests are in flight; until
            // data arrives it carries only the uid.
            currentUser = new NewUserInfo();
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Runs after onViewCreated in the fragment lifecycle, so every view field used by
                // the callbacks below is already bound.
                int uid = bundle.getInt("uid", defaultInt);
                currentUser.setUid(uid);
                // Asks for the target's received gifts with page size 1: only the total count and
                // the newest gift's image are needed.
                HashMap<String, Object> params = ApiUtils.newRequestParams("gift.getReceieveGift");
                params.put("size", 1);
                params.put("touid", uid);
                HttpsUtils.request(params, new OnHttpsListener<BaseRes<ReceieceGiftItem>>() {
                    @Override
                    public void onResult(int status, BaseRes<ReceieceGiftItem> data, int id, Object obj) {
                        // The response is passed on as a raw BaseRes, and handleResult casts
                        // response_data back to ReceieceGiftItem.
                        handleResult((BaseRes) data);
                    }

                    @Override
                    public void onFailure(int status, String errorDesc, int id, Object obj) {

                    }

                    public void handleResult(BaseRes baseRes) {
                        // Either a null response or a null payload leaves the gift row unchanged.
                        if (baseRes != null && baseRes.response_data != null) {
                            ReceieceGiftItem item = (ReceieceGiftItem) baseRes.response_data;
                            // The sum fills the formatted gift-count string, so a sum of 12 shows
                            // that template with 12 inserted.
                            giftCountText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.kroom_user_card_gift_num), item.getSum()));
                            // Only the first gift's image is shown; an empty or null list leaves
                            // giftImage as it was.
                            if (item.getGifts() != null && item.getGifts().size() > 0) {
                                ImageLoader.Holder.INSTANCE.loader.displayImage(((ReceieceGiftItem.GiftsBean) item.getGifts().get(0)).getImage(), giftImage);
                            }
                            // The selected state lets the row's selectors style a user with at
                            // least one gift differently from a user with none.
                            giftLayout.setSelected(item.getSum() > 0);
                        }
                    }
                });

                // Only the a() callback does anything: it swaps the static noble card background
                // into the same view with a cross-fade. The other callbacks are left empty.
                nobleSvga.setCallback(new SVGACallback() {
                    @Override
                    public void a() {
                        ImageLoader.Holder.INSTANCE.loader.displayImage(R.drawable.kroom_user_card_noble_bg, nobleSvga, ImageOptions.CROSS_FADE);
                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void g() {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                // Starts the animation from the bundled asset file; the callback above was set
                // first so it is in place before playback.
                nobleSvga.setFromAssets("svga/kroom/saoguang.svga");
                // The util may return cached info at once and also call back later. The callback
                // rebinds only on success with a non-null user, so a failed refresh keeps what is
                // already shown.
                NewUserInfo newUserInfo = NewUserInfoUtil.getInstance().getUserInfo(uid, new NewUserInfoUtil.OnGetUserInfoCallback() {
                    @Override
                    public void onGetUserInfo(boolean success, NewUserInfo userinfo, Object data) {
                        if (success && userinfo != null) {
                            currentUser = userinfo;
                            bindUserInfo(currentUser);
                        }
                    }
                }, null);
                // A null return keeps the bare uid-only object, which bindUserInfo can still
                // render as a placeholder card.
                if (newUserInfo != null) {
                    currentUser = newUserInfo;
                }
                // Binds at once, with either the cached info or the placeholder, so the card never
                // opens blank while the fetch runs.
                bindUserInfo(currentUser);
            } else {
                // Without arguments there is no uid to show, so the card closes itself.
                dismissAllowingStateLoss();
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rl_bg is the backdrop around the card; tapping it closes the card in onClick. topLayout
        // also gets the listener so taps on the card body have a handler.
        view.findViewById(R.id.rl_bg).setOnClickListener(this);
        topLayout = view.findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);
        // Builds a white background with only the top two corners rounded, layered over whatever
        // background the view already has.
        BGUtil topBackground = BGUtil.create(topLayout);
        topBackground.solidBackground(HSingApplication.getColorRes(R.color.pure_white), ViewUtil.topCornerRadius, 0, 0);
        topBackground.setCornerRadii2(ViewUtil.topCornerRadius, ViewUtil.topCornerRadius, 0, 0);
        topBackground.addCurrentBackground();
        topBackground.applyLayers();
        LayerDrawable topLayers = topBackground.layerDrawable;
        if (topLayers != null) {
            // Pushes layer 0 down by topLayerInset, so the rounded white starts below the top edge
            // of the view. bindUserInfo rebuilds this same background for users without a noble
            // background.
            topLayers.setLayerInset(0, 0, ViewUtil.topLayerInset, 0, 0);
        }
        frontBgView = view.findViewById(R.id.ivFrontBg);
        userIdText = (TextView) view.findViewById(R.id.tv_user_id);
        sexText = (TextView) view.findViewById(R.id.tvUserSex);
        bottomActionView = view.findViewById(R.id.bottomAction);
        reportView = (ImageView) view.findViewById(R.id.iv_report);
        reportView.setOnClickListener(this);
        sendGiftText = (TextView) view.findViewById(R.id.tvSendGift);
        // Labels are set from string resources in code rather than in the layout, and several are
        // overwritten later by bindUserInfo.
        sendGiftText.setText(HSingApplication.getStringRes(R.string.send_gift));
        sendGiftText.setOnClickListener(this);

        followText = (TextView) view.findViewById(R.id.tvFollow);
        wealthText = (TextView) view.findViewById(R.id.tvWealth);
        wealthLayout = view.findViewById(R.id.clWealth);
        wealthLayout.setOnClickListener(this);
        nobleLayout = view.findViewById(R.id.clNoble);
        nobleLayout.setOnClickListener(this);
        UICompat.setViewVisibility(nobleLayout);
        nobleLevelText = (TextView) view.findViewById(R.id.tvNobleLevel);
        nobleLevelIcon = (ImageView) (view.findViewById(R.id.ivNobleLevel));
        nobleText = (TextView) view.findViewById(R.id.tvNoble);
        nobleText.setText(HSingApplication.getStringRes(R.string.noble));
        bottomGap = view.findViewById(R.id.viewBottomGap);
        followText.setOnClickListener(this);
        atText = (TextView) view.findViewById(R.id.tvAt);
        atText.setOnClickListener(this);
        // Default @-mention label; bindUserInfo replaces it with the ta1 or ta2 variant according
        // to the user's sex.
        atText.setText(Utils.formatString("@%s", HSingApplication.getStringRes(R.string.ta1)));
        wealthText.setText(HSingApplication.getStringRes(R.string.wealth_level));
        wealthLevelText = (TextView) (view.findViewById(R.id.tvWealthLevel));
        // Shows wealth level 0 until bindUserInfo sets the real level.
        wealthLevelText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.wealth_level_num), 0));
        wealthLevelIcon = (ImageView) (view.findViewById(R.id.ivWealthLevel));
        userIdLine = view.findViewById(R.id.viewUserIdLine);
        nobleSvga = view.findViewById(R.id.svgaNoble);
        giftLayout = view.findViewById(R.id.clGift);
        giftLayout.setOnClickListener(this);
        TextView gift = (TextView) view.findViewById(R.id.tvGift);
        gift.setText(HSingApplication.getStringRes(R.string.gift_list));
        giftCountText = (TextView) (view.findViewById(R.id.tvGiftCount));
        titleRecycler = (RecyclerView) view.findViewById(R.id.recyclerTitle);
        // Title badges flow left to right, wrap onto new rows when a row is full, and each row is
        // centred.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(titleRecycler.getContext(), FlexDirection.ROW, FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        titleRecycler.setLayoutManager(layoutManager);
        titleRecycler.setAdapter(titleAdapter);
        titleRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The deprecated position-based overload is called first, but outRect.set right
                // after replaces whatever it wrote. The result is that each badge gets only
                // itemSpacing below it.
                getItemOffsets(outRect, params.getViewLayoutPosition(), parent);
                outRect.set(0, 0, 0, ViewUtil.itemSpacing);
            }
        });
        identityText = (TextView) view.findViewById(R.id.tvUserIdentity);

        giftImage = (ImageView) view.findViewById(R.id.ivGift);
        fansText = (TextView) view.findViewById(R.id.tvFansCount);
        nameText = (TextView) view.findViewById(R.id.tvUserName);
        actionGroup = view.findViewById(R.id.groupAction);
        distanceText = (TextView) view.findViewById(R.id.tv_user_distance);
        LinearLayout linearLayout = view.findViewById(R.id.ll_info);
        linearLayout = view.findViewById(R.id.ll_user_info);
        signText = (TextView) view.findViewById(R.id.tv_signature);
        avatarView = (GiftSenderView) view.findViewById(R.id.biv_user_avatar);
        avatarView.setOnClickListener(this);
        avatarView.setBorder(1);
        avatarView.setIdentitySize(26);
        // Moves the identity badge on the avatar 5dp down from the top and 5dp in from the end
        // edge, converted to pixels for the device.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) avatarView.identityView.getLayoutParams();
        int padding = 5;
        layoutParams.setMargins(0, ViewUtil.dp2px(padding), ViewUtil.dp2px(padding), 0);
        micActionText = (TextView) view.findViewById(R.id.ivMicAction);
        micActionText.setOnClickListener(this);
        micStatusText = (TextView) view.findViewById(R.id.ivMicStatus);
        micStatusText.setOnClickListener(this);
        managementText = (TextView) (view.findViewById(R.id.ivUserManagement));
        managementText.setOnClickListener(this);
        blockadeText = (TextView) (view.findViewById(R.id.ivBlockade));
        blockadeText.setOnClickListener(this);
        kickOutText = (TextView) view.findViewById(R.id.ivKickOut);
        kickOutText.setOnClickListener(this);
        blockadeText.setText(HSingApplication.getStringRes(R.string.blockade));
        kickOutText.setText(HSingApplication.getStringRes(R.string.kick_room));
        // Each action has both an icon TextView and a wrapping FrameLayout with the listener;
        // onClick treats the two ids of each pair as one case, so a tap anywhere on the cell acts
        // the same.
        micLayout = (FrameLayout) (view.findViewById(R.id.llMic));
        micLayout.setOnClickListener(this);
        micStatusLayout = (FrameLayout) (view.findViewById(R.id.llMicStatus));
        micStatusLayout.setOnClickListener(this);
        managementLayout = (FrameLayout) (view.findViewById(R.id.llUserManagement));
        managementLayout.setOnClickListener(this);
        blockadeLayout = (FrameLayout) (view.findViewById(R.id.llBlockade));
        blockadeLayout.setOnClickListener(this);
        kickOutLayout = (FrameLayout) (view.findViewById(R.id.llKickOut));
        kickOutLayout.setOnClickListener(this);
        cpLayout = view.findViewById(R.id.clLayout);
        // Background of the couple section, which bindUserInfo shows only when the user has a
        // cp_id above 0.
        cpLayout.setBackgroundResource(R.drawable.shape_user_space_cp_bg2);
        cpLayout.setOnClickListener(this);
        ringImage = (SqSvgaImageView) view.findViewById(R.id.iv_ring);
        ringFlashImage = (SqSvgaImageView) view.findViewById(R.id.iv_ring_flash);
        cpLevelIcon = (ImageView) view.findViewById(R.id.ivCpLevel);
        loveValueText = (TextView) view.findViewById(R.id.tv_love_value);
        cpAvatarView = (GiftSenderView) view.findViewById(R.id.riv_user_avater);
        // Gives the couple avatar a 1-unit border; the second argument -1 is the int value of
        // opaque white as a colour.
        cpAvatarView.avatarImage.setBorder(1, -1);
        cpAvatarView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any exception from a branch is caught and the card dismissed, so a failed action closes
        // the card rather than crashing the room screen.
        try {
            switch (v.getId()) {
                // Backdrop tap: close without doing anything else.
                case R.id.rl_bg:
                    dismissAllowingStateLoss();
                    break;
                case R.id.biv_user_avatar:
                    // Opens the user's own space page by uid, then closes the card.
                    if (currentUser != null) {
                        Intent intent = new Intent(HSingApplication.getInstance(), UserSpaceActivity.class);
                        intent.putExtra("key_uid", currentUser.getUid());
                        ActivityUtil.startActivitySafely(HSingApplication.getInstance(), intent);
                        dismissAllowingStateLoss();
                    }
                    break;
                case R.id.tvFollow:
                    // Friend values 0 and 3 mean the button acts as follow, and any other value
                    // acts as unfollow. The label is set separately: updateFollowState shows
                    // followed only for values 1 and 2.
                    if (currentUser.getFriend() == 0 || currentUser.getFriend() == 3) {
                        // Follows through both paths: the util's result comes back as event 3103,
                        // and the room engine is also told about the follow.
                        NewFocusFansUtil.getInstance().subscribe(currentUser.getUid(), 3103);
                        ReportUtil.recordClick(230);
                        KRoomJNI.subcribe(currentUser.getUid());
                    } else {
                        // Unfollow; its result comes back as event 3203 and flips the button in
                        // onEvent.
                        NewFocusFansUtil.getInstance().unsubscribe(currentUser.getUid(), 3203);
                        KRoomJNI.cancleSubcribe(currentUser.getUid());
                    }
                    break;
                case R.id.tvAt:
                    // The card closes before the listener is told, and the AitUser carries the uid
                    // and nickname the host needs to build the mention.
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        AitUser aitUser = new AitUser(currentUser.uid, currentUser.nick);
                        listener.onAtUser(aitUser);
                    }
                    break;
                case R.id.iv_report:
                    showReportPopup(v);
                    break;
                case R.id.tvSendGift:
                    // Hands the whole currentUser to the host, which opens the gift panel for that
                    // user.
                    dismissAllowingStateLoss();
                    listener.onSendGift(currentUser);
                    break;
                case R.id.clNoble:
                    // The noble and wealth rows each open a web page in BaseWebViewActivity, with
                    // the URL passed under the "base_webview_url" extra.
                    ActivityUtil.startActivitySafely(getActivity(), new Intent(getActivity(), BaseWebViewActivity.class).putExtra("base_webview_url", Constants.NOBLE_URL));
                    break;
                case R.id.clWealth:
                    ActivityUtil.startActivitySafely(getActivity(), new Intent(getActivity(), BaseWebViewActivity.class).putExtra("base_webview_url", Constants.wealthClassUrl));
                    break;
                case R.id.clGift:
                    if (currentUser != null) {
                        // Opens the user's received-gift list, keyed by uid under "extra_uid".
                        dismissAllowingStateLoss();
                        ActivityUtil.startActivitySafely(getActivity(), new Intent(getActivity(), GiftListActivity.class).putExtra("extra_uid", currentUser.getUid()));
                    }
                    break;
                case R.id.clLayout:
                    if (currentUser != null) {
                        // Opens the couple page for the shown user's uid.
                        CPCaveActivity.Companion.start(getActivity(), currentUser.getUid());
                        dismissAllowingStateLoss();
                    }
                    break;
                case R.id.riv_user_avater:
                    // Needs both a couple record (cp_id above 0) and a partner uid above 0;
                    // otherwise the tap does nothing and the card stays open.
                    if (currentUser != null && currentUser.cp_info != null && currentUser.cp_info.cp_id > 0) {
                        if (currentUser.cp_info.cp_uid > 0) {
                            UserSpaceActivity.start(getActivity(), currentUser.cp_info.cp_uid);
                            dismissAllowingStateLoss();
                        }
                    }
                    break;
                case R.id.ivMicAction:
                case R.id.llMic:
                    // The card closes before the mic request, so every later path runs with the
                    // card already going away.
                    dismissAllowingStateLoss();
                    // Viewing yourself: this button only takes you off the mic. For anyone else it
                    // invites when they are off-seat (pos -1) and removes them when they are
                    // seated.
                    if (currentUser.getUid() == HSingApplication.getInstance().getUid()) {
                        KRoomCore core = KRoomCore.getInstance();
                        IGame currentHeartGame = core.game;
                        // The confirmation is considered only when the room's game has type 8 and
                        // status 3 and checkGameMic(0) is true; otherwise the user leaves the mic
                        // at once.
                        if (currentHeartGame.getGameType() == 8
                                && currentHeartGame.getStatus() == 3
                                && core.checkGameMic(0)) {
                            boolean inPair = false;
                            // Seat positions map onto pairStates two to one. For example, seat 5
                            // gives index 5 / 2 = 2, and the user counts as paired when
                            // pairStates[2] equals 1. A list shorter than the index means not
                            // paired.
                            int pos = currentUser.getPos();
                            if (pos >= 0) {
                                // seats are paired two by two in the heartbeat game
                                List pairStates = Collections.unmodifiableList(((HeartbeatCore) currentHeartGame).pairStates);
                                if (pairStates.size() > pos / 2) {
                                    inPair = ((Integer) pairStates.get(pos / 2)).intValue() == 1;
                                }
                            }
                            if (inPair) {
                                // A paired user must confirm before leaving. Quitting runs only
                                // from the positive button, and the negative button does nothing.
                                KRoomPresenter.getInstance().showConfirmDialog(HSingApplication.getStringRes(R.string.heart_relationship_will_be_lifted), new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(RcDialog dialog, int which) {
                                        KRoomJNI.quitMic(currentUser.getUid(), currentUser.getPos(), currentUser.clientMicType);
                                    }
                                }, new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(RcDialog dialog, int which) {

                                    }
                                });
                            } else {
                                KRoomJNI.quitMic(currentUser.getUid(), currentUser.getPos(), currentUser.clientMicType);
                            }
                        } else {
                            // Quits with the seat and mic type that bindUserInfo copied from the
                            // room's seat data.
                            KRoomJNI.quitMic(currentUser.getUid(), currentUser.getPos(), currentUser.clientMicType);
                        }
                    } else {
                        if (currentUser.getPos() == -1) {
                            // Invites an off-seat user to the mic, passing -1 and 0 as the seat
                            // and mic-type values.
                            KRoomJNI.inviteJoinMic(currentUser.getUid(), -1, 0);
                            ReportUtil.recordClick(236);
                        } else {
                            // The other user is seated, so this removes them from their seat.
                            KRoomJNI.quitMic(currentUser.getUid(), currentUser.getPos(), currentUser.clientMicType);
                        }
                    }
                    break;
                case R.id.ivMicStatus:
                case R.id.llMicStatus:
                    dismissAllowingStateLoss();
                    if (currentUser != null) {
                        // Toggles the admin mute: a user with muteOpAdmi 1 is sent 0, and any
                        // other value is sent 1.
                        if (currentUser.muteOpAdmi == 1) {
                            KRoomJNI.mute(currentUser.getUid(), 0);
                        } else {
                            KRoomJNI.mute(currentUser.getUid(), 1);
                        }
                        ReportUtil.recordClick(238);
                    }
                    break;
                case R.id.ivUserManagement:
                case R.id.llUserManagement:
                    dismissAllowingStateLoss();
                    if (currentUser != null) {
                        // Toggles between two role values: a user with role 200 is set to 10, and
                        // anyone else is set to 200.
                        if (currentUser != null && currentUser.getRole() == 200) {
                            KRoomJNI.setUserRole(currentUser.getUid(), 10);
                        } else {
                            KRoomJNI.setUserRole(currentUser.getUid(), 200);
                        }
                    }
                    break;
                case R.id.ivBlockade:
                case R.id.llBlockade:
                    // Blockade and kick-out both go through a confirmation dialog, which does its
                    // own dismissing.
                    showBlockadeDialog();
                    break;
                case R.id.ivKickOut:
                case R.id.llKickOut:
                    showKickOutDialog();
                    break;
            }
        } catch (Exception e) {
            // Also catches cases such as a null currentUser in branches that don't check it; the
            // card just closes.
            dismissAllowingStateLoss();
        }
        // Runs after the switch, including when the catch dismissed the card, so every tap is
        // still reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Asks the viewer to confirm, then sets the shown user's role to 1 and records click 240.
     */
    public void showBlockadeDialog() {
        // getActivity() is null when the fragment is detached, and instanceof is then false. In
        // that case the role change runs at once with no dialog.
        if (getActivity() instanceof Activity) {
            RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
            dialog.setTitle(HSingApplication.getStringRes(R.string.kroom_blockade_title));
            dialog.content = HSingApplication.getStringRes(R.string.kroom_blockade_desc);
            dialog.contentGravity = Gravity.CENTER;
            dialog.negativeText = HSingApplication.getStringRes(R.string.cancel1);
            dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            };
            dialog.positiveText = HSingApplication.getStringRes(R.string.confirm1);
            dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                    // Closes the card with plain dismiss(), unlike most other paths, which use
                    // dismissAllowingStateLoss.
                    UserInfoCradFragment.this.dismiss();
                    if (currentUser != null) {
                        // Role value 1 is what the blockade action sends to the room engine for
                        // this uid.
                        KRoomJNI.setUserRole(currentUser.getUid(), 1);
                        ReportUtil.recordClick(240);
                    }

                }
            };
            dialog.show();
        } else {
            // Detached fallback: closes the card and applies the blockade without asking.
            dismissAllowingStateLoss();
            if (currentUser != null) {
                KRoomJNI.setUserRole(currentUser.getUid(), 1);
                ReportUtil.recordClick(240);
            }

        }
    }

    /**
     * Same confirm-then-act flow as showBlockadeDialog, but the action removes the user from the
     * room and records click 239.
     */
    public void showKickOutDialog() {
        if (getActivity() instanceof Activity) {
            RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
            dialog.setTitle(HSingApplication.getStringRes(R.string.kroom_kick_out_title));
            dialog.content = HSingApplication.getStringRes(R.string.kroom_kick_out_desc);
            // 17 is the value of Gravity.CENTER, the same gravity the blockade dialog sets by
            // name.
            dialog.contentGravity = 17;
            dialog.negativeText = HSingApplication.getStringRes(R.string.cancel1);
            dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            };
            dialog.positiveText = HSingApplication.getStringRes(R.string.confirm1);
            dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                    // Unlike the blockade path, the card here is closed with
                    // dismissAllowingStateLoss.
                    dismissAllowingStateLoss();
                    if (currentUser != null) {
                        KRoomJNI.kickUser(currentUser.getUid());
                        ReportUtil.recordClick(239);
                    }

                }
            };
            dialog.show();
        } else {
            // Detached fallback: the kick runs immediately with no confirmation.
            dismissAllowingStateLoss();
            if (currentUser != null) {
                KRoomJNI.kickUser(currentUser.getUid());
                ReportUtil.recordClick(239);
            }

        }
    }

    /**
     * Builds a one-item "report" popup in code and shows it beside the report icon that was
     * tapped.
     */
    public void showReportPopup(View view) {
        TextView textView = new TextView(view.getContext());
        int padding = ViewUtil.dp2px(20);
        textView.setPaddingRelative(padding, 0, padding, 0);
        textView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text size is 15dp rather than 15sp.
        textView.setTextSize(1, 15);
        textView.setText(HSingApplication.getStringRes(R.string.report));
        textView.setCompoundDrawablePadding(ViewUtil.dp2px(5));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.shape_black_rt_0_r_12);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
        textView.setHeight(ViewUtil.dp2px(53));
        BasePopupWindow popupWindow = new BasePopupWindow(getActivity());
        popupWindow.autoDismiss = false;
        // An animation style of 0 makes the PopupWindow appear and disappear without animation.
        popupWindow.setAnimationStyle(0);
        popupWindow.setContentView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The popup closes before the report page opens. If currentUser is null, the tap
                // only closes the popup.
                popupWindow.dismiss();
                if (currentUser != null) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.report_complain));
                    intent.putExtra("base_webview_url",
                            new StringBuilder().append(Constants.reportUrl).append(currentUser.getUid()).append("&source=2").toString());
                    ActivityUtil.startActivitySafely(getActivity(), intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        // Reads the icon's position in the window, and the popup's vertical offset is taken from
        // it.
        view.getLocationInWindow(location);
        int gravity = Gravity.TOP | Gravity.RIGHT;
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // For right-to-left layouts the popup is anchored to the left edge instead, so it keeps
        // sitting on the same visual side as the icon.
        if (Utils.isRtl()) {
            gravity = Gravity.TOP | Gravity.LEFT;
        }
        // The x offset of 45dp is measured from the right edge, or from the left in RTL. The y
        // offset puts the popup's top at the icon's vertical centre: an icon at y 300 that is 60px
        // tall gives 300 + 30 = 330.
        popupWindow.showAtLocation(view, gravity, ViewUtil.dp2px(45), location[1] + view.getHeight() / 2);
    }


    /**
     * Merges room seat data into userinfo, stores it as currentUser and redraws the card. It runs
     * once from onResume and again when the fetch succeeds, so every branch sets the visibility or
     * content it depends on.
     */
    public void bindUserInfo(NewUserInfo userinfo) {
        // look for the user on the mic seats first, then among the other mic users
        KRoomUserInfo info = null;
        // Null seat entries are skipped, and the first entry with the same uid wins.
        for (KRoomUserInfo micUser : KRoomCore.getInstance().micUsers) {
            if (micUser != null && micUser.getUid() == userinfo.getUid()) {
                info = micUser;
                break;
            }
        }
        if (info == null) {
            // Users found only in otherMicUsers get clientMicType forced to 1 on the shared room
            // object, and that value is then copied into userinfo below.
            for (KRoomUserInfo micUser : KRoomCore.getInstance().otherMicUsers) {
                if (micUser != null && micUser.getUid() == userinfo.getUid()) {
                    micUser.getPropers().clientMicType = 1;
                    info = micUser;
                    break;
                }
            }
        }
        if (info != null) {
            // Copies seat position, self-mute, admin-mute, role and mic type. If reading the room
            // object throws, the position falls back to 0 and the other fields keep what they had.
            try {
                userinfo.setPos(info.getPropers().getPos());
                userinfo.muteOp = info.getPropers().getMicMuteOp();
                userinfo.muteOpAdmi = info.getPropers().mic_mute_op_admin;
                userinfo.setRole(info.getRole());
                userinfo.clientMicType = info.getPropers().clientMicType;
            } catch (Exception e) {
                userinfo.setPos(0);
            }
        } else {
            // -1 marks "not on any mic"; onClick and the button layout below both test for this
            // value.
            userinfo.setPos(-1);
        }
        if (info == null) {
            // A user not on the mic may still be in the room, so their role is taken from the
            // engine's user list; if they aren't found, the fetched role stays.
            KRoomUserInfo roomUser = KRoomJNI.findUser(userinfo.getUid());
            if (roomUser != null) {
                userinfo.setRole(roomUser.getRole());
            }
        }
        KRoomCore core = KRoomCore.getInstance();
        KRoomUserInfo self = core.getSelfInfo();
        // The viewer's own role decides which moderation buttons appear; it defaults to 10 when
        // there is no self info.
        int currentRole = 10;

        if (self != null) {
            currentRole = self.getRole();
        }
        currentUser = userinfo;
        if (userinfo != null) {
            boolean noble = false;
            // Noble levels 3 and up switch the card to its selected style, which the colour
            // selectors on these views use for the darker backgrounds.
            if (userinfo.noble_level > 2) {
                noble = true;
            }
            micActionText.setSelected(noble);
            micStatusText.setSelected(noble);
            blockadeText.setSelected(noble);
            kickOutText.setSelected(noble);
            nameText.setSelected(noble);
            userIdText.setSelected(noble);
            userIdLine.setSelected(noble);
            distanceText.setSelected(noble);
            fansText.setSelected(noble);
            identityText.setSelected(noble);
            signText.setSelected(noble);
            atText.setSelected(noble);
            sendGiftText.setSelected(noble);
            followText.setSelected(noble);
            reportView.setSelected(noble);
            managementText.setSelected(noble);
            // The divider gets a different colour resource for noble users.
            bottomGap.setBackgroundColor(HSingApplication.getColorRes(noble ? R.color.color_eaeaf2_30 : R.color.color_eaeaf2));
            // Any noble level above 0 gets a left-to-right gradient badge, and level 0 gets the
            // plain wealth-style background. So level 2 has a gradient badge but no noble card
            // background.
            if (userinfo.noble_level > 0) {
                BGUtil.create(nobleLayout).buildBackground(new int[]{
                        HSingApplication.getColorRes(R.color.color_e9cca2), HSingApplication.getColorRes(R.color.color_ca9f76)},
                        GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.labelCornerRadius, 0, 0);
            } else {
                nobleLayout.setBackgroundResource(R.drawable.bg_user_wealth_lv_no_r7);
            }
            // Level name and icon come from resource lookups keyed by noble_level, including level
            // 0.
            nobleLevelText.setText(HSingApplication.getStringRes(Utils.getNobleNameRes(userinfo.noble_level)));
            ImageLoader.Holder.INSTANCE.loader.displayImage(Utils.getNobleIconRes(userinfo.noble_level), nobleLevelIcon);
            // Only levels 3 to 6 map to a card background and a front overlay; any other level
            // leaves both ids at 0.
            int actRes = 0, actPlaceRes = 0;
            if (userinfo.noble_level == 6) {
                actRes = R.drawable.bg_noble_lv6;
                actPlaceRes = R.drawable.bg_noble_front_lv6;
            } else if (userinfo.noble_level == 5) {
                actRes = R.drawable.bg_noble_lv5;
                actPlaceRes = R.drawable.bg_noble_front_lv5;
            } else if (userinfo.noble_level == 4) {
                actRes = R.drawable.bg_noble_lv4;
                actPlaceRes = R.drawable.bg_noble_front_lv4;
            } else if (userinfo.noble_level == 3) {
                actRes = R.drawable.bg_noble_lv3;
                actPlaceRes = R.drawable.bg_noble_front_lv3;
            }
            if (actRes != 0) {
                // The front overlay and the top background are loaded as view backgrounds through
                // the image loader.
                ImageLoader.Holder.INSTANCE.loader.loadIntoView(actPlaceRes, frontBgView);
                ImageLoader.Holder.INSTANCE.loader.loadIntoView(actRes, topLayout);
            } else {
                // Clears any noble images loaded by an earlier bind, then rebuilds the same white
                // top background as onViewCreated, so a rebind from noble to non-noble data
                // doesn't leave the old art.
                ImageLoader.Holder.INSTANCE.loader.clearView(topLayout);
                ImageLoader.Holder.INSTANCE.loader.clearView(frontBgView);
                BGUtil topBackground = BGUtil.create(topLayout);
                topBackground.solidBackground(HSingApplication.getColorRes(R.color.pure_white), ViewUtil.topCornerRadius, 0, 0);
                topBackground.setCornerRadii2(ViewUtil.topCornerRadius, ViewUtil.topCornerRadius, 0, 0);
                topBackground.addCurrentBackground();
                topBackground.applyLayers();
                LayerDrawable topLayers = topBackground.layerDrawable;
                if (topLayers != null) {
                    topLayers.setLayerInset(0, 0, ViewUtil.topLayerInset, 0, 0);
                }
            }
            // Fills the formatted uid template; uid 1234 shows that template with 1234 inserted.
            userIdText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.uid), userinfo.getUid()));
            avatarView.setAvatarUrl(userinfo.avatar);
            avatarView.setAvatarFrameUrl(currentUser.avatarFrame);
            nameText.setText(userinfo.getNick());
            // Shows the fans count with the fans label appended, with no separator.
            fansText.setText(Utils.formatString("%s%s", userinfo.getFansNum(), HSingApplication.getStringRes(R.string.fans)));
            wealthLevelText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.wealth_level_num), userinfo.wealthLv));
            // The wealth icon and the row background both come from lookups keyed by wealthLv.
            ImageLoader.Holder.INSTANCE.loader.displayImage(Utils.getWealthIconRes(userinfo.wealthLv),
                    wealthLevelIcon, ImageOptions.CROSS_FADE);
            wealthLayout.setBackgroundResource(Utils.getWealthBgRes(userinfo.wealthLv));
            // The sex label shows the age string, and its selected state below switches the
            // selector for sex 0 against any other value.
            sexText.setText(userinfo.age);
            if (userinfo.getSex() == 0) {
                // Sex 0 uses the ta1 pronoun for the @-mention label, and any other value uses
                // ta2.
                atText.setText(Utils.formatString("@%s", HSingApplication.getStringRes(R.string.ta1)));
                sexText.setSelected(true);
            } else {
                atText.setText(Utils.formatString("@%s", HSingApplication.getStringRes(R.string.ta2)));
                sexText.setSelected(false);
            }
            NewUserInfo.VipInfoBean vip_info = userinfo.vip_info;
            // VIP users (is_vip 1) get a different colour selector and a VIP icon after the name;
            // everyone else has the icon cleared so a rebind doesn't keep it.
            if (vip_info != null && vip_info.getIs_vip() == 1) {
                nameText.setTextColor(ContextCompat.getColorStateList(HSingApplication.getInstance(), R.color.selector_t_white_f_7a68f8));
                nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.purple_vip_h48, 0);
            } else {
                nameText.setTextColor(ContextCompat.getColorStateList(HSingApplication.getInstance(), R.color.selector_t_white_f_black));
                nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }

            // A non-zero symbol shows the identity row with the tag text. Symbols 1, 2 and 3 each
            // set their own icon, and any other non-zero value keeps whatever icon the view
            // already had.
            if (currentUser.symbol != 0) {
                identityText.setGravity(Gravity.CENTER_VERTICAL);
                identityText.setVisibility(View.VISIBLE);
                identityText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.authen_tag), currentUser.tag));
                switch (currentUser.symbol) {
                    case 1:
                        identityText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_identity_s_min, 0, 0, 0);
                        break;
                    case 2:
                        identityText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_identity_volunteer_min, 0, 0, 0);
                        break;
                    case 3:
                        identityText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_identity_good_user_min, 0, 0, 0);
                        break;
                }
            } else {
                identityText.setVisibility(View.GONE);
            }
            // The couple section needs a cp_info with cp_id above 0; otherwise it is hidden,
            // matching the check in the couple-avatar click.
            if (currentUser.cp_info != null && currentUser.cp_info.cp_id > 0) {
                cpLayout.setVisibility(View.VISIBLE);
                // The ring animation comes from the record's resource reference, and the partner
                // avatar and frame come from the same record.
                SvgaRes.instance.display(ringImage, currentUser.cp_info.url_resource, null);
                cpAvatarView.setAvatarUrl(currentUser.cp_info.cp_avatar);
                cpAvatarView.setAvatarFrameUrl(currentUser.cp_info.avatarFrame);
                loveValueText.setText(String.valueOf(currentUser.cp_info.sweet_value));
                // The flashing overlay is shown only when is_flash equals 1.
                if (currentUser.cp_info.is_flash == 1) {
                    ringFlashImage.setVisibility(View.VISIBLE);
                } else {
                    ringFlashImage.setVisibility(View.GONE);
                }
                // The level icon is skipped when there is no level info, so it keeps whatever it
                // showed before.
                if (currentUser.cp_info.getCp_lv_info() != null) {
                    ImageLoader.Holder.INSTANCE.loader.displayImage(Utils.getCpLevelIconRes(currentUser.cp_info.getCp_lv_info().getLv()), cpLevelIcon);
                }
            } else {
                cpLayout.setVisibility(View.GONE);
            }
            // The zone text and the separator line beside the uid appear or vanish together; an
            // empty or null zone hides both.
            if (!TextUtils.isEmpty(userinfo.getZone())) {
                distanceText.setVisibility(View.VISIBLE);
                userIdLine.setVisibility(View.VISIBLE);
                distanceText.setText(userinfo.getZone());
            } else {
                distanceText.setVisibility(View.GONE);
                userIdLine.setVisibility(View.GONE);
            }
            // An empty signature shows a placeholder string instead.
            if (TextUtils.isEmpty(userinfo.getSign())) {
                signText.setText(HSingApplication.getStringRes(R.string.no_sign_tips));
            } else {
                signText.setText(userinfo.getSign());
            }

            // Badge order is boss, rookie, activity titles, level icon, then medals. For example,
            // a rookie with two activity titles, a level icon and one medal gets five badges in
            // that order.
            ArrayList<UserTitleInfo> titles = new ArrayList<>();
            // The boss badge appears only when the room's bossUid equals this user's uid.
            if (core.bossUid == userinfo.getUid()) {
                titles.add(new UserTitleInfo(R.drawable.ic_user_boss, R.drawable.bg_user_rank_boss, HSingApplication.getStringRes(R.string.boss_arrived)));
            }
            if (userinfo.isRookie) {
                titles.add(new UserTitleInfo(R.drawable.shape_bg_left_01a9af_right_4fcdd2_r15, HSingApplication.getStringRes(R.string.moe_shin), 3));
            }
            List<String> actTitles = userinfo.actTitles;
            if (actTitles != null) {
                for (int i = 0; i < actTitles.size(); i++) {
                    // Type 4 entries carry the raw activity-title string.
                    titles.add(new UserTitleInfo(4, actTitles.get(i)));
                }
            }
            int levelres = Utils.getLevelIconRes(userinfo.getLevel());
            // A lookup result of 0 or less means there is no icon for this level, so no badge is
            // added.
            if (levelres > 0) {
                titles.add(new UserTitleInfo(2, Integer.valueOf(levelres)));
            }
            List<String> medals = userinfo.getMedal();
            if (medals != null) {
                for (int i = 0; i < medals.size(); i++) {
                    titles.add(new UserTitleInfo(2, medals.get(i)));
                }
            }

            // Replaces the whole badge list, so a rebind doesn't duplicate badges.
            titleAdapter.setData(titles);

            // Friend values 1 and 2 show the followed state, and every other value shows the
            // follow button.
            updateFollowState(userinfo.getFriend() == 1 || userinfo.getFriend() == 2);

            // Your own card has no report icon and no follow/@/gift row; you only get the mic
            // button, and only while seated.
            if (userinfo.getUid() == HSingApplication.getInstance().getUid()) {
                reportView.setVisibility(View.GONE);
                actionGroup.setVisibility(View.GONE);
                // While seated, the bottom bar shows just the leave-mic cell, and the other
                // moderation cells are hidden.
                if (userinfo.getPos() != -1) {
                    micLayout.setVisibility(View.VISIBLE);
                    micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_quit_mic, 0, 0);
                    bottomActionView.setVisibility(View.VISIBLE);
                    micStatusLayout.setVisibility(View.GONE);
                    blockadeLayout.setVisibility(View.GONE);
                    kickOutLayout.setVisibility(View.GONE);
                    managementLayout.setVisibility(View.GONE);
                } else {
                    micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_invite_to_mic, 0, 0);
                    bottomActionView.setVisibility(View.GONE);
                }
                // Seated users see the kick_mic label and off-seat users see to_seat, though the
                // bottom bar holding it is hidden when off-seat.
                if (userinfo.getPos() != -1) {
                    micActionText.setText(HSingApplication.getStringRes(R.string.kick_mic));
                } else {
                    micActionText.setText(HSingApplication.getStringRes(R.string.to_seat));
                }
            } else {
                actionGroup.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.VISIBLE);
                // A viewer with role 500 gets every moderation control, including the admin
                // toggle.
                if (currentRole == 500) {
                    bottomActionView.setVisibility(View.VISIBLE);
                    micLayout.setVisibility(View.VISIBLE);
                    blockadeLayout.setVisibility(View.VISIBLE);
                    kickOutLayout.setVisibility(View.VISIBLE);
                    // A target with role 200 gets the cancel icon and label, and anyone else gets
                    // the set icon and label, matching the role toggle in onClick.
                    managementText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                            userinfo.getRole() == 200 ? R.drawable.selector_kroom_card_admin_cancel : R.drawable.selector_kroom_card_admin, 0, 0);
                    managementText.setText(HSingApplication.getStringRes(userinfo.getRole() == 200 ? R.string.cancel_admin1 : R.string.set_admin1));
                    managementLayout.setVisibility(View.VISIBLE);
                    // Off-seat targets get an invite button and no mute cell, and seated targets
                    // get a remove button plus the mute cell.
                    if (userinfo.getPos() == -1) {
                        micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_invite_to_mic, 0, 0);
                        micStatusLayout.setVisibility(View.GONE);
                        micActionText.setText(HSingApplication.getStringRes(R.string.hold_up_seat));
                    } else {
                        micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_quit_mic, 0, 0);
                        // Admin mute (muteOpAdmi 1) takes precedence and shows the ban icon.
                        // Otherwise self-mute (muteOp 1) shows the closed icon, and a live mic
                        // shows the open icon.
                        if (userinfo.muteOpAdmi == 1) {
                            micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_ban, 0, 0);
                        } else {
                            if (userinfo.muteOp == 1) {
                                micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_close, 0, 0);
                            } else {
                                micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_open, 0, 0);
                            }

                        }
                        micStatusLayout.setVisibility(View.VISIBLE);
                        micActionText.setText(HSingApplication.getStringRes(R.string.hold_down_seat));
                        // Labels follow the same order: either kind of mute offers open_mic, and
                        // only a live mic offers ban_mic.
                        if (userinfo.muteOpAdmi == 1) {
                            micStatusText.setText(HSingApplication.getStringRes(R.string.open_mic));
                        } else {
                            if (userinfo.muteOp == 1) {
                                micStatusText.setText(HSingApplication.getStringRes(R.string.open_mic));
                            } else {
                                micStatusText.setText(HSingApplication.getStringRes(R.string.ban_mic));
                            }

                        }

                    }
                } else if (currentRole == 200) {
                    // A viewer with role 200 never gets the admin toggle. For targets with role
                    // 200 or 500 only the mic button stays, and the bottom bar is shown only when
                    // the target is off-seat.
                    managementLayout.setVisibility(View.GONE);
                    if (userinfo.getRole() == 200 || userinfo.getRole() == 500) {
                        micStatusLayout.setVisibility(View.GONE);
                        blockadeLayout.setVisibility(View.GONE);
                        kickOutLayout.setVisibility(View.GONE);
                        if (userinfo.getPos() == -1) {
                            bottomActionView.setVisibility(View.VISIBLE);
                            micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_invite_to_mic, 0, 0);
                            micActionText.setText(HSingApplication.getStringRes(R.string.hold_up_seat));
                        } else {
                            bottomActionView.setVisibility(View.GONE);
                            micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_quit_mic, 0, 0);
                            micActionText.setText(HSingApplication.getStringRes(R.string.hold_down_seat));
                        }
                    } else {
                        // Targets with any other role get the same mic, mute, blockade and kick
                        // cells as under role 500, minus the admin toggle.
                        bottomActionView.setVisibility(View.VISIBLE);
                        micLayout.setVisibility(View.VISIBLE);
                        blockadeLayout.setVisibility(View.VISIBLE);
                        kickOutLayout.setVisibility(View.VISIBLE);
                        if (userinfo.getPos() == -1) {
                            micStatusLayout.setVisibility(View.GONE);
                            micActionText.setText(HSingApplication.getStringRes(R.string.hold_up_seat));
                            micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_invite_to_mic, 0, 0);
                        } else {
                            micActionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_quit_mic, 0, 0);
                            // Same mute precedence as above: admin mute first, then self-mute,
                            // then live mic.
                            if (userinfo.muteOpAdmi == 1) {
                                micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_ban, 0, 0);
                                micStatusText.setText(HSingApplication.getStringRes(R.string.open_mic));
                            } else {
                                if (userinfo.muteOp == 1) {
                                    micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_close, 0, 0);
                                    micStatusText.setText(HSingApplication.getStringRes(R.string.open_mic));
                                } else {
                                    micStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_kroom_card_mic_open, 0, 0);
                                    micStatusText.setText(HSingApplication.getStringRes(R.string.ban_mic));
                                }
                            }
                            micActionText.setText(HSingApplication.getStringRes(R.string.hold_down_seat));
                            micStatusLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Viewers with any other role get no bottom action bar on other users' cards.
                    bottomActionView.setVisibility(View.GONE);

                }
            }

        }

    }

    /**
     * true shows the followed label in normal weight with no icon; false shows the follow label in
     * bold with the follow icon at the start.
     */
    public void updateFollowState(boolean follow) {
        if (follow) {
            followText.getPaint().setFakeBoldText(false);
            followText.setText(HSingApplication.getStringRes(R.string.already_focus));
            followText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            followText.getPaint().setFakeBoldText(true);
            followText.setText(HSingApplication.getStringRes(R.string.focus));
            followText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kroom_follow_bg, 0, 0, 0);
            followText.getPaint().setFakeBoldText(true);
        }
    }


    /**
     * The follow button changes only after the util reports the result. Nothing happens unless
     * showErrorIfAny() returns false and the event is marked handled.
     */
    @Override
    public void onEvent(EventBus.Event e) {
        switch (e.eventId) {
            case 3103:
                if (!e.showErrorIfAny()) {
                    if (e.handled) {
                        // Event 3103 comes from the subscribe call in onClick, so a confirmed
                        // follow shows the followed state.
                        updateFollowState(true);
                    }
                }
                break;
            case 3203:
                if (!e.showErrorIfAny()) {
                    if (e.handled) {
                        // Event 3203 comes from the unsubscribe call, so a confirmed unfollow
                        // shows the follow button again.
                        updateFollowState(false);
                    }
                }
                break;
        }
    }

    /**
     * Implemented by the host screen. Both methods are called only after the card has started
     * dismissing.
     */
    public interface OnUserInfoCradListener {
        void onAtUser(AitUser topic);

        void onSendGift(NewUserInfo userInfo);
    }
}
