/*
 * Pages one user's timeline from bottle.getUserTimelineExNew, with toUid sent as touid, and puts
 * newly published bottles at the top of the loaded list.
 */
package com.sq.dynamic.contract;

import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySoundViewModel extends DynamicLoadMoreViewModel
{
    public String toUid;

    @Override
    public void loadDatas(final boolean isRefresh, final int start)
    {
        String touid = toUid;
        HashMap<String, Object> map = ApiUtils.newRequestParams("bottle.getUserTimelineExNew");
        // toUid is read on every call and sent as a string, so it must be set before the first
        // load.
        map.put("touid", touid);
        map.put("start", start);
        HttpsUtils.request(map, start, new OnHttpsListener<BaseRes<List<DynamicItem>>>() {
            public void onSuccess(BaseRes res, int offset) {
                onLoadSuccess(isRefresh, offset, (List) res.response_data);
            }

            @Override
            public void onFailure(int status, String msg, int offset, Object append) {
                onLoadFail(isRefresh, offset, status, msg);
            }

            @Override
            public void onResult(int status, BaseRes<List<DynamicItem>> result, int offset, Object append) {
                onSuccess((BaseRes) result, offset);
            }
        });
    }

    @Override
    public void onBottlePublished(boolean suc, int code, DynamicItem item, int fId, Object obj) {
        // Overrides the base no-op: on success with an item, the item is inserted at index 0, and
        // with no page loaded yet a fresh one-item list is started. setValue publishes at once, so
        // this callback is expected on the main thread.
        if (suc && item != null) {
            List<DynamicItem> list = mDatas.getValue();
            if (list == null){
                list = new ArrayList<>();
            }
            list.add(0, item);
            mDatas.setValue(list);
        }
    }
}
