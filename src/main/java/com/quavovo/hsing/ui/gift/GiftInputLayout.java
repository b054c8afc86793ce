/*
 * Hosts the gift picker panel: a paged grid of gifts, a count button that opens
 * FriendsSongGiftCountPopupWindow, balance and coin labels, and a wallet shortcut. Child views are
 * looked up in onFinishInflate. After that, initialize must run before the gift list is used,
 * because it creates giftItems and registers this layout as a GiftManager callback. Loaded lists
 * are merged into giftItems and pushed to the page view. Tapping a gift or choosing a count
 * updates selectedPosition and selectedAmountIndex and posts a 6501 event carrying the gift and
 * the amount.
 */
package com.quavovo.hsing.ui.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KTVGiftInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.IDestroyable;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingTextView;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftInputLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener, GiftManager.IGiftCallback, IDestroyable {

    protected Activity activity;
    protected Context context;
    protected GiftViewPage giftPage;
    protected TextView countView;
    protected ArrayList<FriendsSongMenuGiftItem> giftItems;
    protected FriendsSongGiftCountPopupWindow countPopup;
    /**
     * Index into the current amounts array, which is either priceTiers or defaultCounts depending
     * on the selected gift; it is reset to 0 on each gift tap and on reset.
     */
    protected int selectedAmountIndex;
    /**
     * Index into the full giftItems list across all pages, not within a page; -1 means nothing is
     * chosen.
     */
    protected int selectedPosition = -1;
    /**
     * Gifts per page; it must match the page size given to the page view, so that page-relative
     * positions map back to list indices.
     */
    private int pageSize = 8;
    protected TextView balanceView;
    protected TextView coinView;
    protected TextView sendView;
    protected View payView;
    protected LoadingTextView loadingView;
    protected Drawable upDrawable;
    protected Drawable downDrawable;

    public GiftInputLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the XML children exist, so the lookups in initViews succeed here and would not
        // in the constructor.
        super.onFinishInflate();

        initViews();
    }

    /**
     * Must run after inflation, because it uses loadingView and countView, which initViews sets.
     */
    public void initialize() {
        giftItems = new ArrayList<>();

        GiftManager.getInstance().addCallback(this);
        loadingView.showLoading();

        // When offline, the spinner is hidden at once; otherwise it stays until mergeGifts
        // receives a non-empty list.
        if (!NetUtil.isNetworkConnected()) {
            RCToast.show(context, HSingApplication.getStringRes(R.string.net_is_invalid_tip));
            if (loadingView != null) {
                loadingView.hideLoading();
            }
        }
        upDrawable = getResources().getDrawable(R.drawable.up_more);
        downDrawable = getResources().getDrawable(R.drawable.down_more);
        setCountDrawable(upDrawable);
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    /**
     * Requests a load only while no gifts are held; the results arrive later through
     * onGiftListLoaded or onGiftListUpdated. It needs initialize to have created the list first.
     */
    public void requestGiftsIfEmpty() {
        if (giftItems.isEmpty()) {
            GiftManager.getInstance().loadGiftList();
        }
    }

    protected int[] getAmounts(){
        return GiftManager.priceTiers;
    }

    private void initViews() {
        loadingView = (LoadingTextView) findViewById(R.id.chat_bootombar_loading);
        giftPage = (GiftViewPage) findViewById(R.id.gift_input_page);
        countView = (TextView) findViewById(R.id.bottom_layout_gift_count_dct);
        sendView = (TextView) findViewById(R.id.bottom_layout_send_gift_tv);
        sendView.setText(HSingApplication.getStringRes(R.string.give));
        giftPage.setOnItemClickListener(this);
        countView.setOnClickListener(this);
        sendView.setOnClickListener(this);

        // The popup takes this layout as its row listener, so taps on its rows arrive in onClick
        // under ids 0 to 4.
        countPopup = new FriendsSongGiftCountPopupWindow(getContext(), this);
        countPopup.setOnDismissListener(this);
        countPopup.setAmounts(getAmounts());
        // selectedAmountIndex is still 0 here, so the label starts at the first price tier.
        countView.setText(String.valueOf(getAmounts()[selectedAmountIndex]));

        balanceView = (TextView) findViewById(R.id.gift_input_head_balance_tv);
        coinView = (TextView) findViewById(R.id.gift_input_head_coin_tv);
        setBalance(GiftManager.getInstance().balance);
        setCoin(GiftManager.getInstance().beans);
        payView = findViewById(R.id.gift_input_head_pay_layout);
        payView.setOnClickListener(this);
        payView.setTag(0);
    }

    public void setBalance(int balance) {
        balanceView.setText(String.valueOf(balance));
    }

    public void setCoin(int coin) {
        coinView.setText(String.valueOf(coin));
    }

    /**
     * Skips the update while the labels are not bound yet, since a wallet callback can call this.
     */
    public void updateBalanceAndCoin(int balance, int coin) {
        if(coinView != null && balanceView != null){
            setCoin(coin);
            setBalance(balance);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Converts a position within the visible page to a list index; for example, page 1,
        // position 3 and page size 8 give 11. Taps past the end of the list are ignored.
        final int giftIndex = giftPage.currentPage * pageSize + position;
        if(giftIndex >= giftItems.size()){
            return;
        }
        int amount;
        // Each newly tapped gift starts at the first amount of its list.
        selectedAmountIndex = 0;
        // Gift id 0 takes its amounts from defaultCounts, and every other gift uses priceTiers;
        // the popup labels are switched to match.
        if (giftItems.get(giftIndex).id == 0) {
            countPopup.setAmounts(GiftManager.defaultCounts);
            amount = GiftManager.defaultCounts[selectedAmountIndex];
        } else {
            countPopup.setAmounts(getAmounts());
            amount = getAmounts()[selectedAmountIndex];
        }
        if (countView != null) {
            countView.setText(String.valueOf(amount));
        }
        // The page view is told about the tap, then the list index is stored and broadcast, which
        // is how GiftPopWindow learns the gift and the amount.
        giftPage.selectItem(adapterView, position);
        selectedPosition = giftIndex;
        sendSelectionEvent(amount);
        ReportUtil.recordClick(107);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ids 0 to 4 are popup rows, whose ids FriendsSongGiftCountPopupWindow sets to their
            // index; the id becomes the amount index.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                if (countPopup != null) {
                    countPopup.dismiss();
                }
                // With no gift chosen, the popup still closes, but nothing is selected or posted.
                if (selectedPosition == -1) {
                    RCToast.show(HSingApplication.getInstance(), R.string.please_select_gift);
                    return;
                }
                // 1 is used only when the count label is missing; otherwise the amount comes from
                // the row's index.
                int amount = 1;
                if (countView != null) {
                    selectedAmountIndex = v.getId();
                    amount = getAmountFor(selectedPosition);
                    countView.setText(String.valueOf(amount));
                }
                sendSelectionEvent(amount);
                break;
            }

            case R.id.bottom_layout_gift_count_dct: {
                ReportUtil.recordClick(109);

                if (selectedPosition != -1 && selectedPosition < giftItems.size()) {
                    FriendsSongMenuGiftItem giftItem = giftItems.get(selectedPosition);
                    // For gifts whose resource_idx is one of these four values, the count popup
                    // does not open, so their amount stays as set on the gift tap.
                    if (giftItem.resource_idx == 3001 || giftItem.resource_idx == 3002 || giftItem.resource_idx == 3003 || giftItem.resource_idx == 3004) {
                        return;
                    }
                }

                // Places the popup at the window's bottom end corner, or at the start side for
                // right-to-left languages, offset by 70dp and 50dp.
                int flagHorizontal = Constants.isRtlLanguage() ? Gravity.START : Gravity.END;
                int flagVertical = Gravity.BOTTOM;
                // Needs setActivity to have been called, because the decor view comes from
                // activity.
                countPopup.showAtLocation(activity.getWindow().getDecorView(), flagVertical | flagHorizontal,
                        ViewUtil.dp2px(70f), ViewUtil.dp2px(50f));
                // The arrow points down while the popup is open; onDismiss restores the up arrow.
                setCountDrawable(downDrawable);
                break;
            }
            case R.id.gift_input_head_pay_layout:
                ActivityUtil.openWallet((Context) activity);
                break;
        }
    }

    private int getAmountFor(int selectedPosition) {
        // Follows the same rule as onItemClick: id 0 reads defaultCounts and other gifts read
        // priceTiers, both indexed by selectedAmountIndex.
        return giftItems.get(selectedPosition).id == 0 ? GiftManager.defaultCounts[selectedAmountIndex] : getAmounts()[selectedAmountIndex];
    }

    private void sendSelectionEvent(int amount) {
        // Nothing is posted while the list is empty. With no selection, the event carries a null
        // gift and amount, which GiftPopWindow skips.
        if(giftItems.size() > 0){
            EventBus.Event event = new EventBus.Event(6501);
            if(selectedPosition != -1){
                event.extra = giftItems.get(selectedPosition);
                event.data = amount;
            }else{
                event.extra = null;
                event.data = null;
            }
            EventBus.getInstance().post(event);
        }
    }

    protected void setCountDrawable(Drawable drawable) {
        if (countView != null) {
            // setCompoundDrawablesRelative draws with the drawable's own bounds, so the bounds are
            // set first, to 9.67 by 5 dp.
            drawable.setBounds(0, 0, ViewUtil.dp2px(9.67f), ViewUtil.dp2px(5f));
            countView.setCompoundDrawablesRelative(null, null, drawable, null);
        }
    }

    @Override
    public void onDismiss() {
        setCountDrawable(upDrawable);
    }

    private void mergeGifts(ArrayList<FriendsSongMenuGiftItem> normalItems,
                            ArrayList<FriendsSongMenuGiftItem> orderedItems){
        // When both lists are empty, the current gifts and the loading indicator are left as they
        // are.
        if (!normalItems.isEmpty() || !orderedItems.isEmpty()) {
            // Normal gifts come first and ordered gifts after them; the page view is given this
            // same list instance.
            giftItems.clear();
            if (normalItems.size() != 0) {
                giftItems.addAll(normalItems);
            }

            if (orderedItems.size() != 0) {
                giftItems.addAll(orderedItems);
            }

            if (giftPage != null) {
                giftPage.setGiftItems(giftItems, pageSize);
                giftPage.updatePointerStates();
            }

            if (loadingView != null) {
                loadingView.hideLoading();
            }
        }
    }

    @Override
    public void onGiftListLoaded(ArrayList<FriendsSongMenuGiftItem> normalItems, ArrayList<FriendsSongMenuGiftItem> orderedItems) {
        mergeGifts(normalItems, orderedItems);
    }

    @Override
    public void onKtvGiftResponse(JSONObject responseData, KTVGiftInfo giftInfo) {

    }

    @Override
    public void onGiftListUpdated(ArrayList<FriendsSongMenuGiftItem> normalItems, ArrayList<FriendsSongMenuGiftItem> orderedItems) {
        mergeGifts(normalItems, orderedItems);
    }

    
    /**
     * Clears both selection fields, puts the count label back to the first price tier and calls
     * the page view's selectItem with no adapter view.
     */
    public void reset(){
        selectedPosition = -1;
        selectedAmountIndex = 0;
        countView.setText(String.valueOf(getAmounts()[selectedAmountIndex]));
        giftPage.selectItem(null, 0);
    }

    public void refreshPage(){
        giftPage.updatePointerStates();
    }
}
