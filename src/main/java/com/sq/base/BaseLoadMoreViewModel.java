/*
 * Holds a paged list for a view. loadDatas picks an item offset for the subclass's loader, which
 * reports back through onLoadSuccess or onLoadFail with that offset. Items collect in mDatas and
 * outcomes in mLoadState; both are set with postValue, so the callbacks may come from any thread.
 */
package com.sq.base;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMoreViewModel<T> extends ViewModel {
    public MutableLiveData<List<T>> mDatas = new MutableLiveData<>();
    /**
     * Pairs a state code with a message: -2 means a continuing load failed, -1 a restart failed
     * with errMsg, 1 a continuing load came back empty, and 0 a restart came back empty.
     */
    public MutableLiveData<Pair<Integer, String>> mLoadState = new MutableLiveData<>();

    public int start = 0;

    public void loadDatas(boolean refresh) {
        start = refresh ? start : 0;
        loadDatas(refresh, start);
    }


    public abstract void loadDatas(boolean isRefresh, int start);

    public void onLoadFail(boolean isRefresh, int start, int code, String errMsg) {
        if (this.start == start) {
            if (isRefresh) {
                mLoadState.postValue(new Pair<>(-2, ""));
            } else {
                mLoadState.postValue(new Pair<>(-1, errMsg));
            }
        }
    }

    public void onLoadSuccess(boolean isRefresh, int start, List<T> results) {
        if (this.start != start) {
            return;
        }

        if (results == null || results.isEmpty()) {
            if (isRefresh) {
                mLoadState.postValue(new Pair<>(1, ""));
            } else {
                mLoadState.postValue(new Pair<>(0, ""));
            }
        } else {
            List<T> result = mDatas.getValue();
            this.start += results.size();
            if (result == null) {
                result = new ArrayList<>();
            }
            // A restart (isRefresh false) replaces the list, while a continuing load appends to
            // it.
            if (!isRefresh) {
                result.clear();
            }
            result.addAll(results);
            mDatas.postValue(result);
        }
    }

}
