/*
 * Response handler that merges batch user details into the fragment's session list. parseResponse
 * deserializes the body with the RoomChatListFragment$6$1 type token into a BaseRes holding
 * SessionItem objects. It copies profile fields onto the session with the same uid, stamps
 * mUpdateTime, saves the session and closes the response. onResult then refreshes the adapter, and
 * failures are ignored.
 */
package com.quavovo.hsing.fragment;

import com.google.gson.stream.JsonReader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

public class RoomChatListFragment$6 implements HttpsUtils.OnHttpsResListener {
    public final RoomChatListFragment fragment;

    public RoomChatListFragment$6(RoomChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.quavovo.hsing.utils.net.HttpsUtils.OnHttpsResListener
    public Object onTransformRes(Response response, boolean z) {
        return parseResponse(response);
    }

    public BaseRes parseResponse(Response response) {
        BaseRes baseRes = (BaseRes) JsonParser.fromJson(new JsonReader(response.body().charStream()), new RoomChatListFragment$6$1(this).getType());
        // Nothing is merged unless the result reports success and carries data, yet the response
        // is still closed below.
        if (baseRes.isSuccess() && baseRes.response_data != null) {
            Iterator it = ((List) baseRes.response_data).iterator();
            while (it.hasNext()) {
                SessionItem sessionItem = (SessionItem) it.next();
                Iterator<SessionItem> listIterator = this.fragment.sessions.listIterator();
                // The scan over the fragment's sessions runs while holding the MsgListFragment
                // class lock.
                synchronized (MsgListFragment.class) {
                    while (listIterator.hasNext()) {
                        SessionItem next = listIterator.next();
                        // Only the first session with the same uid is updated, and returned items
                        // with no matching uid are dropped.
                        if (next.uid == sessionItem.uid) {
                            next.avatar = sessionItem.avatar;
                            next.nick = sessionItem.nick;
                            next.distance = sessionItem.distance;
                            next.symbol = sessionItem.symbol;
                            next.tag = sessionItem.tag;
                            next.online = sessionItem.online;
                            next.in_room = sessionItem.in_room;
                            // This timestamp makes RoomChatListFragment$5 skip this uid for the
                            // next 60 seconds.
                            next.mUpdateTime = System.currentTimeMillis();
                            SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(next, 0);
                            break;
                        }
                    }
                }
            }
        }
        response.close();
        return baseRes;
    }

    @Override // com.quavovo.hsing.utils.net.HttpsUtils.OnHttpsResListener
    public void onResult(int i, Object obj, int i2, Object obj2) {
        BaseRes baseRes = (BaseRes) obj;
        // The adapter is refreshed whatever the result holds, since the merge already happened in
        // parseResponse.
        refreshList();
    }

    public void refreshList() {
        this.fragment.adapter.refreshData();
    }

    @Override // com.quavovo.hsing.utils.net.HttpsUtils.OnHttpsResListener
    public void onFailure(int i, String str, int i2, Object obj) {
    }
}
