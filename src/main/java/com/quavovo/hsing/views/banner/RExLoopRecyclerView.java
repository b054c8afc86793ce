package com.quavovo.hsing.views.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal RecyclerView pager that loops: laid out by a LoopLayoutManager (the page in the middle
 * is the current one) and telling its OnPageListener when a scroll comes to rest on another page.
 */
public class RExLoopRecyclerView extends RecyclerView {

    /**
     * BannerLayoutManager that loops; with reverseLayout, auto-play steps through the pages backwards.
     */
    public static class LoopLayoutManager extends BannerLayoutManager {
        public boolean reverseLayout;
    }

    public RPagerSnapHelper.OnPageListener onPageListener;
    public int lastPosition = -1;

    public RExLoopRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RExLoopRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RExLoopRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LoopLayoutManager());
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    int position = getCurrentPosition();
                    if (position != NO_POSITION && position != lastPosition) {
                        int last = lastPosition;
                        lastPosition = position;
                        if (onPageListener != null) {
                            onPageListener.onPageSelected(last, position);
                        }
                    }
                }
            }
        });
    }

    public void setOnPageListener(RPagerSnapHelper.OnPageListener listener) {
        onPageListener = listener;
    }

    /**
     * Adapter position of the page whose centre is nearest to the centre of this view.
     */
    public int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return NO_POSITION;
        }
        int center = getWidth() / 2;
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = (layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedRight(child)) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = layoutManager.getPosition(child);
            }
        }
        return best;
    }

    /**
     * Makes position the current page once the pages are laid out.
     */
    public void setCurScrollPosition(final int position) {
        lastPosition = position;
        post(new Runnable() {
            @Override
            public void run() {
                int current = getCurrentPosition();
                if (current != NO_POSITION && current != position) {
                    smoothScrollToPosition(position);
                }
            }
        });
    }
}
