/*
 * Loads a ranking page by page. loadedCount, the number of items the view holds, is the offset for
 * the next page. The offset is sent with the request and compared, as requestId, against
 * loadedCount, so a refresh (id 0) is always accepted and a page that no longer follows the list
 * is dropped.
 */
package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.leadsinger.contract.MonthRankContract;
import com.km.leadsinger.entity.LeadSingerMusicInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.List;

public class MonthRankPresenter extends BasePresenter<MonthRankContract.IView> implements MonthRankContract.IPresenter {
    /**
     * Advanced only in onResult after a successful page.
     */
    int loadedCount = 0;

    public MonthRankPresenter() {
    }

    @Override
    public void loadMonthRank(boolean append) {
        // A refresh always starts at 0. With 20 items shown, an append sends 20.
        int offset = 0;
        if (append) {
            offset = loadedCount;
        }
        HttpsUtils.sendRequest(ApiUtils.Room.buildMusicTorrentRankParams(offset), offset,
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
                                    new TypeToken<BaseRes<List<LeadSingerMusicInfo>>>() {
                                    }.getType());
                            if (res.isSuccess()) {
                                List<LeadSingerMusicInfo> list = new ArrayList<>(
                                        (List<LeadSingerMusicInfo>) res.getData());
                                // Example: loadedCount is 20, and the reply for id 20 brings 15
                                // items. They are appended, and loadedCount becomes 35, so a late
                                // second reply for 20 is dropped. An append made while loadedCount
                                // is 0 sends id 0 and therefore replaces the list.
                                view.showMonthRank(requestId != 0, list);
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
}
