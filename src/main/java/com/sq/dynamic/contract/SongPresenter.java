/*
 * Pages through the song list tied to one post and passes each page or failure to the base class's
 * onLoadSuccess or onLoadFail. The public item must be set before the first load, because
 * loadDatas reads its usid.
 */
package com.sq.dynamic.contract;

import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;
import java.util.List;

public class SongPresenter extends DynamicLoadMoreViewModel {

    public DynamicItem item;

    @Override
    public void loadDatas(boolean refresh, int page) {
        String usid = String.valueOf(item.getUsid());
        HashMap<String, Object> params = ApiUtils.newRequestParams("comment.get17SingListNew");
        params.put("usid",usid);
        // The page number goes both into the "start" parameter and into the request itself, which
        // hands it back as startRow to the callbacks below.
        params.put("start",page);
        HttpsUtils.request(params, page, new OnHttpsListener<BaseRes<List<DynamicItem>>>() {
            @Override
            public void onResult(int reqId, BaseRes<List<DynamicItem>> res, int startRow, Object extra) {
                onLoadSuccess(refresh, startRow, res.response_data);
            }

            @Override
            public void onFailure(int reqId, String errMsg, int startRow, Object extra) {
                onLoadFail(refresh, startRow, reqId, errMsg);
            }
        });
    }
}
