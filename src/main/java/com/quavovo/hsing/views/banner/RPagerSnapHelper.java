/*
 * Extends PagerSnapHelper so that it also reports page changes. On attach it takes the orientation
 * from a LinearLayoutManager, if there is one, and adds its scroll listener. Whenever snapping
 * asks for the distance to the target view, it returns that view's left edge (horizontal) or top
 * edge (vertical). If the target is a new position and is already aligned, or is the last item
 * lying flush against the end of the parent, it records the position and tells pageListener.
 */
package com.quavovo.hsing.views.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RPagerSnapHelper extends PagerSnapHelper  {
    /**
     * Starts at -1, so the first aligned snap always counts as a change.
     */
    public int lastPos = -1;
    public int orientation = RecyclerView.HORIZONTAL;
    public OnPageListener pageListener;

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            // Removing before adding means a second attach does not register the listener twice.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                this.orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            }
        }
    }

    @Override
    @Nullable
    public  int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)targetView.getLayoutParams();
        int position = lp.getViewAdapterPosition();
        int left = targetView.getLeft();
        int right = targetView.getRight();
        int top = targetView.getTop();
        int bottom = targetView.getBottom();
        ViewGroup viewGroup = (ViewGroup) targetView.getParent();
        int[] target = new int[]{0, 0};
        boolean press = false;
        if (this.orientation == RecyclerView.HORIZONTAL) {
            // The last item cannot scroll its left edge to 0, so it counts as selected once its
            // right edge reaches the parent's measured width. For example, with 3 items, position
            // 2 with right equal to 1080 in a parent 1080 wide is selected.
            press = (position == layoutManager.getItemCount() - 1) && (right == viewGroup.getMeasuredWidth());
            target[0] = left;
            target[1] = 0;
        } else {
            press = (position == layoutManager.getItemCount() - 1) && (bottom == viewGroup.getMeasuredHeight());
            target[0] = 0;
            target[1] = top;
        }

        // Only a zero distance, or the flush last item, fires the listener. A call that still
        // returns a nonzero distance notifies no one.
        if (this.pageListener != null && this.lastPos != position) {
            boolean isSelected = false;
            if (this.orientation == RecyclerView.HORIZONTAL) {
                isSelected = (target[0] == 0) || press;
            } else if (this.orientation == RecyclerView.VERTICAL) {
                isSelected = (target[1] == 0) || press;
            }

            if (isSelected) {
                int lastS = this.lastPos;
                this.lastPos = position;
                this.pageListener.onPageSelected(lastS, position);
            }
        }

        return target;
    }

    public interface OnPageListener {
        void onPageSelected(int lastPos, int curPos);
    }

}
