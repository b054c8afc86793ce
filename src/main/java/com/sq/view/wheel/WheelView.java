/*
 * A picker widget: a FrameLayout holding a RecyclerView sized to 2*visibleCount+1 rows that snaps
 * to rows. The RecyclerView shows blank padded rows, and a SimpleWheelDecoration draws their
 * labels, fade, curve and selection. The decoration records the centred row on each draw; when
 * scrolling goes idle, the scroll listener reads it and notifies the selection listener once per
 * change. Text comes from a WheelAdapter set through setAdapter, whose observer field is pointed
 * at this view so data changes refresh the list. Attributes are read once in initView, so changing
 * fields later does not rebuild the views.
 */
package com.sq.view.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.km.live.R;

public class WheelView extends FrameLayout {

    public WheelAdapter adapter;
    public WheelViewAdapter viewAdapter;

    public RecyclerView recyclerView;

    public LinearLayoutManager layoutManager;
    public WheelDecoration decoration;

    public WheelItemClickListener clickListener;

    public WheelViewObserver observer;

    public OnItemSelectedListener itemSelectedListener;
    public OnItemClickListener itemClickListener;

    public int normalColor = Color.BLACK;
    public int selectedColor = Color.RED;
    public int dividerColor = Color.BLACK;
    public float textSize = 36;
    public float selectedTextSize = 36;
    public int visibleCount = 3;
    public int itemSize = 90;
    /**
     * Takes itemSize's default of 90 when the field is created, so an itemSize attribute alone
     * does not move the indicator lines.
     */
    public int indicatorSize = itemSize;

    /**
     * Last index sent to itemSelectedListener; used to skip repeated notifications.
     */
    public int notifiedItem = -1;
    public int selectedItem = -1;

    public int orientation = RecyclerView.VERTICAL;

    /**
     * The default 2 matches neither zoom case in WheelDecoration, so the pivot stays centred.
     */
    public int zoomMode = 2;

    public boolean curved = false;

    public WheelView(Context context) {
        super(context);
        initView(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
            visibleCount = a.getInt(R.styleable.WheelView_wheel_visibleCount,
                    visibleCount);
            normalColor = a.getColor(R.styleable.WheelView_wheel_normalColor,
                    normalColor);
            selectedColor = a.getColor(R.styleable.WheelView_wheel_selectedColor,
                    selectedColor);
            dividerColor = a.getColor(R.styleable.WheelView_wheel_dividerColor,
                    dividerColor);
            textSize = a.getDimension(R.styleable.WheelView_wheel_textSize, textSize);
            selectedTextSize = a.getDimension(R.styleable.WheelView_wheel_selectedTextSize,
                    selectedTextSize);
            itemSize = a.getDimensionPixelOffset(R.styleable.WheelView_wheel_itemSize,
                    itemSize);
            indicatorSize = a.getDimensionPixelOffset(R.styleable.WheelView_wheel_indicatorSize,
                    indicatorSize);
            orientation = a.getInt(R.styleable.WheelView_wheel_orientation,
                    orientation);
            zoomMode = a.getInt(R.styleable.WheelView_wheel_zoom_mode,
                    zoomMode);
            curved = a.getBoolean(R.styleable.WheelView_wheel_curved,
                    curved);
            a.recycle();
        }
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // Leaves room for the centre row and visibleCount rows on each side; e.g. 3 and 90 give
        // 630 px.
        int height = (visibleCount * 2 + 1) * itemSize;

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        // Any orientation value other than VERTICAL gives a horizontal list.
        layoutManager.setOrientation(orientation == RecyclerView.VERTICAL ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        final SnapHelper helper = new LinearSnapHelper();
        // LinearSnapHelper settles scrolling with a row on the centre line, where the decoration's
        // half-item test finds it.
        helper.attachToRecyclerView(recyclerView);
        addView(recyclerView, (orientation == RecyclerView.VERTICAL) ?
                new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height) :
                new ViewGroup.LayoutParams(height, LayoutParams.MATCH_PARENT));

        // visibleCount drives both the adapter's padding rows and the decoration's skipping of
        // them.
        viewAdapter = new WheelViewAdapter(orientation, itemSize, visibleCount);
        decoration = new SimpleWheelDecoration(viewAdapter, zoomMode, normalColor, selectedColor,
                textSize, selectedTextSize, dividerColor, indicatorSize, curved);
        recyclerView.addItemDecoration(decoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() { //scrollListener
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (itemSelectedListener != null && decoration != null) {
                    int item = decoration.selectedPosition;
                    // Only an idle scroll with a found selection updates selectedItem; the
                    // listener fires only when that differs from the last index sent.
                    if (item != RecyclerView.NO_POSITION && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        selectedItem = item;
                        if (selectedItem != notifiedItem) {
                            itemSelectedListener.onItemSelected(WheelView.this, selectedItem);
                            notifiedItem = selectedItem;
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(viewAdapter);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        final int count = layoutManager.getItemCount(); // includes padding

        // Already a data index, since the decoration subtracts the padding.
        final int selectedPosition = decoration.selectedPosition;
        if (selectedPosition >= count) {
            return 0;
        }

        // min is the data count; e.g. 10 items with visibleCount 3 give count 16 and min 10, so
        // any index of 10 or more returns 9, while NO_POSITION passes through as -1.
        final int min = count - visibleCount * 2;
        return selectedPosition >= min ? min - 1 : selectedPosition;
    }

    public void setAdapter(WheelAdapter adapter) {
        final WheelAdapter oldAdapter = this.adapter;
        if (oldAdapter != null) {
            synchronized (oldAdapter) {
                // Clearing the old adapter's observer under its lock stops it from refreshing this
                // view.
                oldAdapter.observer = null;
            }
        }
        this.adapter = adapter;
        if (adapter != null){
            if (observer == null){
                observer = new WheelViewObserver();
            }

            synchronized (adapter){
                adapter.observer = observer;
            }

            // Reset so the next idle scroll notifies even if the index matches the previous
            // adapter's.
            selectedItem = -1;
            notifiedItem = -1;
            viewAdapter.wheelAdapter = adapter;
            viewAdapter.notifyDataSetChanged();
        }
    }

    public void setCurrentItem(int item) {
        // Puts adapter position item at the start edge; with 2*visibleCount+1 rows showing, the
        // centred row is position item+visibleCount, which is data index item (e.g. item 4 and
        // visibleCount 3 centre position 7, data index 4).
        layoutManager.scrollToPositionWithOffset(item, 0); //scroll immediate
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // The touch listener is added only once; later calls just replace itemClickListener.
        if (clickListener == null) {
            clickListener = new WheelItemClickListener(getContext()) {
                @Override
                public void onItemClick(int position) {
                    // Converts the adapter position to a data index; only taps on the currently
                    // centred item are reported.
                    final int adjustedPosition = position - visibleCount;

                    if (itemClickListener != null && adjustedPosition == getCurrentItem()) {
                        itemClickListener.onItemClick(WheelView.this, adjustedPosition);
                    }
                }
            };
            recyclerView.addOnItemTouchListener(clickListener);
        }
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {

        void onItemSelected(WheelView view, int position);
    }

    public interface OnItemClickListener {

        void onItemClick(WheelView view, int position);
    }

    public static abstract class WheelAdapter {

        abstract public int getCount();

        abstract public String getText(int position);

        public DataSetObserver observer;
    }

    /**
     * Forwards both data-set events to the RecyclerView adapter, so item count and labels are read
     * again.
     */
    public class WheelViewObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            viewAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            viewAdapter.notifyDataSetChanged();
        }
    }
}
