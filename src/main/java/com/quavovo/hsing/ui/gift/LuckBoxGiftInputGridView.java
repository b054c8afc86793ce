/*
 * Four-column grid that shows one page of lucky boxes. The constructor slices data into run number
 * pageIndex of pageSize items and hands that slice to a LuckGiftAdapter. setSelection moves the
 * highlight by changing the adapter's selectedPosition and redrawing.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.AdapterView;
import android.widget.GridView;

import com.km.live.R;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class LuckBoxGiftInputGridView extends GridView {
    public int pageIndex;

    public Paint dividerPaint;
    public LuckGiftAdapter adapter = null;

    public int measuredHeight;
    public int measuredWidth;
    public int itemCount;

    public LuckBoxGiftInputGridView(Context context, int pageIndex,
                                    AdapterView.OnItemClickListener l, List<LuckyBoxGiftItem> data, int pageSize) {
        super(context);
        this.pageIndex = pageIndex;

        // Size of the whole list, not of this page.
        itemCount = data.size();
        setOnItemClickListener(l);

        setNumColumns(4);
        setColumnWidth(LayoutParams.MATCH_PARENT);
        setVerticalSpacing(ViewUtil.dp2px(1));
        // 取当前页的礼盒
        List<LuckyBoxGiftItem> pageItems = new ArrayList<>();
        // Example: with pageSize 8, pageIndex 1 and 11 items, the page takes indexes 8 to 10. end
        // is capped at itemCount but start is not, so pageIndex * pageSize must not exceed
        // data.size(), or subList throws.
        int start = pageIndex * pageSize;
        int end = start + pageSize;
        pageItems.addAll(data.subList(start,
                end >= itemCount ? itemCount : end));

        adapter = new LuckGiftAdapter(pageItems);
        setAdapter(adapter);
        setVerticalSpacing(ViewUtil.dp2px(0));

        // 分隔线画笔
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.divider_color));
        dividerPaint.setStrokeWidth(ViewUtil.dp2px(0.33f));
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override//重写onMeasure
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the sizes the parent offered, not the grid's own measured result.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int columns = 4;
        int item_width = measuredWidth / columns;

        int item_height = measuredHeight / 2;
    }
    /**
     * Overrides AdapterView.setSelection to highlight a cell instead of scrolling; it redraws only
     * when the position changes, and -1 clears the highlight.
     */
    public void setSelection(int position) {
        if (adapter != null && adapter.selectedPosition != position) {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }
}
