/*
 * Background task that fills in missing avatars and nicknames for the session rows currently on
 * screen and requests fresh user details for them in batches. It reads the visible range from the
 * RecyclerView's LinearLayoutManager and takes items from the adapter. It fills gaps from
 * NewUserInfoUtil and collects each eligible uid once. It then passes comma-separated groups of up
 * to 20 uids to RoomChatListFragment.getBatchUserInfo.
 */
package com.quavovo.hsing.fragment;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.NewUserInfoUtil;

import java.util.ArrayList;

public class RoomChatListFragment$5 implements Runnable {
    public final RoomChatListFragment fragment;

    public RoomChatListFragment$5(RoomChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        ArrayList arrayList = new ArrayList();
        int first;
        int last;
        try {
            first = ((LinearLayoutManager) this.fragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) this.fragment.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
            // If the layout manager is missing or is not a LinearLayoutManager, the task does
            // nothing.
            return;
        }
        // Walks positions from first up to, but not including, last, and stops early if the
        // adapter holds fewer items. With nothing visible both positions are -1 and the loop does
        // not run.
        for (; first < last && this.fragment.adapter.items.size() > first; first++) {
            SessionItem sessionItem;
            try {
                sessionItem = this.fragment.adapter.items.get(first);
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
            if (sessionItem != null) {
                int uid = sessionItem.uid;
                // skip system accounts, duplicates and recently refreshed items
                if (uid != 10000 && uid != 10001 && uid != 10002 && !arrayList.contains(Integer.valueOf(uid))
                        && (sessionItem.mUpdateTime == 0 || System.currentTimeMillis() - sessionItem.mUpdateTime > 60000)) {
                    // Only empty fields are overwritten, and only when getUserInfo returns a
                    // result.
                    if (TextUtils.isEmpty(sessionItem.avatar) || TextUtils.isEmpty(sessionItem.nick)) {
                        NewUserInfo info = NewUserInfoUtil.getInstance().getUserInfo(sessionItem.uid, null, null, false, false);
                        if (info != null && TextUtils.isEmpty(sessionItem.avatar)) {
                            sessionItem.avatar = info.avatar;
                        }
                        if (info != null && TextUtils.isEmpty(sessionItem.nick)) {
                            sessionItem.nick = info.nick;
                        }
                    }
                    // Every eligible uid is queued for the server request, even when local info
                    // filled both fields.
                    arrayList.add(Integer.valueOf(sessionItem.uid));
                }
            }
        }
        if (arrayList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arrayList.size(); i++) {
                // Flushes before appending every 20th uid, so 45 uids go out as batches of 20, 20
                // and 5, and the final check below sends the remainder.
                if (i % 20 == 0 && sb.length() > 0) {
                    RoomChatListFragment.getBatchUserInfo(this.fragment, sb.toString());
                    sb.setLength(0);
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(arrayList.get(i));
            }
            if (sb.length() > 0) {
                RoomChatListFragment.getBatchUserInfo(this.fragment, sb.toString());
            }
        }
    }
}
