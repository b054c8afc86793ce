/*
 * A GridLayoutManager whose layout pass catches and prints any Exception from the standard layout.
 * A failing pass then leaves whatever was already laid out instead of crashing.
 */
package com.quavovo.hsing.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentGridLayoutManager extends GridLayoutManager {
    // 必须实现父类的构造函数
    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * 布局时捕获异常，避免崩溃
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
