package com.quavovo.hsing.views.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for a CardStackLayoutManager: hands the manager the start and end of each drag
 * and lets it decide where a released card goes (so there is no fling).
 */
public class CardStackView extends RecyclerView {

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        CardStackLayoutManager manager = getLayoutManager() instanceof CardStackLayoutManager
                ? (CardStackLayoutManager) getLayoutManager() : null;
        if (manager != null && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            manager.onDragStateChanged(true);
            // while cards remain, the drag is theirs: the pagers above don't take it, not even from their edge zone
            getParent().requestDisallowInterceptTouchEvent(manager.cardState.topPosition < manager.getItemCount());
        }
        boolean handled = super.dispatchTouchEvent(e);
        int action = e.getActionMasked();
        if (manager != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            manager.onDragStateChanged(false);
        }
        return handled;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }

    /**
     * Throws out the top card as the manager's swipe animation setting says.
     */
    public void swipe() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            ((CardStackLayoutManager) getLayoutManager()).swipe();
        }
    }
}
