/*
 * Pages through a ranking of SingUserInfo selected by songKey and rankType. Both are fixed at
 * construction and sent with every page request. Paging works as in the other presenters:
 * loadedCount is the next offset, it goes out with the request, and a response is used only when
 * its requestId is 0 or equals loadedCount. Join and leave go to LeadSingerTask and, on success,
 * pass the caller's ids back to the view.
 */
package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.leadsinger.LeadSingerTask;
import com.km.leadsinger.contract.RankContract;
import com.km.leadsinger.entity.SingUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.List;

public class RankPresenter extends BasePresenter<RankContract.IView> implements RankContract.IPresenter {
    /**
     * Both fields are final and go unchanged into each request, so showing another ranking needs a
     * new presenter.
     */
    final int rankType;
    final String songKey;
    /**
     * Count of items the view holds, advanced only in onResult after a successful page.
     */
    int loadedCount = 0;

    public RankPresenter(int rankType, String songKey) {
        this.rankType = rankType;
        this.songKey = songKey;
    }

    @Override
    public void loadRank(boolean append) {
        // A refresh starts at 0; an append starts at loadedCount.
        int offset = 0;
        if (append) {
            offset = loadedCount;
        }
        HttpsUtils.sendRequest(ApiUtils.Room.buildSingLeadRankParams(songKey, rankType, offset), offset,
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int resultCode, String body, int requestId, Object tag) {
                        // drop responses that are neither a refresh nor the expected next page
                        if (loadedCount != requestId && requestId != 0) {
                            return;
                        }
                        view.showLoading();
                        if (200 == resultCode) {
                            BaseRes res = JsonParser.fromJson(body,
                                    new TypeToken<BaseRes<List<SingUserInfo>>>() {
                                    }.getType());
                            if (res.isSuccess()) {
                                List<SingUserInfo> list = new ArrayList<>(
                                        (List<SingUserInfo>) res.getData());
                                // Example: loadedCount is 30, and an append returns 10 users for
                                // id 30. They are appended, and loadedCount becomes 40. A reply
                                // for 30 that arrives after that is dropped by the guard. An empty
                                // page leaves loadedCount as it is.
                                view.showRank(requestId != 0, list);
                                loadedCount = requestId + list.size();
                            } else {
                                view.showErrorMessage(res.getErrorMessage());
                            }
                        } else {
                            view.showErrorMessage("");
                        }

                    }
                });
    }

    @Override
    public void joinSing(final String userId, final String musicId) {
        LeadSingerTask.requestJoin(userId, musicId, new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {
                // TaskListener.onSuccess carries no data, so the ids captured from the call are
                // handed back to the view.
                view.onJoinSuccess(userId, musicId);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void leaveSing(final String userId, final String musicId) {
        LeadSingerTask.requestLeave(userId, musicId, new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {
                view.onLeaveSuccess(userId, musicId);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
}
