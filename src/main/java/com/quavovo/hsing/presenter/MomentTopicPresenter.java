/*
 * Loads pages of topics through FeedTopicApi.selectList(start, 0) and passes each page's data_list
 * to the inherited onLoadSuccess. Failures go to onLoadFail with the server's error text.
 */
package com.quavovo.hsing.presenter;

import com.sq.api.FeedTopicApi;
import com.sq.base.BaseLoadMorePresenter;
import com.sq.dynamic.entity.TopicInfo;
import com.sq.dynamic.entity.TopicRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;

public class MomentTopicPresenter extends BaseLoadMorePresenter<TopicInfo> {

    @Override
    public void fetchDatas(final boolean isRefresh, final int start) {
        HashMap<String, Object> params = FeedTopicApi.selectList(start, 0);
        HttpsUtils.request(params, start, new OnHttpsListener<BaseRes<TopicRes>>() {

            @Override
            public void onResult(int code, BaseRes<TopicRes> model, int start, Object data) {
                handleResult((BaseRes) model);
            }

            public void handleResult(BaseRes res) {
                // start here is the outer fetchDatas argument, because handleResult has no start
                // parameter.
                onLoadSuccess(isRefresh, start, ((TopicRes) res.response_data).data_list);
            }

            @Override
            public void onFailure(int code, String error, int start, Object data) {
                // This start is the callback's own parameter, which shadows the outer one.
                onLoadFail(isRefresh, start, code,  error);
            }

        });
    }
}
