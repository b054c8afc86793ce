/*
 * Shows a paging banner: a looping RExLoopRecyclerView fills the frame and an IndicatorView sits
 * over it at the bottom centre, 10dp up. A timer built from the Handler and autoPlayTask moves one
 * page per mDelayTime, and keeps going only while auto play is on, there are at least two items,
 * the window is visible and mRunning is true. Touch, attach, detach and window visibility changes
 * start or stop that timer. Page changes come back through onPageSelected and move the indicator,
 * while mAdapterDataObserver keeps the indicator count and currentPos in range when the data
 * changes.
 */
package com.quavovo.hsing.views.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.IndicatorView;

public class BannerView extends FrameLayout implements RPagerSnapHelper.OnPageListener {
    public RExLoopRecyclerView recyclerView;
    public IndicatorView indicatorView;
    public RecyclerView.Adapter adapter;
    /**
     * Index of the page last reported by onPageSelected; setAdatper and the data observer reset it
     * to 0.
     */
    public int currentPos = 0;
    /**
     * Milliseconds between automatic page moves, also used as the first wait after a start or a
     * visibility change; 3000 means one page every 3 seconds.
     */
    public long mDelayTime = 3000;
    public boolean mAutoPlay = true;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * view, and autoPlayTask runs on that thread.
     */
    public Handler handler = new Handler();
    //自动轮播是否正在运行
    public boolean mRunning = false;
    /**
     * Called once after each automatic page move, never for moves made by the user.
     */
    public OnScrollListener mScrollListener;
    /**
     * Keeps the indicator in step with the adapter; with 5 items on page 4, a change down to 3
     * items resets currentPos to 0. With 0 or 1 items the indicator is left untouched.
     */
    public RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (adapter.getItemCount() > 1) {
                indicatorView.setCount(adapter.getItemCount());
                if (currentPos >= adapter.getItemCount()) {
                    currentPos = 0;
                }

                indicatorView.setCurrentIndex(currentPos);
            }

            // autoPlayTask clears mRunning when it finds fewer than two items, so this restarts
            // the timer once new data arrives.
            if (mAutoPlay && !mRunning) {
                startAutoPlay();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (adapter.getItemCount() > 1) {
                indicatorView.setCount(adapter.getItemCount());
                if (currentPos >= adapter.getItemCount()) {
                    currentPos = 0;
                }

                indicatorView.setCurrentIndex(currentPos);
            }
        }
    };
    /**
     * Height as a fraction of the measured width; 0 or less leaves measuring to FrameLayout.
     */
    public float heightRatio;
    /**
     * Becomes true only in onWindowVisibilityChanged with VISIBLE; startAutoPlay posts nothing
     * while it is false.
     */
    public boolean windowVisibility = false;


    /**
     * Each run either moves one page and posts itself again, or falls through to clear mRunning,
     * which ends the chain until startAutoPlay is called.
     */
    public final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mAutoPlay && adapter != null && adapter.getItemCount() > 1) {
                if (windowVisibility && getWindowVisibility() == View.VISIBLE) {
                    if (mRunning) {
                        RExLoopRecyclerView rv = recyclerView;
                        if (rv.getLayoutManager() instanceof RExLoopRecyclerView.LoopLayoutManager
                                && rv.getAdapter() != null) {
                            int currentPosition = rv.getCurrentPosition();
                            // With 4 items on position 3, nextPos is 4, the listener is told 4 % 4
                            // = 0, and smoothScrollToPosition gets 4 unchanged.
                            int nextPos = currentPosition + 1;
                            if (((RExLoopRecyclerView.LoopLayoutManager) rv.getLayoutManager()).reverseLayout) {
                                nextPos = currentPosition - 1;
                            }

                            int count = rv.getAdapter().getItemCount();
                            if (rv.onPageListener != null) {
                                if (nextPos >= 0 && count > 0) {
                                    rv.onPageListener.onPageSelected(currentPosition, nextPos % count);
                                }
                            }

                            rv.smoothScrollToPosition(nextPos);
                        }

                        // Posting again here is what repeats the move every mDelayTime.
                        handler.postDelayed(autoPlayTask, mDelayTime);
                        if (mScrollListener != null) {
                            mScrollListener.onAutoScroll();
                        }
                        return;
                    }
                }
            }

            mRunning = false;
        }

    };

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The recycler view is added first and the indicator second, so the indicator is drawn on top
     * of the pages. Left-to-right direction is forced so right-to-left locales do not mirror the
     * layout.
     */
    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RExLoopRecyclerView(getContext());
        recyclerView.setOnPageListener(BannerView.this);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // A finger down stops the timer so it cannot scroll under the user, and up or
                // cancel restarts it. Returning false lets the recycler view handle the gesture as
                // usual.
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (mAutoPlay) {
                            startAutoPlay();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        //移除Runable
                        stopAutoPlay();
                        break;
                    }
                }

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorView = new IndicatorView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = ViewUtil.dp2px(10);
        addView(indicatorView, lp);
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public void setDelayTime(long delayTime) {
        this.mDelayTime = delayTime;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * After the resources are swapped, the indicator's existing count is set again, so the number
     * of dots does not change.
     */
    public void updateIndicator(int normalRes, int selectedRes) {
        this.indicatorView.selectedResId = selectedRes;
        this.indicatorView.unselectedResId = normalRes;
        this.indicatorView.setCount(this.indicatorView.count);
    }


    /**
     * When nothing is running, the task is posted even if autoPlay is false; the task then sees
     * mAutoPlay is false and clears mRunning.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.mAutoPlay = autoPlay;
        if (!this.mRunning) {
            startAutoPlay();
        }
    }

    /**
     * mRunning is set even while the window is hidden, so onWindowVisibilityChanged can post the
     * task later. Removing callbacks first leaves at most one pending run.
     */
    public void startAutoPlay() {
        mRunning = true;
        handler.removeCallbacks(autoPlayTask);
        if (windowVisibility) {
            handler.postDelayed(autoPlayTask, mDelayTime);
        }
    }

    public void stopAutoPlay() {
        mRunning = false;
        handler.removeCallbacks(autoPlayTask);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay) {
            startAutoPlay();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowVisibility = false;
        handler.removeCallbacks(autoPlayTask);
        stopAutoPlay();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisibility = visibility == View.VISIBLE;
        handler.removeCallbacks(autoPlayTask);
        if (windowVisibility) {
            handler.postDelayed(autoPlayTask, mDelayTime);
        }
    }

    /**
     * The observer moves from the old adapter to the new one, so changes in the old adapter no
     * longer reach this view. The indicator count is set only for more than one item, or to 0 for
     * a null adapter. The view then goes back to page 0 and auto play restarts.
     */
    public void setAdatper(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            this.adapter.registerAdapterDataObserver(mAdapterDataObserver);
            if (this.adapter.getItemCount() > 1) {
                indicatorView.setCount(adapter.getItemCount());
            }
        } else {
            indicatorView.setCount(0);
        }
        currentPos = 0;
        recyclerView.setAdapter(adapter);
        recyclerView.setCurScrollPosition(currentPos);
        startAutoPlay();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * heightRatio), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    public void onPageSelected(int lastPos, int curPos) {
        currentPos = curPos;
        indicatorView.setCurrentIndex(curPos);
    }

    public void setOnScrollListener(OnScrollListener scrollRoller) {
        this.mScrollListener = scrollRoller;
    }

    public interface OnScrollListener {
        void onAutoScroll();
    }

    public void setIndicatorLayoutParams(LayoutParams layoutParams) {
        indicatorView.setLayoutParams(layoutParams);
    }

    public void setIndicatorVisibility(int visibility) {
        indicatorView.setVisibility(visibility);
    }

    /**
     * The margin is in dp. The cast holds because the indicator's params are always FrameLayout
     * params, from the constructor or from setIndicatorLayoutParams.
     */
    public void setIndicatorBottomMargin(float margin) {
        LayoutParams layoutParams = (LayoutParams) indicatorView.getLayoutParams();
        layoutParams.bottomMargin = ViewUtil.dp2px(margin);
        indicatorView.setLayoutParams(layoutParams);
    }


    /**
     * Turns nested scrolling of the inner recycler view on or off.
     */
    public void setCanScrolH(boolean canScrolH) {
        recyclerView.setNestedScrollingEnabled(canScrolH);
    }

    /**
     * The margin is in dp; it lifts the bottom of the pages while the indicator keeps its own
     * position.
     */
    public void setBannerPicBottomMargin(float margin) {
        LayoutParams layoutParams = (LayoutParams) recyclerView.getLayoutParams();
        layoutParams.bottomMargin = ViewUtil.dp2px(margin);
        recyclerView.setLayoutParams(layoutParams);
    }
}
