/*
 * Loads call sessions page by page and fills in their user details. loadDatas reads a page from
 * the local call database on the thread pool. It then posts the page to the UI thread for the
 * load-more base class and for mCallSession. simpleBatchGetUInfo fetches user info for a uid
 * string, writes avatar, nick and online into matching sessions in place, and then signals
 * onUpdateCallRecords.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import common.app.util.helper.LabelTextBinder;

import com.km.kroom.entity.CallSession;
import com.sq.base.BaseLoadMoreViewModel;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.CallDbHelper;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;
import java.util.List;

public class AllRecordsViewModel extends BaseLoadMoreViewModel<CallSession> {

    /**
     * Receives each loaded page on its own, not the accumulated list.
     */
    public MutableLiveData<List<CallSession>> mCallSession = new MutableLiveData<>();
    /**
     * Carries no data; a posted null only tells observers that sessions in an already shown list
     * were changed.
     */
    public MutableLiveData<Object> onUpdateCallRecords = new MutableLiveData<>();

    @Override
    public void loadDatas(final boolean isMore, final int start) {
        // Fixed page size of 20, passed along with start to querySessions.
        final int perCut = 20;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<CallSession> list = CallDbHelper.getInstance().querySessions(start, perCut);
                // The database read runs on the pool, while onLoadSuccess is posted to the UI
                // thread, so the base class updates its list state there.
                UIHandler.post(new Runnable() {
                    public void run() {
                        onLoadSuccess(isMore, start, list);
                        mCallSession.postValue(list);
                    }
                });
            }
        });
    }

    public void simpleBatchGetUInfo(String uidlist, final List<CallSession> list) {
        // A null or empty uid string returns at once: no request is sent and no update is
        // signalled.
        if (TextUtils.isEmpty(uidlist)) return;
        HashMap<String, Object> param = new HashMap<>();
        LabelTextBinder.putUid(HSingApplication.getInstance(), param, "uid");
        LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), param, "token", "action", "Action/VideoChat.simpleBatchGetUInfo");
        param.put("touid", uidlist);

        HttpsUtils.request(param, new OnHttpsListener<BaseRes<List<NewUserInfo>>>() {
            @Override
            public void onResult(int code, final BaseRes<List<NewUserInfo>> content, int total, Object extraInfo) {
                final ThreadPool threadPool = ThreadPool.getInstance();
                // Matching runs on the pool, and the sessions are edited in place, so the caller's
                // own list objects change without a new list being posted.
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (content.response_data != null) {
                                // Each returned user is compared with every session, so the work
                                // grows with users times sessions; every session sharing that uid
                                // is updated, not just the first.
                                for (int i = 0; i < content.response_data.size(); i++) {
                                    NewUserInfo user = content.response_data.get(i);
                                    for (int j = 0; j < list.size(); j++) {
                                        CallSession session = list.get(j);
                                        if (session != null && user.getUid() == session.uid) {
                                            session.avatar = user.avatar;
                                            session.nick = user.nick;
                                            session.online = user.getOnline();
                                        }
                                    }
                                }
                            }
                            // Fires even when response_data is null and nothing matched.
                            onUpdateCallRecords.postValue(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String absMsg, int command, Object extraInfo) {

            }
        });
    }
}
