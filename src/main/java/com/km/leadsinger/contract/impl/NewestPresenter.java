/*
 * Pages through a list of LeadSingerMusicInfo. loadedCount stores how many items the view holds
 * and is sent with the request as the offset. onResult drops a response whose requestId is neither
 * 0 nor the current loadedCount, so a refresh is always accepted and an outdated append is not. A
 * non-200 status is reported with an empty error message.
 */
package com.km.leadsinger.contract.impl;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.leadsinger.contract.NewestContract;
import com.km.leadsinger.entity.LeadSingerMusicInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.List;

public class NewestPresenter extends BasePresenter<NewestContract.IView> implements NewestContract.IPresenter {
    int loadedCount = 0;

    public NewestPresenter() {
    }

    @Override
    public void loadNewest(boolean append) {
        // Example: after two pages of 20, an append sends 40 and a refresh sends 0.
        int offset = 0;
        if (append) {
            offset = loadedCount;
        }
        HttpsUtils.sendRequest(ApiUtils.Room.buildSingLeadRecentlyParams(offset), offset,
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
                                // The view appends when the returned id is nonzero and replaces
                                // the list otherwise. loadedCount then becomes the id plus the
                                // page size, for example 40 + 20 = 60.
                                view.showNewest(requestId != 0, list);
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
