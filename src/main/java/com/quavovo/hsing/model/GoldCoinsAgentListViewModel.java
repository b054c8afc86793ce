/*
 * Page loader for GoldCoinsAgent rows. loadDatas posts the action Action/CoinsMerchant.getList
 * with a page number to Constants.indexPhpUrl through HttpsUtils. It reports back through
 * BaseLoadMoreViewModel's onLoadSuccess and onLoadFail, passing along the same isMore and start.
 */
package com.quavovo.hsing.model;

import com.sq.base.BaseLoadMoreViewModel;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;
import java.util.List;

public class GoldCoinsAgentListViewModel extends BaseLoadMoreViewModel<GoldCoinsAgent> {

    @Override
    public void loadDatas(boolean isMore, int start) {
        HashMap<String, Object> params = ApiUtils.newRequestParams("Action/CoinsMerchant.getList");
        // start is sent unchanged as page, so page numbering is whatever the base class supplies.
        params.put("page", start);

        HttpsUtils.request(Constants.indexPhpUrl, params, new OnHttpsListener<BaseRes<List<GoldCoinsAgent>>>() {
            @Override
            public void onFailure(int what, String failReason, int rspCode, Object TAG) {
                onLoadFail(isMore, start, what, failReason);
            }

            @Override
            public void onResult(int what, BaseRes<List<GoldCoinsAgent>> res, int rspCode, Object TAG) {
                if (res.isSuccess()) {
                    onLoadSuccess(isMore, start, res.response_data);
                }
            }
        });
    }
}
