/*
 * Bottom dialog for picking a gift and its receivers and sending it through KRoomJNI.sendGift.
 * onViewCreated binds the views and listeners. Each onStart applies the receiver-row flag,
 * configures inputLayout, refreshes the wallet and loads the gift pages. inputLayout reports picks
 * to onGiftSelected, which stores selectedGift and sendNum and updates the title and banner rows.
 * The send button reads userAdapter.selectedUsers and sends either one batch call or one sendGift
 * per receiver; gifts with bid above 0 skip the GiftManager payment check. selectedGift, sendNum,
 * sessionId and clickedViewId are shared by the click handler and the send helpers.
 */
package com.quavovo.hsing.ui.gift;

import JNI.pack.KRoomJNI;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.kroom.ui.adapter.GiftUserAdapter;
import com.km.live.R;
import com.sq.base.ui.fragment.BaseBottomWebFragment;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftDialogFragment extends BaseBottomDialogFrament implements View.OnClickListener, GiftInputLayout2.OnGiftItemSelectListener {

    /**
     * Bound in onViewCreated. onStart and onStop use it without a null check, so they rely on the
     * view having been created.
     */
    public GiftInputLayout2 inputLayout;
    public TextView sendGiftTv;
    public RcConfirmDialog confirmDialog;
    public View rootView;
    public LoadingDialog loadingDialog;
    // 当前选中礼物发送数量
    public int sendNum;

    /**
     * Sent as "session" in the extra JSON. It is renewed only when the send button started the
     * send, and it starts out null because the field has no initializer.
     */
    public String sessionId;
    // 点击来源控件
    public int clickedViewId;
    /**
     * Value of firstChargeFlag that makes the first-recharge icon visible in GiftDialogFragment$4.
     */
    public static final int DEFAULT_FLAG = 0;
    public ImageView firstRechargeIv;

    public View userLayout;
    /**
     * getData holds the room users and selectedUsers holds the current receivers. The send button
     * reads only selectedUsers.
     */
    public GiftUserAdapter userAdapter;
    public RecyclerView userRecyclerView;
    /**
     * Its selected state is the all-users toggle. A send goes out as one batch call only when it
     * is on and more than one receiver is chosen.
     */
    public TextView allUserTv;

    // 当前选中的礼物
    public FriendsSongMenuGiftItem selectedGift;
    public View bannerLayout;
    public View bannerTitleLayout;
    public ImageView giftImage;
    public TextView bannerTitleTv;
    public TextView bannerDescTv;
    /**
     * Built in the instance initializer below, with the banner drawable used as fallback,
     * placeholder and error image.
     */
    public ImageOptions bannerOptions;
    public View giftTitleLayout;
    public TextView giftTitleTv;
    public TextView giftDescTv;
    public CommonTabLayout tabLayout;
    public ViewPager giftViewPager;
    public View giftCountLayout;
    /**
     * Scene value. 5 turns off most click reports and switches the onStop report id, and the value
     * is passed to inputLayout as its scene and into the single tab.
     */
    public int fromType = 0;

    public boolean isFlagged ;
    /**
     * Passed to inputLayout as its source id in onStart.
     */
    public int giftSource ;
    /**
     * Whether the receiver row shows; off by default.
     */
    public boolean showReceiverList;

    {
        // Instance initializers run before any constructor body, so bannerOptions is ready before
        // onGiftSelected can load a banner.
        ImageOptions.Builder builder =new ImageOptions.Builder();
        builder.fallbackRes=R.drawable.kroom_gift_banner ;
        builder.placeholderRes=R.drawable.kroom_gift_banner ;
        builder.errorRes=R.drawable.kroom_gift_banner ;
        bannerOptions=new ImageOptions(builder);
    }

    /**
     * Builds a one-entry tab list with the gift label, fromType and the flags 0 and true, and
     * hands it with tabLayout to inputLayout.setTabs. It runs from onViewCreated, and again from
     * onStart when the pager has no pages.
     */
    public void initTabs() {
        ArrayList<GiftTabInfo> tabInfos = new ArrayList<>();
        tabInfos.add(new GiftTabInfo(HSingApplication.getStringRes(R.string.kroom_gift), fromType,
                0, true));
        inputLayout.setTabs(tabLayout, tabInfos);
    }

    @Override
    public void onClick(View v) {
        // Saved before the switch so the send helpers can tell whether the send button started
        // this send.
        clickedViewId = v.getId();
        switch (v.getId()) {
            case R.id.bottom_layout_send_gift_tv:
                List<KRoomUserInfo> users = userAdapter.selectedUsers;
                // With no receiver chosen, the click does nothing: no toast and no report.
                if (users.isEmpty()) {
                    return;
                }

                if (fromType != 5) {
                    ReportUtil.recordClick(108);
                }

                // The batch path needs all-users on and at least two receivers. A single user, or
                // several users picked by hand, goes through the per-user loop below, with one
                // payment check and one native call each.
                if (allUserTv.isSelected() && users.size() > 1) {
                    FriendsSongMenuGiftItem gift = selectedGift;
                    int count = sendNum;
                    if (!NetUtil.isNetworkAvailable() || users.isEmpty()) {
                        RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                        return;
                    }
                    if (gift == null) {
                        RCToast.show(HSingApplication.getInstance(), R.string.please_select_gift);
                        return;
                    }
                    // Gifts with bid above 0 go straight to sending, and bid is added to the extra
                    // JSON there.
                    if (gift.bid > 0) {
                        sendGiftToUsers(users, gift, count);
                    } else {
                        // The cost check covers all receivers at once, e.g. 3 users with sendNum
                        // 10 checks 30 gifts. A state other than the three handled here sends
                        // nothing.
                        GiftManager.STATE_PAY state = GiftManager.getInstance().checkPayment(gift, users.size() * count);
                        if (state == GiftManager.STATE_PAY.COIN_NOT_ENOUGH) {
                            RCToast.show(HSingApplication.getInstance(), R.string.error_10004);
                        } else if (state == GiftManager.STATE_PAY.BALANCE_NOT_ENOUGH) {
                            // The wallet is reloaded, and GiftDialogFragment$5 then chooses
                            // between the first-recharge dialog and the pay confirm dialog.
                            GiftManager.getInstance().loadWalletInfo(new GiftDialogFragment$5(this));
                        } else if (state == GiftManager.STATE_PAY.BOTH_ENOUGH) {
                            sendGiftToUsers(users, gift, count);
                        }
                    }
                } else {
                    // Each receiver gets its own sendGift call, which repeats the network and
                    // payment checks and calls dismiss each time.
                    for (KRoomUserInfo userInfo : users) {
                        sendGift(userInfo, selectedGift, sendNum);
                    }
                }
                break;
            case R.id.iv_first_rechager:
                // showFirstRechargeDialog casts the host to BasicActivity, and this dialog closes
                // only after the new one is shown.
                showFirstRechargeDialog();
                dismiss();
                break;
            case R.id.layoutGiftBanner:
                FriendsSongMenuGiftItem gift = selectedGift;
                // The banner opens jump_url only when it is set. Inside KRoomWrapperActivity it
                // opens through the room presenter with a 1.24 height-to-width ratio. On any other
                // AppCompatActivity it opens as a bottom web fragment. Other hosts open nothing
                // but still record the click.
                if (gift != null && !TextUtils.isEmpty(gift.jump_url)) {
                    if (getActivity() instanceof KRoomWrapperActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("base_webview_url", selectedGift.jump_url);
                        bundle.putFloat("height_width_ration", 1.24f);
                        KRoomPresenter.getInstance().showBottomWeb(bundle);
                    } else if (getActivity() instanceof AppCompatActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("base_webview_url", selectedGift.jump_url);
                        BaseBottomWebFragment fragment = BaseBottomWebFragment.newInstance(bundle);
                        fragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "");

                    }
                    if (fromType != 5) {
                        ReportUtil.recordClick(545);
                    }
                }
                break;
            case R.id.tvAllUser:
                // Toggling on selects every room user. Toggling off keeps only the first user, or
                // leaves the selection unchanged when the list is empty.
                allUserTv.setSelected(!allUserTv.isSelected());
                if (allUserTv.isSelected()) {
                    userAdapter.selectedUsers.clear();
                    userAdapter.selectedUsers.addAll(userAdapter.getData());
                    userAdapter.notifyDataSetChanged();
                } else {
                    if (userAdapter.getData().size() > 0) {
                        userAdapter.clearUsers();
                        userAdapter.addUser(userAdapter.getData().get(0));
                    }
                }
                break;
            case R.id.tv_recharge:
                // The dialog closes before the wallet opens on the top activity.
                dismiss();
                //显示充值弹窗
                ActivityUtil.openWallet(ActivityUtil.getTopActivity());
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The input layout is reset on every stop, and report 581 is recorded for fromType 5 and
        // 214 for any other scene.
        inputLayout.reset();
        if (fromType == 5) {
            ReportUtil.recordClick(581);
        } else {
            ReportUtil.recordClick(214);
        }
    }

    /**
     * 给单个用户送礼
     *
     * @param user
     * @param gift
     * @param count
     */
    public void sendGift(KRoomUserInfo user, FriendsSongMenuGiftItem gift, int count) {
        // The checks run in order: network, gift chosen, then bid or payment. Here the payment
        // check covers count gifts for this single user only.
        if (!NetUtil.isNetworkAvailable()) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }
        if (gift == null) {
            RCToast.show(HSingApplication.getInstance(), R.string.please_select_gift);
            return;
        }
        if (gift.bid > 0) {
            sendSingleGift(user, gift, count);
        } else {
            GiftManager.STATE_PAY state = GiftManager.getInstance().checkPayment(gift, count);
            if (state == GiftManager.STATE_PAY.COIN_NOT_ENOUGH) {
                RCToast.show(HSingApplication.getInstance(), R.string.error_10004);
            } else if (state == GiftManager.STATE_PAY.BALANCE_NOT_ENOUGH) {
                GiftManager.getInstance().loadWalletInfo(new GiftDialogFragment$5(this));
            } else if (state == GiftManager.STATE_PAY.BOTH_ENOUGH) {
                sendSingleGift(user, gift, count);
            }
        }
    }

    /**
     * Sends count of the gift to one user, passing the user's uid, role, nick and name. The extra
     * JSON carries resource index, resource URL, session and hide_window, plus bid when it is
     * above 0. It then dismisses the dialog and, for continuous gifts, posts event -622.
     */
    public void sendSingleGift(KRoomUserInfo user, FriendsSongMenuGiftItem gift, int count) {

        // A null user shows an error toast and closes the dialog without sending.
        if (user == null) {
            RCToast.show(HSingApplication.getInstance(), R.string.deal_error);
            dismiss();
            return;
        }
        // Report 212 is recorded for bean-priced gifts and 213 for the rest; neither is recorded
        // for fromType 5.
        if (fromType != 5) {
            if ("bean".equals(gift.currency)) {
                ReportUtil.recordClick(212);
            } else {
                ReportUtil.recordClick(213);
            }
        }

        /**
         * 每次点击发送按钮重新生成一个会话标识
         */
        if (clickedViewId == R.id.bottom_layout_send_gift_tv) {
            // A click from any other source keeps the previous sessionId.
            sessionId = System.currentTimeMillis() + "";
        }
        // JsonParser.toJson serializes these extras into the last argument of the native call.
        Map<String, Object> map = new ArrayMap<>();
        map.put("resource_idx", gift.resource_idx);
        map.put("resource_url", gift.resource_url);
        map.put("session", sessionId);
        map.put("hide_window", gift.hide_window);
        if (gift.bid > 0) {
            map.put("bid", gift.bid);
        }

        KRoomJNI.sendGift(gift.id, gift.price, gift.image, gift.name,
                count, user.getUid(), user.getRole(),
                user.getNick(), user.getName(), JsonParser.toJson(map));
        dismiss();
        // Only gifts reported as continuous post event -622, carrying a GiftSendInfo with the
        // gift, the count and a one-user receiver list.
        if (gift.isContinuous()) {
            GiftSendInfo info = new GiftSendInfo();
            info.giftItem = gift;
            info.count = count;
            info.receivers = new ArrayList<>();
            info.receivers.add(user);
            EventBus.Event event = new EventBus.Event(-622);
            event.data = info;
            EventBus.getInstance().post(event);
        }
    }

    /**
     * 批量送礼
     *
     * @param users
     * @param gift
     * @param count
     */
    public void sendGiftToUsers(List<KRoomUserInfo> users, FriendsSongMenuGiftItem gift, int count) {
        // The caller in onClick has already done the network, gift and payment checks. Reporting
        // and session rules match sendSingleGift.
        if (fromType != 5) {
            if ("bean".equals(gift.currency)) {
                ReportUtil.recordClick(212);
            } else {
                ReportUtil.recordClick(213);
            }
        }
        if (clickedViewId == R.id.bottom_layout_send_gift_tv) {
            sessionId = System.currentTimeMillis() + "";
        }
        Map<String, Object> map = new ArrayMap<>();
        map.put("resource_idx", gift.resource_idx);
        map.put("resource_url", gift.resource_url);
        map.put("session", sessionId);
        map.put("hide_window", gift.hide_window);
        if (gift.bid > 0) {
            map.put("bid", gift.bid);
        }
        // Receiver uids are joined with commas in list order, e.g. uids 11, 22 and 33 give
        // "11,22,33".
        StringBuffer buffer = new StringBuffer();
        for (KRoomUserInfo userInfo : users) {
            if (buffer.length() > 0) {
                buffer.append(",");
            }
            buffer.append(userInfo.getUid());
        }
        map.put("uids", buffer.toString());

        // The batch call passes uid 0, role 0 and empty nick and name. The receivers travel only
        // in the "uids" field of the JSON.
        KRoomJNI.sendGift(gift.id, gift.price, gift.image, gift.name,
                count, 0, 0,
                "", "", JsonParser.toJson(map));
        dismiss();

        if (gift.isContinuous()) {
            GiftSendInfo info = new GiftSendInfo();
            info.giftItem = gift;
            info.count = count;
            // The event gets its own list copied from users, so later clearing of the adapter's
            // selection does not empty it.
            info.receivers = new ArrayList<>(users);
            EventBus.Event event = new EventBus.Event(-622);
            event.data = info;
            EventBus.getInstance().post(event);
        }
    }



    /**
     * 显示首充弹窗
     */
    public final void showFirstRechargeDialog() {
        // Records report 908 and then shows a new FirstReChargeDialogFragment. The host activity
        // must be a BasicActivity for the cast to succeed.
        ReportUtil.recordClick(908);
        FirstReChargeDialogFragment firstReChargeDialogFragment = new FirstReChargeDialogFragment();
        firstReChargeDialogFragment.show(((BasicActivity) getActivity()).getSupportFragmentManager(), "");
    }

    /**
     * Lucky-box picks are not acted on by this dialog.
     */
    @Override
    public void onLuckyBoxGiftSelected(LuckyBoxGiftItem item) {

    }

    /**
     * Called by inputLayout when a gift and count are picked. It stores them as the current
     * selection and updates the title row and banner.
     */
    @Override
    public void onGiftSelected(FriendsSongMenuGiftItem item, int count) {
        this.selectedGift = item;
        item.send_num = count;
        this.sendNum = count;
        if (item != null) {
            // The title row shows only when title is non-empty, and desc is shown alongside it.
            if (TextUtils.isEmpty(item.title)) {
                giftTitleLayout.setVisibility(View.GONE);
            } else {
                giftTitleLayout.setVisibility(View.VISIBLE);
                giftTitleTv.setText(item.title);
                giftDescTv.setText(item.desc);
            }
            if (TextUtils.isEmpty(item.banner_url)) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
                ImageLoader.Holder.INSTANCE.loader.displayImage(item.banner_url, giftImage, bannerOptions);
                // The pool figure starts at "0". For reback_type 1, GiftDialogFragment$8 may
                // replace it, and the title row keeps its visibility from the previous selection
                // until then. Any other type hides that row.
                bannerDescTv.setText("0");
                if (item.reback_type == 1) {
                    HttpsUtils.request(ApiUtils.buildUrl("gift.getPoolCoins"), new GiftDialogFragment$8(this));

                } else {
                    bannerTitleLayout.setVisibility(View.GONE);
                }
            }
        } else {
            giftTitleLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept for onViewCreated, which looks up every child view through it.
        rootView = inflater.inflate(R.layout.dialog_gift_input_layout2, container);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed and dropped, and the input layout's activity reference is
        // cleared, so nothing here keeps the host activity after destruction.
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (inputLayout != null) inputLayout.activity = null;

    }

    @Override
    public void onStart() {
        // Runs each time the dialog becomes visible: it applies the receiver-row flag and scene
        // settings, then refreshes the wallet through GiftDialogFragment$4 and loads the gift
        // page.
        super.onStart();
        refreshViews();

        inputLayout.setScene(fromType);
        inputLayout.setSourceId(giftSource);
        // initTabs already ran in onViewCreated, so tabs are rebuilt only when the pager has no
        // adapter or no pages.
        if (giftViewPager.getAdapter() == null || giftViewPager.getAdapter().getCount() <= 0) {
            initTabs();
        }

        sendGiftTv.setVisibility(View.VISIBLE);
        giftCountLayout.setVisibility(View.VISIBLE);
        inputLayout.selectDefaultTab();
        /**
         * 更新余额
         */
        GiftManager.getInstance().loadWalletInfo(new GiftDialogFragment$4(this));

        inputLayout.loadGiftPage();
    }



    public void refreshViews() {
        // showReceiverList is read on every onStart, so a change takes effect the next time the
        // dialog starts.
        userLayout.setVisibility(showReceiverList ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Every field that onStart, onStop and the click handlers use is bound here, and the tabs
        // are built last.
        super.onViewCreated(view, savedInstanceState);
        inputLayout = (GiftInputLayout2) rootView.findViewById(R.id.main_layout);
        inputLayout.initDrawables();
        // This activity reference is cleared again in onDestroy.
        inputLayout.setActivity(getActivity());
        inputLayout.setOnGiftItemSelectListener(this);
        FragmentActivity activity = getActivity();
        loadingDialog = new LoadingDialog(activity);

        sendGiftTv = rootView.findViewById(R.id.bottom_layout_send_gift_tv);
        sendGiftTv.setText(HSingApplication.getStringRes(R.string.give));

        sendGiftTv.setOnClickListener(this);
        sendGiftTv.setTag(0);

        userRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyUser);
        // Receivers are shown in a horizontal list, and GiftDialogFragment$1 makes a tapped user
        // the only receiver.
        userRecyclerView.setAdapter(userAdapter = new GiftUserAdapter());
        userRecyclerView.setLayoutManager(new LinearLayoutManager(userRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        userAdapter.onItemClickListener = new GiftDialogFragment$1(this);
        userLayout = rootView.findViewById(R.id.gift_user_layout);
        allUserTv = rootView.findViewById(R.id.tvAllUser);
        allUserTv.setText(HSingApplication.getStringRes(R.string.all_e));
        allUserTv.setOnClickListener(this);

        TextView rechargeTv = (TextView) rootView.findViewById(R.id.tv_recharge);
        String giveUpText = "%s";
        String giveUpLabel = HSingApplication.getStringRes(R.string.recharge);
        rechargeTv.setText(Utils.formatString(giveUpText, giveUpLabel));
        // View.findViewById returns the view itself when its own id matches, so this sets the
        // listener on rechargeTv.
        rechargeTv.findViewById(R.id.tv_recharge).setOnClickListener(this);
        firstRechargeIv = (ImageView) rootView.findViewById(R.id.iv_first_rechager);
        firstRechargeIv.setOnClickListener(this);

        giftCountLayout = rootView.findViewById(R.id.bottom_layout_gift_count_dct);

        giftImage = (ImageView) rootView.findViewById(R.id.ivGift);
        bannerTitleLayout = rootView.findViewById(R.id.layoutBannerTitle);
        bannerTitleTv = (TextView) rootView.findViewById(R.id.tvBannerTitle);
        bannerDescTv = (TextView) rootView.findViewById(R.id.tvBannerDesc);
        bannerTitleTv.setText(HSingApplication.getStringRes(R.string.real_time_prize_pool));
        bannerLayout = rootView.findViewById(R.id.layoutGiftBanner);
        bannerLayout.setOnClickListener(this);

        giftTitleLayout = rootView.findViewById(R.id.llGiftTitle);
        giftTitleTv = rootView.findViewById(R.id.tvGiftTitle);
        giftDescTv = rootView.findViewById(R.id.tvGiftDesc);
        giftDescTv.setHorizontallyScrolling(true);
        giftDescTv.setSelected(true);

        tabLayout = rootView.findViewById(R.id.tabLayout);
        giftViewPager = rootView.findViewById(R.id.viewPager);

        tabLayout.setTextsize(12.67f);
        tabLayout.setTabPadding(16);
        tabLayout.setIndicatorColor(Color.parseColor("#FFCA61"));
        tabLayout.setIndicatorUnColor(Color.parseColor("#1AFFFFFF"));
        tabLayout.setTextSelectColor(Color.parseColor("#2C2B36"));
        tabLayout.setIndicatorMargin(4, 12.5f, 4, 12.5f);
        tabLayout.setIndicatorAnimEnable(false);
        tabLayout.setTextUnselectColor(Color.WHITE);
        tabLayout.setIconVisible(false);
        // GiftDialogFragment$2 and GiftDialogFragment$3 keep the tabs and the pager in step in
        // both directions, each clamping the index to the tab count.
        tabLayout.setOnTabSelectListener(new GiftDialogFragment$2(this));

        giftViewPager.addOnPageChangeListener(new GiftDialogFragment$3(this));
        // Tabs are built only after tabLayout and giftViewPager are bound, since initTabs hands
        // tabLayout to inputLayout.
        initTabs();
    }
}
