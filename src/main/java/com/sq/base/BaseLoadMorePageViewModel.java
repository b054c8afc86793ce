/*
 * Adapts the offset-based load-more view model to page numbers starting at 1. Here start counts
 * pages and grows by one per non-empty page, and results go out through setValue, so these
 * callbacks must run on the main thread.
 */
package com.sq.base;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 页数下标为1
 *
 */
public abstract class BaseLoadMorePageViewModel<T> extends BaseLoadMoreViewModel<T> {
    @Override
    public void loadDatas(boolean refresh) {
        // A true flag keeps the current page so the next one is fetched; false goes back to page
        // 1.
        start = refresh ? start : 1;
        loadDatas(refresh, start);
    }

    @Override
    public void onLoadFail(boolean isRefresh, int start, int code, String errMsg) {
        if (this.start == start) {
            if (isRefresh) {
                mLoadState.setValue(new Pair<>(-2, ""));
            } else {
                mLoadState.setValue(new Pair<>(-1, errMsg));
            }
        }
    }

    @Override
    public void onLoadSuccess(boolean isRefresh, int start, List<T> results) {
        // Results for a page other than the one now expected are dropped.
        if (this.start != start) {
            return;
        }

        if (results.isEmpty()) {
            if (isRefresh) {
                mLoadState.setValue(new Pair<>(1, ""));
            } else {
                mLoadState.setValue(new Pair<>(0, ""));
            }
        } else {
            List<T> result = mDatas.getValue();
            this.start += 1;
            if (result == null) {
                result = new ArrayList<>();
            }
            if (!isRefresh) {
                result.clear();
            }
            result.addAll(results);
            mDatas.setValue(result);
        }
    }

}
