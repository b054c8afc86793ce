/*
 * Shows recommended drifting-bottle cards in a vertical pager. Pages are requested through
 * DriftingBottleUtil, and each response arrives in onRecommendBottlesResult, which fills the
 * bottleItems list that the card adapter renders. Pull-to-refresh resets pageIndex to 0. Selecting
 * the last card sets pageIndex to the list size and requests more. Card actions come back through
 * the adapter listener, and chat, sing and like first pass a gate that may show a tips popup
 * instead. Playback is delegated to MainActivity, and bus events mark the current card as chatted
 * or sung; every registration made in onActivityCreated is removed in onDestroy.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AntiphonalSingingActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.activity.VoiceBottleGuideActivity;
import com.quavovo.hsing.adapter.DriftingBottleCardAdapter;
import com.quavovo.hsing.adapter.NewDriftingBottleCardAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DriftingBottleUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.VerticalViewPager;
import com.quavovo.hsing.views.popwindow.ChatPopWindow;
import com.quavovo.hsing.views.popwindow.SalvageTipsPopWindow;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EncounterFragment extends BasicReportLazyLoadFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
                   MainActivity.SoundCallback, NewDriftingBottleCardAdapter.OnControlLisent,
                   EventBus.EventSubscriber, DriftingBottleUtil.OnDriftingBottleCallback {

    /**
     * Set only by onVisibilityChanged; onResume reads it to choose between starting and stopping
     * card playback.
     */
    public boolean isVisibleToUser;
    private TextView titleTv;
    private TextView createBottleTv;
    private VerticalViewPager bottlePager;
    private NewDriftingBottleCardAdapter cardAdapter;
    private List<DriftingBottleItem> bottleItems;
    private NoDataView2 emptyView;
    private PtrFrameLayout refreshLayout;
    private PtrClassicDefaultHeader refreshHeader;
    /**
     * Offset sent with each recommend request: 0 for the first page, which shows the loading
     * dialog and replaces the list on success, otherwise the current item count for appending.
     */
    private int pageIndex = 0;
    private ChatPopWindow chatPopup;
    private NewUserInfo userInfo;
    private LinearLayout guideLayout,salvageLayout;
    private TextView salvageTv;
    private LoadingDialog loadingDialog;
    private SalvageTipsPopWindow salvageTipsPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_encounter, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three registrations here are paired with the three removals in onDestroy; bottle
        // results, bus events and playback progress all reach the fragment through them.
        DriftingBottleUtil.getInstance().addCallback(this);
        // Only events -200 and -210 are subscribed, matching the two cases handled in onEvent.
        EventBus.getInstance().subscribe(this, -200, -210);
        ((MainActivity)getActivity()).addSoundCallback(this);
        // initViews calls getView(), so it depends on onCreateView having already inflated the
        // layout.
        initViews();
        userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).removeSoundCallback(this);
        EventBus.getInstance().unsubscribe(this);
        DriftingBottleUtil.getInstance().removeCallback(this);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        titleTv = (TextView) getView().findViewById(R.id.tv_encounter);
        titleTv.setText(HSingApplication.getStringRes(R.string.encounter));
        ((TextView)getView().findViewById(R.id.tv_huadong_tip)).setText(HSingApplication.getStringRes(R.string.huadong_tip));
        ((TextView)getView().findViewById(R.id.tv_salvage_tip)).setText(HSingApplication.getStringRes(R.string.salvage_tip));
        createBottleTv = (TextView) getView().findViewById(R.id.tv_sound_bottle);
        createBottleTv.setText(HSingApplication.getStringRes(R.string.create_bottle));
        createBottleTv.setOnClickListener(this);
        guideLayout = (LinearLayout) getView().findViewById(R.id.rl_guide);
        guideLayout.setOnClickListener(this);
        salvageTv = (TextView) getView().findViewById(R.id.tv_salvage);
        salvageTv.setText(HSingApplication.getStringRes(R.string.salvage));
        salvageTv.setOnClickListener(this);
        salvageLayout = (LinearLayout) getView().findViewById(R.id.ll_salvage);
        salvageLayout.setOnClickListener(this);
        refreshLayout = (PtrFrameLayout)getView().findViewById(R.id.store_house_ptr_frame);
        refreshHeader = new PtrClassicDefaultHeader(getActivity());
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        // Sideways slides of the bottle cards don't start a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        // A pull restarts from page 0, so the list is cleared when that response arrives rather
        // than appended to.
        refreshLayout.setPtrHandler(new PtrDefaultHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 0;
                loadBottles(true);

                ReportUtil.recordClick(39);
            }
        });
        initPager();
        chatPopup = new ChatPopWindow(getActivity());
        salvageTipsPopup = new SalvageTipsPopWindow(getActivity());
    }

    private void initPager() {
        // The adapter is given this same list, so changes made in onRecommendBottlesResult appear
        // after notifyDataSetChanged.
        bottleItems = new ArrayList<DriftingBottleItem>();
        cardAdapter = new NewDriftingBottleCardAdapter(getActivity(), bottleItems);
        cardAdapter.setControlListener(this);
        new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT);
        bottlePager = (VerticalViewPager) getView().findViewById(R.id.vp_drifting_bottle);
        bottlePager.setAdapter(cardAdapter);
        bottlePager.setOnPageChangeListener(this);
    }

    /**
     * Starts or stops card playback with visibility. On becoming visible with an empty list it
     * loads bottles, unless the user is still flagged new, in which case loading waits for the
     * salvage button.
     */
    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        this.isVisibleToUser = isVisible;
        if (this.isVisibleToUser) {
            cardAdapter.startPlay();
            if (bottleItems.size() == 0 && !PublicSPUtil.getInstance().isNewUser()) {
                loadBottles(false);
            }
        } else {
            cardAdapter.stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the last known visibility so resuming does not restart playback for a hidden
        // fragment.
        if (isVisibleToUser) {
            cardAdapter.startPlay();
        } else {
            cardAdapter.stopPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onLoadStateChanged(boolean isLoading) {

    }

    /**
     * The dimmed loading dialog is shown only for page 0; the response comes back asynchronously
     * in onRecommendBottlesResult, which dismisses it. isRefresh is passed through unchanged.
     */
    public void loadBottles(boolean isRefresh) {
        if (pageIndex == 0 && loadingDialog != null ) {
            loadingDialog.showDimmed();
        }
        DriftingBottleUtil.getInstance().requestRecommendBottles(pageIndex, isRefresh);
    }

    /**
     * Records which screen is in front: the guide overlay takes priority, then an open chat popup,
     * otherwise the plain card view.
     */
    @Override
    public void reportPageView() {
        if (guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
            ReportUtil.recordClick(26);
        } else if (chatPopup != null && chatPopup.isShowing()) {
            ReportUtil.recordClick(64);
        } else {
            ReportUtil.recordClick(29);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_sound_bottle:
            // The same create-bottle click is recorded under a different id depending on whether
            // the guide is still showing.
            if (guideLayout.getVisibility() == View.VISIBLE) {
                ReportUtil.recordClick(28);
            } else {
                ReportUtil.recordClick(30);
            }
            startActivity(new Intent(getActivity(), VoiceBottleGuideActivity.class));
            break;
        case R.id.rl_guide:
            guideLayout.setVisibility(View.GONE);
            break;
            // Clearing the new-user flag lets later visibility changes load bottles on their own;
            // the prompt is hidden and bottles are loaded now.
            case R.id.tv_salvage:
                ReportUtil.recordClick(27);
                salvageLayout.setVisibility(View.GONE);
                PublicSPUtil.getInstance().setNewUser(false);
                loadBottles(false);
                break;
        default:
            break;
        }
    }

    /**
     * On success, stops playback, clears the list for a page-0 response, appends the new bottles,
     * and reports the first card when bottles arrived and the pager still shows card 0. On
     * failure, any one of four error codes opens the salvage tips popup if it is not already open.
     * Either way the empty view is then shown or hidden from the final list size.
     */
    @Override
    public void onRecommendBottlesResult(boolean isSuccess, int errCode, List<DriftingBottleItem> bottles) {
        // Dismissed for every response, including appended pages that never showed it.
        loadingDialog.dismiss();
        refreshLayout.refreshComplete();
        if (isSuccess) {
            cardAdapter.stopPlay();
            if (pageIndex == 0) {
                bottleItems.clear();
                if (bottleItems.size() == 1) {
                    pageIndex = bottleItems.size();
                    loadBottles(false);
                }
            }
            bottleItems.addAll(bottles);
            cardAdapter.notifyDataSetChanged();
            // Example: a refresh returns 10 bottles while the pager stays on card 0, so
            // onPageSelected does not report that card and it is reported here instead.
            if (bottles.size() > 0 && bottlePager.getCurrentItem() == 0) {
                DriftingBottleItem item = bottleItems.get(0);
                DriftingBottleUtil.getInstance().requestSlideBottle(item.getUid(), item.usid);
                ReportUtil.recordClick(40);
            }
        } else {
            if (salvageTipsPopup != null && !salvageTipsPopup.isShowing() && (errCode == 10001 || errCode == 10002 || errCode == 10003 || errCode ==10004)) {
                salvageTipsPopup.showTips(errCode, -1,null,null);
                salvageTipsPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
        }

        ensureEmptyView();
        if (bottleItems.size() == 0) {
            emptyView.showEmpty(R.drawable.no_drifting_bottle, R.string.no_drifting_bottle);
        } else {
            emptyView.hideView();
        }
    }

    /**
     * Creates the empty-state view once and adds it centered to the fragment root, which this cast
     * requires to be a RelativeLayout. Tapping it retries the load with the current pageIndex.
     */
    private void ensureEmptyView() {
        if (emptyView == null) {
            emptyView = new NoDataView2(getActivity());
            emptyView.setImageViewLp(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            emptyView.setTextColor(Color.parseColor("#bbbbbb"));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) getView()).addView(emptyView, lp);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadBottles(false);
                }
            });
        }
    }

    @Override
    public void onSlideBottleResult(boolean isSuccess, int errCode) {

    }

    /**
     * Playback runs in MainActivity; progress and completion return through onPlaybackProgress and
     * onPlaybackComplete.
     */
    @Override
    public void onPlaySound(int position, String audioUrl) {
        ((MainActivity)getActivity()).playSound(position, audioUrl, false);
        ReportUtil.recordClick(32);
    }

    @Override
    public void onPauseSound() {
        ((MainActivity)getActivity()).pausePlayback();
    }

    @Override
    public void onReportUser(int uid) {
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.report_complain));
        intent.putExtra("base_webview_url", Constants.reportUrl + uid);
        startActivity(intent);

        ReportUtil.recordClick(33);
    }

    @Override
    public void onAvatarClick(DriftingBottleItem item) {
        Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
        intent.putExtra("key_uid", item.getUid());
        startActivity(intent);

        ReportUtil.recordClick(31);
    }

    /**
     * Chat, sing and like share one gate. When the current user has no songs and the stored chat
     * count equals exactly 5, the tips popup opens with code 10000, an action index (0 chat, 1
     * sing, 2 like), the item and this fragment, and the action itself is skipped.
     */
    @Override
    public void onChatClick(DriftingBottleItem item) {
        userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        int chatcount = LoginedSPUtil.getInstance2().getChatCount();
        if(userInfo != null && userInfo.getSongs() == 0 && chatcount == 5){
            salvageTipsPopup.showTips(10000, 0, item, this);
            salvageTipsPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            return;
        }else {
            if (item != null && chatPopup != null) {
                chatPopup.bindBottle(item, ((MainActivity)getActivity()).getPlaybackPosition());
                // Centered, then raised by a quarter of the screen height; on a 1920 px tall
                // screen the y offset is -480.
                chatPopup.showAtLocation(getView(), Gravity.CENTER, 0, -(ViewUtil.getScreenHeight() / 4));
            }
        }
        // Chats on type 3 bottles are recorded under their own id, separate from other types.
        if(item.getType() == 3){
            ReportUtil.recordClick(37);
        }else {
            ReportUtil.recordClick(34);
        }
    }

    /**
     * After the same gate as onChatClick, opens the sing activity with the bottle as its extra.
     * The click is recorded per bottle type: 1, 2, or anything else.
     */
    @Override
    public void onSingClick(DriftingBottleItem item) {
        userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        int chatcount = LoginedSPUtil.getInstance2().getChatCount();
        if(userInfo != null && userInfo.getSongs() == 0 && chatcount == 5){
            salvageTipsPopup.showTips(10000, 1, item, this);
            salvageTipsPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            return;
        }else {
            Intent intent = new Intent(getActivity(), AntiphonalSingingActivity.class);
            intent.putExtra("extra_module", item);
            ActivityUtil.startActivitySafely(getActivity(), intent);
        }
        if(item.getType() == 1){
            ReportUtil.recordClick(35);
        }else if(item.getType() == 2){
            ReportUtil.recordClick(36);
        }else {
            ReportUtil.recordClick(38);
        }
    }

    /**
     * like_flag 1 means currently liked, so each click sends the opposite request, after the same
     * gate as onChatClick.
     */
    @Override
    public void onLikeClick(DriftingBottleItem item) {
        userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        int chatcount = LoginedSPUtil.getInstance2().getChatCount();
        if(userInfo != null && userInfo.getSongs() == 0 && chatcount == 5){
            salvageTipsPopup.showTips(10000, 2, item, this);
            salvageTipsPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }else {
            if (item.like_flag == 1) {
                unlikeBottle(item);
            } else {
                likeBottle(item);
            }
        }
    }

    /**
     * Sends the unlike request with the bottle ids and type. On a success body, like_flag becomes
     * 0 and the adapter is told. A non-200 status shows the no-network toast, and parse errors are
     * only printed.
     */
    private void unlikeBottle(DriftingBottleItem item) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("usid", item.getUsid());
        params.put("us_uid", item.getUid());
        params.put("type", item.getType());
        params.put("action", "bottle.unlikeBottle");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "bottle.unlikeBottle",
                HttpsUtils.HttpMethod.GET, params,
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int statusCode, String resultStr, final int errCode, final Object para) {
                        if (statusCode == 200) {
                            try {
                                JSONObject rlt = new JSONObject(resultStr);
                                if (JSONUtil.isSuccess(rlt)) {
                                    item.like_flag = 0;
                                    cardAdapter.setLikeState(item.like_flag);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            RCToast.show(getContext(), HSingApplication.getStringRes(R.string.no_network));
                        }
                    }
                }, 0, null);
    }

    /**
     * Counterpart of unlikeBottle using the likeBottle action; a success sets like_flag to 1.
     */
    private void likeBottle(DriftingBottleItem item) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("usid", item.getUsid());
        params.put("us_uid", item.getUid());
        params.put("type", item.getType());
        params.put("action", "bottle.likeBottle");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "bottle.likeBottle",
                HttpsUtils.HttpMethod.GET, params,
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int statusCode, String resultStr, final int errCode, final Object para) {
                        if (statusCode == 200) {
                            try {
                                JSONObject rlt = new JSONObject(resultStr);
                                if (JSONUtil.isSuccess(rlt)) {
                                    item.like_flag = 1;
                                    cardAdapter.setLikeState(item.like_flag);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            RCToast.show(getContext(), HSingApplication.getStringRes(R.string.no_network));
                        }
                    }
                }, 0, null);
    }

    /**
     * Both events act on the card at the pager's current position. -210 marks it chatted, stores a
     * per-bottle, per-user flag and disables chat on the card. -200 marks it sung, stores a flag
     * only for type 3, and disables sing.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
        case -210: {
            DriftingBottleItem item = bottleItems.get(bottlePager.getCurrentItem());
            item.has_chat = true;
            // Key format is chat_<usid>_<uid>, so the flag is kept separately for each bottle and
            // each signed-in user.
            PublicSPUtil.getInstance().putBooleanAsync(
                    "chat_" + item.usid + "_" + HSingApplication.getInstance().getUid(), true);
            cardAdapter.disableChat();
            break;
        }
        case -200:
            // Guards the lookup so an empty list, or a position past its end, leaves everything
            // unchanged.
            if (bottleItems.size() > bottlePager.getCurrentItem()) {
                DriftingBottleItem item = bottleItems.get(bottlePager.getCurrentItem());
                item.has_sing = true;
                if (item.type == 3) {//声音瓶子应用单独一套sp
                    PublicSPUtil.getInstance()
                            .putBooleanAsync("sound_" + item.usid + "_" + HSingApplication.getInstance().getUid(), true);
                }
                cardAdapter.disableSing();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Pull-to-refresh stays enabled only while the scroll position is the first card; on any later
     * card a downward drag pages back instead of refreshing.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (arg0 == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Each selected card is reported as slid. Landing on the last card requests the next page:
     * with 10 items loaded, selecting card 9 sets pageIndex to 10.
     */
    @Override
    public void onPageSelected(int arg0) {
        DriftingBottleItem item = bottleItems.get(arg0);
        DriftingBottleUtil.getInstance().requestSlideBottle(item.getUid(), item.usid);
        ReportUtil.recordClick(40);

        if (arg0 == bottleItems.size() - 1) {
            pageIndex = bottleItems.size();
            loadBottles(false);
        }
    }

    /**
     * Turns progress into a whole percent on the UI thread; 30000 of a 120000 duration gives 25.
     */
    @Override
    public void onPlaybackProgress(final int soundId, final long progress, final long duration) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                cardAdapter.updatePlayProgress((int) (((float) progress) / duration * 100));
            }
        });
    }

    @Override
    public void onPlaybackComplete(int soundId) {
        cardAdapter.stopPlay();
    }

    /**
     * Uses INVISIBLE so the views keep their layout space; the null checks allow calls before
     * initViews has run.
     */
    public void hideViews() {
        if (createBottleTv != null) {
            createBottleTv.setVisibility(View.INVISIBLE);
        }
        if (bottlePager != null) {
            bottlePager.setVisibility(View.INVISIBLE);
        }
        if(guideLayout != null){
            guideLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the three views, then reloads bottles with the current pageIndex.
     */
    public void showViews() {
        if (createBottleTv != null) {
            createBottleTv.setVisibility(View.VISIBLE);
        }
        if (bottlePager != null) {
            bottlePager.setVisibility(View.VISIBLE);
        }
        if(guideLayout != null){
            guideLayout.setVisibility(View.VISIBLE);
        }
        loadBottles(false);
    }
}
