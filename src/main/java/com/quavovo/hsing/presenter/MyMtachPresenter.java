/*
 * Requests pages of paired friends by offset from the getPairFriendList action and passes
 * response_data, cast to a FriendsInfo list, to the inherited onLoadSuccess. Failures go to
 * onLoadFail.
 */
package com.quavovo.hsing.presenter;

import com.sq.base.BaseLoadMorePresenter;
import com.quavovo.hsing.model.FriendsInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;
import java.util.List;

public class MyMtachPresenter extends BaseLoadMorePresenter<FriendsInfo> {
    @Override
    public void fetchDatas(final boolean isRefresh, final int start) {
        HashMap<String, Object> params = ApiUtils.newRequestParams("Action/Pairing.getPairFriendList");
        params.put("start", start);
        HttpsUtils.request(params, start, new OnHttpsListener<BaseRes<List<FriendsInfo>>>() {
            @Override
            public void onResult(int code, BaseRes<List<FriendsInfo>> model, int start, Object data) {
                handleResult((BaseRes) model, start);
            }

            public void handleResult(BaseRes res, int start) {

                // The cast is unchecked, so the list's element type is not verified here; a null
                // response_data reaches onLoadSuccess as null.
                onLoadSuccess(isRefresh, start,  (List<FriendsInfo>) res.response_data);
            }

            @Override
            public void onFailure(int code, String error, int start, Object data) {
                // The message passed on is the data object cast to String, not the error argument.
                onLoadFail(isRefresh, start, code, (String) data);
            }

        });
    }
}
