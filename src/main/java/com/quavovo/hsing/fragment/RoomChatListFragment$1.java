/*
 * Background task that loads the chat session list from the local session table, resets
 * time-limited flags on each session, and then hands the list to the UI thread. Rows are read
 * newest first and filtered by type. Each flag that has outlived its window is reset both on the
 * item and in the database through SessionDbHelper, and the accost flag needs an asynchronous
 * message-history lookup first. On the UI thread the fragment's sessions list is replaced, sorted
 * and shown, and only then is RoomChatListFragment$5 queued on the background handler to fill in
 * user details for visible rows.
 */
package com.quavovo.hsing.fragment;

import android.database.Cursor;

import com.km.live.R;
import com.sq.utils.BgHandler;
import com.sq.utils.UIHandler;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.SessionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RoomChatListFragment$1 implements Runnable {
    public final RoomChatListFragment fragment;

    public RoomChatListFragment$1(RoomChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        ArrayList<SessionItem> arrayList = null;
        SessionDbHelper helper = SessionDbHelper.getInstance(HSingApplication.getInstance());
        // Without an open database the list stays null and the method returns below without
        // touching the UI, so the screen keeps whatever it showed before.
        if (helper.db != null && helper.db.isOpen()) {
            arrayList = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Rows come out newest first, but the UI step sorts again by SessionItem's own
                // ordering.
                cursor = helper.db.query("session", null, null, null, null, null, "timestamp DESC");
                if (cursor != null) {
                    if (helper.sessionSet == null) {
                        helper.sessionSet = new HashSet<>();
                    }
                    helper.sessionSet.clear();
                    while (cursor.moveToNext()) {
                        SessionItem item = helper.parseSession(cursor);
                        // Rows with these three mType values are never shown in this list.
                        if (item.mType != -6 && item.mType != 2456 && item.mType != 1000) {
                            arrayList.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                // A failed query or parse leaves arrayList holding whatever rows were read before
                // the failure. That partial, possibly empty list still replaces the displayed one.
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        final ArrayList<SessionItem> sessionList = arrayList;
        if (sessionList == null) {
            return;
        }
        Iterator<SessionItem> it = sessionList.iterator();
        while (it.hasNext()) {
            final SessionItem next = it.next();
            // mTime is the reference point for all four expiry checks below.
            long time = next.mTime;
            // 10-digit timestamps are in seconds
            if (("" + time).length() == 10) {
                // Any other digit count, such as a 13-digit millisecond value, is used unchanged.
                time *= 1000;
            }
            // courting lasts 24 hours (86400000 ms). On expiry the ring id and ring URL are
            // cleared too, and the whole item is rewritten with saveSession.
            if (next.courting == 1 && System.currentTimeMillis() - time >= 86400000) {
                next.courting = 0;
                next.ringId = 0;
                next.ringUrl = "";
                SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(next, 0);
            }
            // The cupid flag expires after 12 hours (43200000 ms) and becomes 0 or 2 depending on
            // the app's cupidSwitch.
            if (next.cupid == 1 && System.currentTimeMillis() - time >= 43200000) {
                HSingApplication hSingApplication = HSingApplication.getInstance();
                if (hSingApplication.cupidSwitch == 0) {
                    next.cupid = 0;
                    SessionDbHelper.getInstance(hSingApplication).updateCupid(next.uid, 0);
                } else {
                    next.cupid = 2;
                    SessionDbHelper.getInstance(hSingApplication).updateCupid(next.uid, 2);
                }
            }
            // superLike lasts 48 hours (172800000 ms).
            if (next.superLike == 1 && System.currentTimeMillis() - time >= 172800000) {
                next.superLike = 0;
                SessionDbHelper.getInstance(HSingApplication.getInstance()).updateSuperLike(next.uid, 0);
            }
            // accost also expires after 12 hours, but its next value depends on the conversation:
            // the last 20 one-to-one messages with this uid are fetched and checked in the
            // callback. The callback can run after the UI has already been posted, so the old
            // value may show first.
            if (next.accost == 1 && System.currentTimeMillis() - time >= 43200000) {
                V2TIMManager.getMessageManager().getC2CHistoryMessageList(next.uid + "", 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override // com.tencent.imsdk.v2.V2TIMValueCallback
                    public void onSuccess(List<V2TIMMessage> list) {
                        boolean sentByMe = false;
                        int i = 0;
                        while (true) {
                            if (i >= list.size()) {
                                break;
                            } else if (list.get(i).getElemType() == 1 || list.get(i).getElemType() == 4 || list.get(i).getElemType() == 3) {
                                if (list.get(i).isSelf()) {
                                    sentByMe = true;
                                    break;
                                }
                                i++;
                            } else {
                                i++;
                            }
                        }
                        // accost becomes 0 if the user sent one of those messages and 2 otherwise.
                        // Both the in-memory item and its database row are updated.
                        if (sentByMe) {
                            next.accost = 0;
                            SessionDbHelper.getInstance(HSingApplication.getInstance()).updateAccost(next.uid, 0);
                            return;
                        }
                        next.accost = 2;
                        SessionDbHelper.getInstance(HSingApplication.getInstance()).updateAccost(next.uid, 2);
                    }

                    @Override // com.tencent.imsdk.v2.V2TIMValueCallback
                    public void onError(int i, String s) {
                    }
                });
            }
        }
        // Everything that touches the fragment's list, adapter and views is posted to UIHandler.
        UIHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                RoomChatListFragment$1.this.fragment.sessions.clear();
                RoomChatListFragment$1.this.fragment.sessions.addAll(sessionList);
                try {
                    // A comparison failure is only logged, so the list is shown as it stands.
                    Collections.sort(RoomChatListFragment$1.this.fragment.sessions);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                RoomChatListFragment$1.this.fragment.adapter.refreshData();
                // The empty state checks adapter.items after refreshData rather than sessions, so
                // it reflects what the adapter displays. Here 8 is View.GONE.
                if (RoomChatListFragment$1.this.fragment.adapter.items.size() == 0) {
                    RoomChatListFragment$1.this.fragment.emptyView.showEmpty(R.drawable.no_msg_icon, R.string.no_msg);
                } else {
                    RoomChatListFragment$1.this.fragment.emptyView.setVisibility(8);
                }
                // This is queued only after the adapter is refreshed, because $5 reads visible
                // positions from the RecyclerView and items from the adapter.
                BgHandler.post(new RoomChatListFragment$5(RoomChatListFragment$1.this.fragment));
            }
        });
    }
}
