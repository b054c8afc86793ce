/*
 * Drives a paged list for a BaseLoadMoreView. loadDatas picks an item offset and calls fetchDatas,
 * and the subclass reports back through onLoadSuccess or onLoadFail with that same offset. The
 * shared start field holds the next offset and grows by the number of items received, while the
 * loaded items collect in datas.
 */
package com.sq.base;

import androidx.lifecycle.MutableLiveData;

import com.km.base.ui.BasePresenter;
import com.km.live.R;
import com.sq.base.ui.BaseLoadMoreView;
import com.quavovo.hsing.HSingApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMorePresenter<T> extends BasePresenter<BaseLoadMoreView> {
    public MutableLiveData<List<T>> datas = new MutableLiveData<>();

    public int start = 0;

    public void loadDatas(boolean refresh) {
        // A true flag continues from the current offset; false restarts at 0.
        start = refresh ? start : 0;
        fetchDatas(refresh, start);
    }


    public abstract void fetchDatas(boolean isRefresh, int start);

    public void onLoadFail(boolean isRefresh, int start, int code, String errMsg) {
        // Failures for an offset that is no longer current are ignored.
        if (this.start == start) {
            if (isRefresh) {
                ((BaseLoadMoreView) view).hideLoading();
            } else if (code == -1 || 34567 == code) {
                // 这两种错误码直接显示返回的信息
                ((BaseLoadMoreView) view).onLoadFailed(errMsg);
            } else {
                ((BaseLoadMoreView) view).onLoadFailed(HSingApplication.getStringRes(R.string.no_net));
            }
        }
    }

    public void onLoadSuccess(boolean isRefresh, int start, List<T> results) {
        if (this.start != start) {
            return;
        }
        if (results == null || results.isEmpty()) {
            if (isRefresh) {
                ((BaseLoadMoreView) view).showLoading();
            } else {
                ((BaseLoadMoreView) view).onLoadFinished();
            }
        } else {
            List<T> result = datas.getValue();
            // For example, 20 items received at offset 0 move start to 20 for the next request.
            this.start += results.size();
            if (result == null) {
                result = new ArrayList<>();
            }
            if (start == 0) {
                result.clear();
            }
            result.addAll(results);
            datas.setValue(result);
        }
    }


}
