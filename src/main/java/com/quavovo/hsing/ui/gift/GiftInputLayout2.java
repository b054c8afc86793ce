/*
 * Bottom gift panel that lists gifts by tab, tracks the chosen gift or lucky box and its send
 * count, and reports each choice to selectListener. onFinishInflate binds the count field, the
 * balance row and a ViewPager, then setTabs builds one GiftViewPage per tab, reusing pages cached
 * by kind in pagesByKind. Showing a page calls loadPage, which asks GiftManager for that kind's
 * items with this view as the callback; the on…Loaded callbacks fill the matching page or set its
 * tip text. The two item-click callbacks keep at most one of selectedGiftItem and
 * selectedLuckyBoxItem set, and rows of the count popup come back through onClick with their index
 * as view id. setActivity must be called before the count or wallet clicks, which use activity.
 */
package com.quavovo.hsing.ui.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.km.live.R;
import com.sq.compat.UtilsCompat;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.IDestroyable;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板
 */
public class GiftInputLayout2 extends RelativeLayout implements IDestroyable,
        GiftViewPage.OnGiftItemClickListener, View.OnClickListener,
        PopupWindow.OnDismissListener, GiftManager.IGiftCallback {

    public TextView balanceText;//余额
    public TextView coinText;//金币
    public TextView sendText;//发送按钮
    public TextView countText;//单次赠送数量
    public View payLayout;//充值按钮

    public Drawable upMoreDrawable;
    public Drawable downMoreDrawable;
    public FriendsSongGiftCountPopupWindow countPopup;


    public Activity activity;

    public ViewPager viewPager;
    /**
     * Pages in tab order; the same list object is wrapped by GiftPageAdapter, so setTabs refills
     * it in place rather than replacing it.
     */
    public List<GiftViewPage> pages = new ArrayList<>();
    /**
     * Pages keyed by GiftTabInfo.kind; entries outlive later setTabs calls, so a kind that comes
     * back reuses its page and loaded data. The loaders and load callbacks look pages up here by
     * kind.
     */
    public SparseArray<GiftViewPage> pagesByKind = new SparseArray<>();
    public int roomId;// 房间号
    /**
     * Passed to every GiftManager gift load and compared with the scene echoed back in
     * onGiftsLoaded, so results for another scene are dropped; scene 5 also skips click reporting.
     */
    public int scene;//赠送场景
    /**
     * Items per grid page, handed to setGiftData and setLuckyBoxData.
     */
    public int pageSize = 8;
    public OnGiftItemSelectListener selectListener;

    public FriendsSongMenuGiftItem selectedGiftItem;//礼物
    public LuckyBoxGiftItem selectedLuckyBoxItem;//礼盒
    /**
     * Index into the amount array in use: defaultCounts for the gift with id 0, otherwise
     * getAmounts(). Every click on a new item resets it to 0.
     */
    public int selectedAmountIndex; // 选择赠送数量
    /**
     * One-shot flag: when set, loadGiftPage reloads kind 0 even if its page already holds data,
     * then clears the flag.
     */
    public boolean refreshData = false;

    public GiftInputLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears both selections and every page's highlight and shows the first tier of getAmounts();
     * countText is used without a null check, so this must run after onFinishInflate.
     */
    public void reset() {
        selectedGiftItem = null;
        selectedLuckyBoxItem = null;
        selectedAmountIndex = 0;
        countText.setText(String.valueOf(getAmounts()[selectedAmountIndex]));
        for (GiftViewPage page : pages) {
            page.setSelectedItem(null, 0);
        }
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * The room the panel sends in; 0 outside rooms.
     */
    public void setSourceId(int sourceId) {
        this.roomId = sourceId;
    }

    public void setOnGiftItemSelectListener(OnGiftItemSelectListener l) {
        this.selectListener = l;
    }

    /**
     * The gift with id 0 uses GiftManager.defaultCounts for both the popup and the shown count,
     * and other gifts use getAmounts(). In both cases the count restarts at index 0, so the
     * listener receives the first entry of that array. The clicked page keeps its own highlight,
     * and every other page is cleared.
     */
    @Override public void onGiftItemClick(GiftViewPage pageView, FriendsSongMenuGiftItem item) {
        selectedAmountIndex = 0;
        selectedGiftItem = item;
        selectedLuckyBoxItem = null;

        int amount;
        if (item.id == 0) {
            countPopup.setAmounts(GiftManager.defaultCounts);
            amount = GiftManager.defaultCounts[selectedAmountIndex];
        } else {
            countPopup.setAmounts(getAmounts());
            amount = getAmounts()[selectedAmountIndex];
        }
        if (countText != null) {
            countText.setText(String.valueOf(amount));
        }

        for (GiftViewPage page : pages) {
            if (page != pageView) {
                page.setSelectedItem(null, 0);
            }
        }

        // Scene 5 is left out of click reporting here, in onLuckyBoxItemClick and in the count
        // selector.
        if (scene != 5) {
            ReportUtil.recordClick(107);
        }

        if (null != selectListener) {
            selectListener.onGiftSelected(item, amount);
        }
    }

    /**
     * A lucky box always shows a count of 1, and the listener gets the box without any count; the
     * gift selection is cleared so the count popup rows fall back to the please-select toast.
     */
    @Override public void onLuckyBoxItemClick(GiftViewPage pageView, LuckyBoxGiftItem item) {
        selectedAmountIndex = 0;
        selectedLuckyBoxItem = item;
        selectedGiftItem = null;

        // 幸运礼盒每次只送一个
        if (countText != null) {
            countText.setText(String.valueOf(1));
        }

        for (GiftViewPage page : pages) {
            if (page != pageView) {
                page.setSelectedItem(null, 0);
            }
        }

        if (scene != 5) {
            ReportUtil.recordClick(107);
        }

        if (null != selectListener) {
            selectListener.onLuckyBoxGiftSelected(item);
        }
    }

    /**
     * Puts the up arrow back on the count field whenever the count popup closes; onClick sets the
     * down arrow when it opens the popup.
     */
    @Override
    public void onDismiss() {
        setCountDrawable(upMoreDrawable);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_input_head_pay_layout:
                ActivityUtil.openWallet(activity);
                break;
            case R.id.bottom_layout_gift_count_dct:// 数量选择
                if (scene != 5) {
                    ReportUtil.recordClick(109);
                }
                // The popup opens only when the selected gift has no positive resource_idx and no
                // lucky box is selected; with nothing selected it still opens, and picking a row
                // then shows the please-select toast.
                if (!(selectedGiftItem != null && selectedGiftItem.resource_idx > 0) &&
                        selectedLuckyBoxItem == null) {
                    String tag = Constants.TAG;
                    int gravity = Gravity.BOTTOM;
                    int gr = Utils.isRtl() ? Gravity.START : Gravity.END;
                    gravity |= gr;
                    countPopup.showAtLocation(activity.getWindow().getDecorView(), gravity, ViewUtil.dp2px(70), ViewUtil.dp2px(50));
                    setCountDrawable(downMoreDrawable);
                }
                break;
            // Popup rows use their index as view id, and v.getId() indexes the amount array
            // directly, so every row id must be a valid index into the array the popup was given.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:// 数量弹窗中的选项, id 即数量下标
                if (null != countPopup) {
                    countPopup.dismiss();
                }
                if (selectedGiftItem == null) {
                    RCToast.show(HSingApplication.getInstance(), R.string.please_select_gift);
                } else {
                    int amount;
                    if (countText != null) {
                        selectedAmountIndex = v.getId();
                        if (selectedGiftItem.id == 0) {
                            amount = GiftManager.defaultCounts[selectedAmountIndex];
                        } else {
                            amount = getAmounts()[selectedAmountIndex];
                        }
                        countText.setText(String.valueOf(amount));
                    } else {
                        // Without a count field the listener gets 1, and selectedAmountIndex is
                        // left unchanged.
                        amount = 1;
                    }
                    if (null != selectListener) {
                        selectListener.onGiftSelected(selectedGiftItem, amount);
                    }
                }

                break;
        }
    }

    public void setActivity(Activity a) {
        this.activity = a;
    }

    /**
     * Runs later on the UI thread through post. Each tab is matched by kind against a copy of
     * pagesByKind, new kinds get a freshly inflated gift_grid_layout page, and every page is
     * registered again by kind. The first tab with selected set becomes current, otherwise tab 0,
     * so tabs must be non-empty; for example, kinds [0, -5, -3] with none selected show tab 0 and
     * call loadPage(0).
     */
    public void setTabs(final CommonTabLayout tabLayout, final List<GiftTabInfo> tabs) {
        post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
                final int size = tabs.size();
                final ArrayList<GiftViewPage> pageList = new ArrayList<>();
                SparseArray<GiftViewPage> pages = null;
                try {
                    // Lookups use a copy taken before the loop; if cloning throws, pages stays
                    // null and every tab gets a new page.
                    pages = pagesByKind.clone();
                } catch (Exception ex) {
                }
                int selectIndex = -1;
                GiftTabInfo selectedGiftTabInfo = null;
                for (int i = 0; i < size; i++) {
                    final GiftTabInfo tabInfo = tabs.get(i);
                    if (selectIndex < 0 && tabInfo.selected) {
                        selectIndex = i;
                        selectedGiftTabInfo = tabInfo;
                    }
                    CustomTabEntity entity = new CustomTabEntity() {
                        @Override
                        public String getTabTitle() {
                            return tabInfo.name;
                        }

                        @Override
                        public int getTabSelectedIcon() {
                            return 0;
                        }

                        @Override
                        public int getTabUnselectedIcon() {
                            return 0;
                        }
                    };
                    tabEntities.add(entity);
                    GiftViewPage page = pages != null ? pages.get(tabInfo.kind) : null;
                    if (page == null) {
                        page = (GiftViewPage) LayoutInflater.from(getContext())
                                .inflate(R.layout.gift_grid_layout, viewPager, false);
                    }
                    page.tabInfo = tabInfo;
                    pageList.add(page);
                    page.setOnGiftItemClickListener(GiftInputLayout2.this);

                    pagesByKind.put(tabInfo.kind, page);
                }

                if (selectIndex < 0) {
                    selectIndex = 0;
                    selectedGiftTabInfo = tabs.get(0);
                }

                // Refills the list that the adapter below wraps, so the adapter and the click and
                // page callbacks all see the same pages.
                GiftInputLayout2.this.pages.clear();
                GiftInputLayout2.this.pages.addAll(pageList);

                PagerAdapters.GiftPageAdapter adapter = new PagerAdapters.GiftPageAdapter(GiftInputLayout2.this.pages);
                viewPager.setAdapter(adapter);
                tabLayout.setTabData(tabEntities);

                viewPager.setCurrentItem(selectIndex);

                tabLayout.setCurrentTab(selectIndex);
                if (selectedGiftTabInfo != null)
                {
                    loadPage(selectedGiftTabInfo.kind);
                }else {
                    loadGiftPage();
                }

            }
        });
    }

    /**
     * Loads kind 0 only when refreshData is set or its page is empty; if there is no kind 0 page,
     * the exception is caught and nothing loads.
     */
    public void loadGiftPage() {
        try {
            GiftViewPage page = pagesByKind.get(0);
            if (refreshData || page.isEmpty()) {
                refreshData = false;
                page.showLoading();
                GiftManager.getInstance().loadGifts(roomId, scene, 0, this);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Backpack and common-gift tabs reload on every call, while lucky boxes and all other kinds
     * load only when their page is empty. Results return through this object's
     * GiftManager.IGiftCallback methods. Any exception, such as a missing page for the kind, is
     * caught, and a backpack click is still reported.
     */
    public void loadPage(int kind) {
        try {
            switch (kind) {
                case GiftTabInfo.KIND_BACKPACK: {
                    GiftViewPage page = pagesByKind.get(GiftTabInfo.KIND_BACKPACK);
                    page.showLoading();
                    GiftManager.getInstance().loadBackpackGifts(scene, this);
                    break;
                }
                case GiftTabInfo.KIND_USED: {
                    GiftViewPage page = pagesByKind.get(GiftTabInfo.KIND_USED);//常用礼物
                    if (page != null) {
                        page.showLoading();
                        GiftManager.getInstance().loadCommonGifts(this);
                    }
                    break;
                }
                case GiftTabInfo.KIND_BOX: { //幸运礼盒
                    GiftViewPage page = pagesByKind.get(GiftTabInfo.KIND_BOX);
                    if (page.isEmpty()) {
                        page.showLoading();
                        GiftManager.getInstance().loadLuckyBoxGifts(this);
                    }
                    break;
                }
                default: {
                    GiftViewPage page = pagesByKind.get(kind);
                    if (page.isEmpty()) {
                        page.showLoading();
                        GiftManager.getInstance().loadGifts(roomId, scene, kind, this);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
        }
        if (kind == GiftTabInfo.KIND_BACKPACK) {
            ReportUtil.recordClick(317);
        }
    }

    /**
     * Drops results for a scene other than the current one. On success, common items are placed
     * before rare ones; on failure the page keeps its old data and shows load_fail only if that
     * leaves it empty.
     */
    @Override public void onGiftsLoaded(boolean success, ArrayList<FriendsSongMenuGiftItem> common,
                                        ArrayList<FriendsSongMenuGiftItem> rare, int s, int kind) {
        if (s != scene) {
            return;
        }
        ArrayList<FriendsSongMenuGiftItem> data = new ArrayList<>();
        if (success) {
            if (common != null && common.size() > 0) {
                data.addAll(common);
            }
            if (rare != null && rare.size() > 0) {
                data.addAll(rare);
            }
        }
        updatePage(success, kind, data, HSingApplication.getStringRes(R.string.load_fail));
    }

    /**
     * The backpack_empty text serves as the tip both for an empty result and for a failed load.
     */
    @Override public void onBackpackLoaded(boolean success, ArrayList<FriendsSongMenuGiftItem> list) {
        updatePage(success, GiftTabInfo.KIND_BACKPACK, list, HSingApplication.getStringRes(R.string.backpack_empty));
    }

    /**
     * An empty page shows no_commonly_used_gift after a successful load and load_fail after a
     * failed one.
     */
    @Override public void onCommonGiftLoaded(boolean success, ArrayList<FriendsSongMenuGiftItem> gifts) {
        try {
            GiftViewPage page = pagesByKind.get(GiftTabInfo.KIND_USED);
            page.hideLoading();
            if (success) {
                page.setGiftData(gifts, pageSize);
            }
            if (page.isEmpty()) {
                page.setTipText(HSingApplication.getStringRes(success ? R.string.no_commonly_used_gift : R.string.load_fail));
            } else {
                page.setTipText("");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * An empty page shows load_fail even when the load succeeded with no items.
     */
    @Override public void onLuckyBoxLoaded(boolean success, List<LuckyBoxGiftItem> items) {
        try {
            GiftViewPage page = pagesByKind.get(GiftTabInfo.KIND_BOX);
            page.hideLoading();
            if (success) {
                page.setLuckyBoxData(items, pageSize);
            }
            if (page.isEmpty()) {
                page.setTipText(HSingApplication.getStringRes(R.string.load_fail));
            } else {
                page.setTipText("");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shared by gift and backpack results: hides the spinner, replaces data only on success, and
     * shows error only while the page has no items. A kind with no page is ignored through the
     * caught exception.
     */
    public void updatePage(boolean success, int kind,
                           ArrayList<FriendsSongMenuGiftItem> data, String error) {
        try {
            GiftViewPage page = pagesByKind.get(kind);
            page.hideLoading();
            if (success) {
                page.setGiftData(data, pageSize);
            }
            if (page.isEmpty()) {
                page.setTipText(error);
            } else {
                page.setTipText("");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Tier array for every gift except id 0; popup row indexes and selectedAmountIndex point into
     * it.
     */
    public int[] getAmounts() {
        return GiftManager.priceTiers;
    }

    public void initDrawables() {
        upMoreDrawable = getResources().getDrawable(R.drawable.up_more);
        downMoreDrawable = getResources().getDrawable(R.drawable.down_more);
        setCountDrawable(upMoreDrawable);
    }

    public void setBalance(int balance) {
        balanceText.setText(String.valueOf(balance));
    }

    public void setCoin(int coin) {
        coinText.setText(String.valueOf(coin));
    }

    /**
     * Bounds are set by hand because setCompoundDrawablesRelative draws with the drawable's
     * current bounds; the arrow sits on the end side of the count field.
     */
    public void setCountDrawable(Drawable right) {
        if (countText != null) {
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            countText.setCompoundDrawablesRelative(null, null, right, null);
        }
    }

    /**
     * Binds the child views after inflation; reset, setBalance, setCoin and setTabs all rely on
     * this having run. The count field starts at tier 0 of getAmounts().
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        {
            countText = findViewById(R.id.bottom_layout_gift_count_dct);
            sendText = findViewById(R.id.bottom_layout_send_gift_tv);
            sendText.setText(HSingApplication.getStringRes(R.string.give));
            countText.setOnClickListener(this);
            countPopup = new FriendsSongGiftCountPopupWindow(getContext(), this);
            countPopup.setOnDismissListener(this);
            countPopup.setAmounts(getAmounts());
            countText.setText(String.valueOf(getAmounts()[selectedAmountIndex]));
        }

        {
            balanceText = findViewById(R.id.gift_input_head_balance_tv);
            coinText = findViewById(R.id.gift_input_head_coin_tv);
            setBalance(GiftManager.getInstance().balance);
            setCoin(GiftManager.getInstance().beans);
            payLayout = findViewById(R.id.gift_input_head_pay_layout);
            payLayout.setOnClickListener(this);
            payLayout.setTag(0);
        }

        {
            viewPager = findViewById(R.id.viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Loads data lazily when a page becomes current, whether by swipe or by
                    // setCurrentItem; the position goes through clampIndex before the lookup.
                    GiftViewPage page = pages.get(UtilsCompat.clampIndex(position, pages.size()));
                    if (page != null && page.tabInfo != null) {
                        loadPage(page.tabInfo.kind);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * 礼物选择回调接口
     */
    public interface OnGiftItemSelectListener {//两个回调 1是普通礼物 2是幸运礼盒
        /**
         * count is the value shown in the count field, or 1 when there is no count field.
         */
        void onGiftSelected(FriendsSongMenuGiftItem item, int count);//礼物

        void onLuckyBoxGiftSelected(LuckyBoxGiftItem item);//幸运礼盒
    }

    private static class PagerAdapters {
        /**
         * Serves the prebuilt page views themselves as pager items: instantiateItem adds the
         * existing view, and destroyItem only detaches it, so a page keeps its data when it is
         * paged back in. setTabs installs a fresh adapter each time instead of notifying this one.
         */
        static class GiftPageAdapter extends PagerAdapter {
            List<GiftViewPage> pages;

            public GiftPageAdapter(List<GiftViewPage> pages) {
                this.pages = pages;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pages.get(UtilsCompat.clampIndex(position, getCount()));
                container.addView(view);
                return view;
            }


            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Item objects are the page views, so identity is the match.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        }


    }

    /**
     * Moves to the first page whose tab is marked selected, resets that page's inner pager to its
     * first entry, and when it has entries, calls onItemClick for position 0 of the first one
     * before loading the page's data. Does nothing if no tab is marked selected.
     */
    public void selectDefaultTab()
    {
        final int count = pages.size();
        for (int i = 0; i < count; i++) {
            GiftViewPage tab = pages.get(i);
            if (tab.tabInfo != null && tab.tabInfo.selected) {
                viewPager.setCurrentItem(i);
                if (tab.pages != null) {
                    tab.pager.setCurrentItem(UtilsCompat.clampIndex(0, tab.pages.size()));
                    if (tab.pages.size() != 0) {
                        tab.onItemClick(tab.pages.get(0), null, 0, 0);
                    }
                }
                loadPage(tab.tabInfo.kind);
                break;
            }
        }
    }

    /**
     * Set before loadGiftPage to force kind 0 to reload.
     */
    public void setmRefreshData(boolean refreshData) {
        this.refreshData = refreshData;
    }
}
