/*
 * A paged gift picker that splits either gift items or lucky-box items into grids of a fixed size
 * per page, fills the inherited pages list and calls rebuildPointers to redraw the pager. Each
 * data call keeps only one kind of list and sets the other to null. When
 * setOnGiftItemClickListener is used, grid clicks come back to onItemClick, which turns the grid
 * and cell into an index in the flat list, keeps only that grid selected and passes the item to
 * OnGiftItemClickListener. A hidden tip text and a progress spinner are added over the pages once
 * inflation finishes.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.views.BaseViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物界面
 */
public class GiftViewPage extends BaseViewPage implements AdapterView.OnItemClickListener {

    /**
     * Handed to each grid when it is built, and setOnGiftItemClickListener points it at this page.
     * Grids built earlier keep the value they were given, so set listeners before setGiftData or
     * setLuckyBoxData.
     */
    protected AdapterView.OnItemClickListener onItemClickListener;

    /**
     * The tab this page shows in a tabbed gift panel.
     */
    public GiftTabInfo tabInfo;
    protected OnGiftItemClickListener giftItemClickListener;
    /**
     * Only one of giftItems and luckyBoxItems is non-null after a data call; onItemClick tests
     * luckyBoxItems first to choose the listener method.
     */
    protected ArrayList<FriendsSongMenuGiftItem> giftItems;
    protected List<LuckyBoxGiftItem> luckyBoxItems;
    /**
     * Page size used to map a grid and a cell position back to an index in the flat list.
     */
    protected int itemsPerPage;
    protected ProgressBar loadingView;
    protected TextView tipView;

    public interface OnGiftItemClickListener {
        void onGiftItemClick(GiftViewPage page, FriendsSongMenuGiftItem item);

        void onLuckyBoxItemClick(GiftViewPage page, LuckyBoxGiftItem item);
    }

    public GiftViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initGridViews();
    }

    private void initGridViews() {
        // pages is created before bindViews runs; showLoading, hideLoading and setTipText need the
        // views made here, so they only work after inflation.
        pages = new ArrayList<>();
        super.bindViews();
        tipView = new TextView(getContext());
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Items are then reported to listener instead of to an item click listener.
     */
    public void setOnGiftItemClickListener(OnGiftItemClickListener listener) {
        giftItemClickListener = listener;
        onItemClickListener = this;
    }

    public void setGiftData(ArrayList<FriendsSongMenuGiftItem> items, int size) {
        giftItems = items;
        luckyBoxItems = null;
        itemsPerPage = size;
        // A null or empty list is still stored, but setGiftItems then returns early, so the pages
        // built before stay on screen.
        setGiftItems(items, size);
    }

    /**
     * Lucky boxes, size per page; an empty list keeps the pages shown before.
     */
    public void setLuckyBoxData(List<LuckyBoxGiftItem> items, int size) {
        luckyBoxItems = items;
        giftItems = null;
        itemsPerPage = size;
        if (items == null || items.isEmpty()) {
            return;
        }
        // Ceiling division: 10 items at 8 per page give (10 + 7) / 8 = 2 pages. size must be above
        // zero, since it is the divisor.
        pageCount = (items.size() + size - 1) / size;
        pages.clear();
        for (int i = 0; i < pageCount; i++) {
            LuckBoxGiftInputGridView grid = new LuckBoxGiftInputGridView(getContext(), i, onItemClickListener, items, size);
            grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
            pages.add(grid);
        }
        super.rebuildPointers(false, false);
    }

    public boolean isEmpty() {
        return (giftItems == null || giftItems.isEmpty()) && (luckyBoxItems == null || luckyBoxItems.isEmpty());
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * An empty text hides the tip.
     */
    public void setTipText(String text) {
        tipView.setText(text);
        tipView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * A null item clears the selection on every page.
     */
    public void setSelectedItem(FriendsSongMenuGiftItem item, int position) {
        // Only whether item is null is used; otherwise position is selected in the grid of the
        // current page.
        selectItem(item == null ? null : pages.get(currentPage), position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With 8 per page, position 3 on the second grid gives 1 * 8 + 3 = 11. The selection is
        // updated even when no gift listener is set.
        int index = pages.indexOf(parent) * itemsPerPage + position;
        selectItem(parent, position);
        if (giftItemClickListener == null) {
            return;
        }
        if (luckyBoxItems != null) {
            // The bound check skips cells past the end of a last page that is only partly filled.
            if (index < luckyBoxItems.size()) {
                giftItemClickListener.onLuckyBoxItemClick(this, luckyBoxItems.get(index));
            }
        } else if (giftItems != null && index < giftItems.size()) {
            giftItemClickListener.onGiftItemClick(this, giftItems.get(index));
        }
    }

    public void setGiftItems(ArrayList<FriendsSongMenuGiftItem> giftItems, int size) {
        if (giftItems == null)
            return;
        int count = giftItems.size();
        if (count == 0)
            return;
        int mod = count % size;

        // Same count as in setLuckyBoxData: 10 items at 8 per page leave mod 2, so 1 + 1 = 2
        // pages.
        pageCount = count / size + (mod == 0 ? 0 : 1);
        if (pages != null) {
            pages.clear();
        } else
            pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            pages.add(createGridView(i, giftItems, size));
        }
        super.rebuildPointers(false, false);
    }

    /**
     * Override point for the grid used on each page; it receives the click listener as it stands
     * at build time.
     */
    protected GiftInputGridView createGridView(int page, ArrayList<FriendsSongMenuGiftItem> giftItems,
                                               int size) {
        GiftInputGridView giftInputGridView = new GiftInputGridView(getContext(), page,
                onItemClickListener, giftItems, size);
        giftInputGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return giftInputGridView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Keeps at most one grid selected: the grid that is parent gets position and every other grid
     * gets -1; a null parent clears every grid.
     */
    public void selectItem(View parent, int position) {
        if (parent != null) {
            for (GridView grid : pages) {
                if (grid == parent) {
                    grid.setSelection(position);
                } else {
                    grid.setSelection(-1);
                }
            }
        } else {
            if (pages != null) {
                for (GridView grid : pages) {
                    grid.setSelection(-1);
                }
            }
        }

    }


    /**
     * Shows the first page and reports a click on its first item.
     */
    public void updatePointerStates() {

        pager.setCurrentItem(0);
        if (onItemClickListener != null && pages.size() != 0) {
            // The click carries a null view and id 0, so a listener must not rely on them; with
            // this page as listener it selects and reports the first item.
            onItemClickListener.onItemClick(pages.get(0), null, 0, 0L);
        }

    }


}
