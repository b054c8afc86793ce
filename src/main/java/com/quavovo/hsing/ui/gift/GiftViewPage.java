package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.views.BaseViewPage;

import java.util.ArrayList;

/**
 * 礼物界面
 */
public class GiftViewPage extends BaseViewPage {

    protected AdapterView.OnItemClickListener onItemClickListener;

    public GiftViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initGridViews();
    }

    private void initGridViews() {
        pages = new ArrayList<>();
        super.bindViews();
    }

    /**
     * Does nothing for a null or empty list, so the pages from the previous call stay in place.
     * size is items per page and must be non-zero, or the modulo below throws.
     */
    public void setGiftItems(ArrayList<FriendsSongMenuGiftItem> giftItems, int size) {
        if (giftItems == null)
            return;
        int count = giftItems.size();
        if (count == 0)
            return;
        int mod = count % size;

        // Rounds up so leftover items get a partial last page, e.g. 25 items with size 8 gives 3 +
        // 1 = 4 pages.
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
     * A null parent clears the selection on every page. Otherwise only the grid that matches
     * parent by identity keeps the position and the other pages are cleared to -1.
     */
    public void selectItem(View parent, int position) {
        if (parent != null) {
            for (GridView grid : pages) {
                if (grid == parent) {
                    ((GiftInputGridView) grid).setSelection(position);
                } else {
                    ((GiftInputGridView) grid).setSelection(-1);
                }
            }
        } else {
            if (pages != null) {
                for (GridView grid : pages) {
                    ((GiftInputGridView) grid).setSelection(-1);
                }
            }
        }

    }


    /**
     * Shows the first page and reports a click on its first item.
     */
    public void updatePointerStates() {

        pager.setCurrentItem(0);
        // The click is reported with position 0 and id 0 but no item view, so a listener must not
        // depend on the view argument.
        if (onItemClickListener != null && pages.size() != 0) {
            onItemClickListener.onItemClick(pages.get(0), null, 0, 0L);
        }

    }


}
