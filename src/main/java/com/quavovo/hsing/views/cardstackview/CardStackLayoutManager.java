/*
 * Lays out an adapter as a card stack and turns RecyclerView scroll deltas into a drag offset of
 * the top card. CardStackView reports touch down and release through onDragStateChanged. While
 * dragging is set, scrollHorizontallyBy and scrollVerticallyBy add the finger's motion to
 * cardState.dx and dy and lay the stack out again. On release the manager either animates the card
 * out or animates it back to zero. cardState is shared by all these paths: topPosition advances
 * only when a swipe-out animation finishes without being cancelled, and animating blocks new
 * scrolls and swipes until the running ValueAnimator ends.
 */
package com.quavovo.hsing.views.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.views.cardstackview.internal.CardStackSetting;
import com.quavovo.hsing.views.cardstackview.internal.CardStackState;

import java.util.List;

/**
 * Lays the adapter's items out as a stack of cards, the top one (cardState.topPosition) in front
 * and up to visibleCount - 1 smaller ones behind it. A drag moves and tilts the top card; on
 * release it is swiped out when it went past the swipe threshold towards an allowed direction,
 * else it springs back.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    public final Context context;
    /**
     * May be null; every call into it below is guarded.
     */
    public final CardStackListener listener;
    /**
     * Owned by this manager; the setters below write straight into it.
     */
    public final CardStackSetting cardStackSetting = new CardStackSetting();
    /**
     * Shared by the layout, drag and animation code; topPosition equal to the item count means
     * every card is gone.
     */
    public final CardStackState cardState = new CardStackState();
    /**
     * Last top position reported through onCardAppeared, so repeated layout passes during a drag
     * report each new top card only once.
     */
    public int appearedPosition = RecyclerView.NO_POSITION;
    /**
     * Most recent card animation, null until the first one; animate() cancels it before starting
     * another.
     */
    public ValueAnimator animator;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each card fills the whole RecyclerView; layoutCards places every card in the padded area
     * anyway.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    /**
     * Lets RecyclerView measure wrap_content sizes by running a layout pass.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every layout pass rebuilds the whole stack from cardState; no views are kept between
        // passes.
        layoutCards(recycler);
    }

    private void layoutCards(RecyclerView.Recycler recycler) {
        // Starts from nothing: all attached cards go to scrap and only those still in range are
        // added again below, so a card swiped off the top is dropped.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // Clamps after items were removed; topPosition equal to count leaves the loop below empty,
        // so no card shows.
        if (cardState.topPosition > count) {
            cardState.topPosition = count;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Index of the backmost visible card. Example: 10 items, topPosition 8 and visibleCount 3
        // give min(10, 11) - 1 = 9, so positions 9 and 8 are laid out.
        int last = Math.min(count, cardState.topPosition + cardStackSetting.visibleCount) - 1;
        // Goes from back to front so the top card is added last and drawn above the others.
        for (int position = last; position >= cardState.topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + width, getPaddingTop() + height);
            int index = position - cardState.topPosition;
            if (index == 0) {
                child.setTranslationX(cardState.dx);
                child.setTranslationY(cardState.dy);
                child.setScaleX(1f);
                child.setScaleY(1f);
                // Tilt grows with horizontal drag: width 1000, dx 250 and maxDegree 20 give 5
                // degrees; the width check avoids dividing by zero.
                child.setRotation(width > 0 ? cardState.dx / width * cardStackSetting.maxDegree : 0);
            } else {
                // Cards behind grow towards the size of the card in front of them as the drag
                // nears the threshold, and stop growing once it is passed.
                float ratio = Math.min(1f, dragRatio());
                float scale = 1f - index * (1f - cardStackSetting.scaleInterval);
                float nextScale = 1f - (index - 1) * (1f - cardStackSetting.scaleInterval);
                // With scaleInterval 0.95, index 1 scales to 0.95 and index 2 to 0.90; at ratio
                // 0.5, index 1 becomes 0.975.
                scale += (nextScale - scale) * ratio;
                child.setTranslationX(0);
                child.setTranslationY(0);
                child.setRotation(0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
        }
        View top = getTopView();
        // Reported only when the top position changed since the last report, because layout also
        // runs on every drag step.
        if (top != null && appearedPosition != cardState.topPosition) {
            appearedPosition = cardState.topPosition;
            if (listener != null) {
                listener.onCardAppeared(top, cardState.topPosition);
            }
        }
    }

    /**
     * How far the top card is dragged, as a part of the swipe threshold distance.
     */
    private float dragRatio() {
        // Threshold distance in pixels: width 1000 and swipeThreshold 0.3 give 300, so a dx of 150
        // is a ratio of 0.5. The larger of the two axes wins, and a side of zero size yields 0.
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) * cardStackSetting.swipeThreshold;
        float h = (getHeight() - getPaddingTop() - getPaddingBottom()) * cardStackSetting.swipeThreshold;
        float rx = w > 0 ? Math.abs(cardState.dx) / w : 0;
        float ry = h > 0 ? Math.abs(cardState.dy) / h : 0;
        return Math.max(rx, ry);
    }

    private Direction dragDirection() {
        // Equal offsets count as horizontal, and with no offset at all the answer is Right.
        if (Math.abs(cardState.dx) >= Math.abs(cardState.dy)) {
            return cardState.dx < 0 ? Direction.Left : Direction.Right;
        }
        return cardState.dy < 0 ? Direction.Top : Direction.Bottom;
    }

    @Override
    public boolean canScrollHorizontally() {
        // False when no card is left or while a card animates, so RecyclerView passes no scroll to
        // the stack then.
        return cardStackSetting.canScrollHorizontal && cardState.topPosition < getItemCount() && !cardState.animating;
    }

    @Override
    public boolean canScrollVertically() {
        return cardStackSetting.canScrollVertical && cardState.topPosition < getItemCount() && !cardState.animating;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrolls that don't come from a finger on the stack, such as a programmatic smooth
        // scroll, move nothing.
        if (!cardState.dragging) {
            return 0;
        }
        // RecyclerView's scroll delta points against the finger, so subtracting it makes the card
        // follow the finger; returning dx tells RecyclerView that all of it was used.
        cardState.dx -= dx;
        layoutCards(recycler);
        notifyDragging();
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!cardState.dragging) {
            return 0;
        }
        // Same as the horizontal case, applied to the y offset.
        cardState.dy -= dy;
        layoutCards(recycler);
        notifyDragging();
        return dy;
    }

    private void notifyDragging() {
        // No callback while the card sits at its resting place.
        if (listener != null && (cardState.dx != 0 || cardState.dy != 0)) {
            listener.onCardDragging(dragDirection(), dragRatio());
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Out-of-range positions, including the item count itself, are ignored.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // Cancelling a running swipe-out makes its end listener skip advancing topPosition, so the
        // jump here is not followed by an extra step.
        if (animator != null) {
            animator.cancel();
        }
        cardState.topPosition = position;
        cardState.dx = 0;
        cardState.dy = 0;
        // The new stack appears on the next layout pass.
        requestLayout();
    }

    /**
     * The card in front, or null when no card is left.
     */
    public View getTopView() {
        // Finds the top card by adapter position among the attached children; returns null when
        // topPosition equals the item count or layout hasn't run yet.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == cardState.topPosition) {
                return child;
            }
        }
        return null;
    }

    /**
     * Called by CardStackView when a finger touches down (true) or leaves the stack (false).
     */
    void onDragStateChanged(boolean dragging) {
        if (dragging) {
            // a card still flying out (or springing back) lands at once, so the drag takes the card then on top
            if (cardState.animating) {
                // animating is only set by animate(), so animator is non-null here; end() jumps it
                // to its final value and runs its end listener at once.
                animator.end();
            }
            cardState.dragging = true;
            return;
        }
        // A release with no matching touch down does nothing.
        if (!cardState.dragging) {
            return;
        }
        cardState.dragging = false;
        Direction direction = dragDirection();
        // Swipes only when the drag reached the threshold (ratio 1) and its main direction is
        // allowed; with the default horizontal list, a long drag upward springs back.
        if (dragRatio() >= 1f && cardStackSetting.directions.contains(direction)) {
            // Half of Slow, which is 250 ms.
            animateOut(direction, Duration.Slow.duration / 2, new DecelerateInterpolator());
        } else if (cardState.dx != 0 || cardState.dy != 0) {
            animateBack();
        }
    }

    /**
     * Throws out the top card as the swipe animation setting says.
     */
    void swipe() {
        // No swipe while another animation runs or when the stack is empty; the direction comes
        // from the setting alone, not from the allowed directions list.
        if (cardState.animating || cardState.topPosition >= getItemCount()) {
            return;
        }
        SwipeAnimationSetting setting = cardStackSetting.swipeAnimationSetting;
        animateOut(setting.direction, setting.duration, setting.interpolator);
    }

    private void animateOut(final Direction direction, int duration, Interpolator interpolator) {
        final float targetX;
        final float targetY;
        // One and a half times the view size puts the card fully off screen from any offset it was
        // dragged to; a width of 1000 sends a Left swipe to x -1500.
        float width = getWidth() * 1.5f;
        float height = getHeight() * 1.5f;
        switch (direction) {
            case Left:
                targetX = -width;
                // The other axis keeps its current offset, so the card leaves in a straight line
                // from where it was released.
                targetY = cardState.dy;
                break;
            case Right:
                targetX = width;
                targetY = cardState.dy;
                break;
            case Top:
                targetX = cardState.dx;
                targetY = -height;
                break;
            default:
                targetX = cardState.dx;
                targetY = height;
                break;
        }
        animate(targetX, targetY, duration, interpolator, new AnimatorListenerAdapter() {
            // Set on cancel; ValueAnimator still calls onAnimationEnd after a cancel, and in that
            // case the stack must not advance.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared in both cases so that scrolling and swipes are allowed again.
                cardState.animating = false;
                if (canceled) {
                    return;
                }
                // The leaving view and its position are read before topPosition moves on, because
                // getTopView looks the card up by topPosition.
                View out = getTopView();
                int position = cardState.topPosition;
                cardState.topPosition++;
                cardState.dx = 0;
                cardState.dy = 0;
                if (listener != null) {
                    if (out != null) {
                        listener.onCardDisappeared(out, position);
                    }
                    listener.onCardSwiped(direction);
                }
                // The new layout drops the swiped card and brings the next one to the front.
                requestLayout();
            }
        });
    }

    private void animateBack() {
        // Springs the card back to its resting place over 250 ms.
        animate(0, 0, Duration.Slow.duration / 2, new DecelerateInterpolator(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cardState.animating = false;
                if (listener != null) {
                    listener.onCardCanceled();
                }
            }
        });
    }

    private void animate(final float toX, final float toY, int duration, Interpolator interpolator, Animator.AnimatorListener end) {
        // Cancelling first runs the old end listener, which clears animating; only after that is
        // it set again below.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offsets, so a released card moves on from where the finger left
        // it.
        final float fromX = cardState.dx;
        final float fromY = cardState.dy;
        cardState.animating = true;
        // A 0-to-1 fraction is mapped onto the offsets: at 0.5, a move from dx 100 to 1500 gives
        // 800.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                cardState.dx = fromX + (toX - fromX) * f;
                cardState.dy = fromY + (toY - fromY) * f;
                // Only the top card's transform changes on each frame; no layout pass runs until
                // an end listener asks for one.
                View top = getTopView();
                if (top != null) {
                    top.setTranslationX(cardState.dx);
                    top.setTranslationY(cardState.dy);
                    int width = getWidth();
                    top.setRotation(width > 0 ? cardState.dx / width * cardStackSetting.maxDegree : 0);
                }
                // Listeners get a direction and ratio on every frame, so the ratio keeps rising
                // past 1 while a card flies out.
                notifyDragging();
            }
        });
        animator.addListener(end);
        animator.start();
    }

    /**
     * None of these setters requests a layout; a change is seen at the next layout pass or drag.
     */
    public void setStackFrom(StackFrom stackFrom) {
        cardStackSetting.stackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        // Never below 1, so the top card always shows: 0 or a negative count becomes 1.
        cardStackSetting.visibleCount = Math.max(1, visibleCount);
    }

    public void setTranslationInterval(float translationInterval) {
        cardStackSetting.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        cardStackSetting.scaleInterval = scaleInterval;
    }

    public void setSwipeThreshold(float swipeThreshold) {
        cardStackSetting.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        cardStackSetting.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        // Stored as given; a release checks its direction against this list with contains.
        cardStackSetting.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        cardStackSetting.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        cardStackSetting.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        cardStackSetting.swipeableMethod = swipeableMethod;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        cardStackSetting.swipeAnimationSetting = swipeAnimationSetting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
        cardStackSetting.rewindAnimationSetting = rewindAnimationSetting;
    }
}
