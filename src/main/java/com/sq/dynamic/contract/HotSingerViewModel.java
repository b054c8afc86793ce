/*
 * A DynamicItem list view model that pages through the singTopRankNew ranking for the current
 * category.
 */
package com.sq.dynamic.contract;

import com.quavovo.hsing.model.DynamicItem;
import com.sq.api.SingWeekApi;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

public class HotSingerViewModel extends DynamicLoadMoreViewModel
{
    public int category;

    @Override
    public void loadDatas(final boolean isRefresh, final int start)
    {
        // Differs from LastWeekViewModel and LatestSingerViewModel only in the first argument, 0
        // here; category must be set before loading, and start goes out as both the page start and
        // the offset handed back to the callbacks.
        HttpsUtils.request(SingWeekApi.singTopRankNew(0, category, start), start, new OnHttpsListener<BaseRes<List<DynamicItem>>>()
        {
            public void onSuccess(BaseRes res, int offset)
            {
                onLoadSuccess(isRefresh, offset, (List) res.response_data);
            }

            @Override
            public void onFailure(int status, String msg, int offset, Object append)
            {
                onLoadFail(isRefresh, offset, status, msg);
            }

            @Override
            public void onResult(int status, BaseRes<List<DynamicItem>> result, int offset, Object append)
            {
                onSuccess((BaseRes) result, offset);
            }
        });
    }

}
