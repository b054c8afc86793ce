/*
 * Fetches one unpaged list for the view and forwards join, leave and report actions to
 * LeadSingerTask. The response data is a map, and only its "music" entry reaches showJudgeMusic.
 * Load failures go to showErrorMessage: the server's message, or an empty string when the HTTP
 * status was not 200. A report gives feedback as a string resource on success or as a toast with
 * the server's message.
 */
package com.km.leadsinger.contract.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BasePresenter;
import com.km.leadsinger.LeadSingerTask;
import com.km.leadsinger.contract.JudgeContract;
import com.km.leadsinger.entity.JudgeMusicInfo;
import com.km.live.R;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JudgePresenter extends BasePresenter<JudgeContract.IView> implements JudgeContract.IPresenter {

    public JudgePresenter() {
    }

    @Override
    public void loadJudgeMusic() {
        HttpsUtils.sendRequest(ApiUtils.Room.buildUserSingLeaderParams(),
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int resultCode, String body, int id, Object tag) {
                        if (200 == resultCode) {
                            // The payload is a map keyed by name, so the type token must spell out
                            // Map<String, List<JudgeMusicInfo>> for Gson to build typed lists
                            // inside it.
                            BaseRes res = JsonParser.fromJson(body,
                                    new TypeToken<BaseRes<Map<String, List<JudgeMusicInfo>>>>() {
                                    }.getType());
                            if (res.isSuccess()) {
                                // Copies the "music" entry into a new ArrayList, so the view gets
                                // its own list instance.
                                List<JudgeMusicInfo> list = new ArrayList<>(
                                        ((Map<String, List<JudgeMusicInfo>>) res.getData()).get("music"));
                                view.showJudgeMusic(list);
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
    public void joinSing(String userId, String musicId) {
        LeadSingerTask.requestJoin(userId, musicId, new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void leaveSing(String userId, String musicId) {
        LeadSingerTask.requestLeave(userId, musicId, new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void reportSinger(String userId) {
        LeadSingerTask.reportSinger(userId, new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {
                view.showMessageRes(R.string.report_success);

            }

            @Override
            public void onFailure(String error) {
                // An empty error means the HTTP status was not 200 (see LeadSingerTask), so no
                // toast is shown; only messages from the server are shown.
                if(!TextUtils.isEmpty(error)){
                    view.showToast(error);
                }

            }
        });
    }
}
