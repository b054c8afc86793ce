/*
 * Shows one page of the gift list in a four-column grid, using FriendsSongMenuGiftAdapter for the
 * cells. The constructor slices the full list for the given page index, copies the slice into a
 * new list and hands the copy to a fresh adapter. setSelection is redirected to the adapter's
 * highlight. onMeasure records the measured size, split into a column width and a half height for
 * two rows.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.km.live.R;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftInputGridView extends GridView {

    protected FriendsSongMenuGiftAdapter adapter = null;
    protected int pageSize;
    protected int itemCount;
    private Paint dividerPaint;
    private int halfHeight;
    private int measuredHeight;
    private int cellWidth;
    private int measuredWidth;
    private boolean isLargeLayout;


    public GiftInputGridView(Context context, int pageSize, AdapterView.OnItemClickListener itemClickListener,
                             ArrayList<FriendsSongMenuGiftItem> items, int pageIndex) {
        super(context);
        this.pageSize = pageSize;
        // itemCount is the size of the whole list, not of this page; getPageItems clamps against
        // it.
        itemCount = items.size();
        setOnItemClickListener(itemClickListener);
        setNumColumns(4);
        setColumnWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setVerticalSpacing(ViewUtil.dp2px(1f));
        // Only page index 4 sets isLargeLayout.
        isLargeLayout = pageIndex == 4;
        List<FriendsSongMenuGiftItem> subItems = new ArrayList<>();
        // subList returns a view backed by the caller's list; copying it gives the adapter a list
        // of its own.
        subItems.addAll(getPageItems(items,pageIndex));
        setItems(subItems);
        // This overrides the 1dp spacing set above, so rows end up 10dp apart.
        setVerticalSpacing(ViewUtil.dp2px(10f));

        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.divider_color));
        dividerPaint.setStrokeWidth(ViewUtil.dp2px(0.33f));
    }

    protected void setItems(List<FriendsSongMenuGiftItem> items) {
        adapter = new FriendsSongMenuGiftAdapter(items, R.layout.input_gift_item);
        setAdapter(adapter);
    }

    private List<FriendsSongMenuGiftItem> getPageItems(ArrayList<FriendsSongMenuGiftItem> items, int pageIndex){
        // startIndex must not exceed itemCount, or subList throws IndexOutOfBoundsException.
        int startIndex = pageSize * pageIndex;
        int endIndex = startIndex + pageIndex;
        // Clamps the end so subList never reaches past the list; for example, with 10 items an end
        // of 12 becomes 10.
        endIndex = endIndex >= itemCount ? itemCount : endIndex;
        return items.subList(startIndex, endIndex);
    }

    @Override
    public void setSelection(int position) {
        if(adapter != null){
            adapter.setSelectedPosition(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Integer division: a grid 1081px wide gives cells of 270px.
        cellWidth = measuredWidth / 4;
        // 2 rows
        halfHeight = measuredHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
