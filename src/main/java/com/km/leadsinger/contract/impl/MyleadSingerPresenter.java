/*
 * Pages through the user's own list of SelfSingInfo, and handles deletion, joining and leaving.
 * loadedCount holds the number of loaded items and is the offset of the next append. It is sent
 * with the request and checked, as requestId, by the guard in onResult. Deletion sends the entry's
 * id and torrent_id and, on success, hands the same SelfSingInfo back through onSingDeleted. Join
 * and leave go through LeadSingerTask and report success with the ids they were called with.
 */
package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.leadsinger.LeadSingerTask;
import com.km.leadsinger.contract.MyLeadSingerContract;
import com.km.leadsinger.entity.SelfSingInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.List;

public class MyleadSingerPresenter extends BasePresenter<MyLeadSingerContract.IView> implements MyLeadSingerContract.IPresenter {
    /**
     * Next-page offset, changed only by successful responses in loadMySing.
     */
    int loadedCount = 0;

    public MyleadSingerPresenter() {
    }

    @Override
    public void loadMySing(boolean append) {
        // A refresh always asks from 0; an append continues from loadedCount.
        int offset = 0;
        if (append) {
            offset = loadedCount;
        }
        HttpsUtils.sendRequest(ApiUtils.Room.buildMySingLeadParams(offset), offset,
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int resultCode, String body, int requestId, Object tag) {
                        // drop responses that are neither a refresh nor the expected next page
                        if (loadedCount != requestId && requestId != 0) {
                            return;
                        }
                        view.showLoading();
                        if (200 == resultCode) {
                            view.hideLoading();
                            BaseRes res = JsonParser.fromJson(body,
                                    new TypeToken<BaseRes<List<SelfSingInfo>>>() {
                                    }.getType());
                            if (res.isSuccess()) {
                                List<SelfSingInfo> list = new ArrayList<>(
                                        ((List<SelfSingInfo>) res.getData()));
                                // isAppend comes from the returned id, not from the append
                                // argument, so an append issued while loadedCount is 0 is shown as
                                // a refresh. Example: with 10 items loaded, an append that returns
                                // 10 more sets loadedCount to 20.
                                view.showMySing(requestId != 0, list);
                                // An empty page leaves loadedCount unchanged, so the next append
                                // asks for the same offset again.
                                loadedCount = requestId + list.size();
                            } else {
                                view.showErrorMessage(res.getErrorMessage());
                            }
                        }

                    }
                });
    }

    @Override
    public void deleteSing(final SelfSingInfo singInfo) {
        view.hideEmptyView();
        HttpsUtils.sendRequest(ApiUtils.Room.buildDelMySingLeadParams(singInfo.id, singInfo.torrent_id),
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int resultCode, String body, int id, Object tag) {
                        view.showNetworkError();

                        if (200 == resultCode) {
                            view.hideLoading();
                            BaseRes res = JsonParser.fromJson(body,
                                    new TypeToken<BaseRes<Object>>() {
                                    }.getType());
                            if (res.isSuccess()) {
                                view.onSingDeleted(singInfo);
                            } else {
                                // A refusal from the server is shown as a toast rather than
                                // through showErrorMessage.
                                view.showToast(res.getErrorMessage());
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
                // passed back.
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
                // Same as in joinSing: the captured ids let the view find the affected entry.
                view.onLeaveSuccess(userId, musicId);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
}
