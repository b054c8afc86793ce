package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Paged panel of grids (the subclass fills pages and pageCount): a ViewPager showing one grid a
 * page and a row of dots under it marking the current page.
 */
public class BaseViewPage extends LinearLayout {
    public ViewPager pager;
    public LinearLayout pointerLayout;
    public List<GridView> pages;
    public int pageCount;
    public int currentPage;

    public BaseViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds the pager and the dot row and binds the pager to pages.
     */
    protected void bindViews() {
        removeAllViews();
        pager = new ViewPager(getContext());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pointerLayout = new LinearLayout(getContext());
        pointerLayout.setGravity(Gravity.CENTER);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        pointerLayout.setPadding(0, padding, 0, padding);
        addView(pointerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager.setAdapter(new PagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                markPointer(position);
            }
        });
    }

    /**
     * Refreshes the pager after pages changed and rebuilds one dot per page (none for a single
     * page). keepPage keeps the shown page where it is, else the first page is shown; smooth
     * slides to it.
     */
    protected void rebuildPointers(boolean keepPage, boolean smooth) {
        if (pager == null) {
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        pointerLayout.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                View dot = new View(getContext());
                LayoutParams lp = new LayoutParams((int) (6 * density), (int) (6 * density));
                lp.setMargins((int) (3 * density), 0, (int) (3 * density), 0);
                pointerLayout.addView(dot, lp);
            }
        }
        int page = keepPage ? Math.min(currentPage, Math.max(0, pageCount - 1)) : 0;
        pager.setCurrentItem(page, smooth);
        currentPage = page;
        markPointer(page);
    }

    private void markPointer(int position) {
        for (int i = 0; i < pointerLayout.getChildCount(); i++) {
            pointerLayout.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x66FFFFFF);
        }
    }

    /**
     * Shows the first page.
     */
    public void updatePointerStates() {
        if (pager != null) {
            pager.setCurrentItem(0);
        }
    }

    class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages == null ? 0 : Math.min(pageCount, pages.size());
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
