/*
 * Keeps one pending video-call order going against the TalkCore connection. startOrder registers
 * as a listener and sends the start request at once when connectState is 2; otherwise it connects
 * first and onConnected sends it again. When onUserUpdate gets oUid 0, a timeout is armed; when a
 * call comes in for the local uid, VideoActivity opens. A separate rotating task shows the users
 * from setUserList one by one every 5 s. Timeout, connect failure, a non-zero update, an incoming
 * call and call end all call release, which clears the listener, cancels both tasks and
 * unregisters.
 */
package com.sq.call;

import JNI.pack.TalkJNI;

import com.sq.call.ui.activity.VideoActivity;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoCallOrder implements TalkCore.TalkListener {
    public interface VideoCallListener {
        void onUserShown(KRoomUserInfo user);

        void onOrderStatus(int status);
    }

    /**
     * Set by startOrder and cleared by release; callbacks test it first, so events after release
     * report nothing.
     */
    public VideoCallListener listener;

    /**
     * True only while waiting for a connection, so that onConnected knows it must resend the
     * order.
     */
    public boolean ordering = false;
    public int currentIndex = 0;

    public List<KRoomUserInfo> users = new ArrayList<>();

    /**
     * Status 400 is sent before release, because release clears the listener; the order is then
     * stopped on the native side.
     */
    public Runnable orderTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null)
                listener.onOrderStatus(400);
            release();
            TalkJNI.stopOrder("{\"isVideo\":\"1\"}");
        }
    };


    /**
     * Works on a copy of users so that changes made during the callback cannot move the index;
     * with 3 users it shows indexes 0, 1 and 2, and then index 3 resets to 0.
     */
    public Runnable rotateUserTask = new Runnable() {

        @Override
        public void run() {
            final List<KRoomUserInfo> currentUsers = new ArrayList<>(users);
            int size = currentUsers.size();
            if (size > 0) {
                if (currentIndex < 0 || currentIndex >= size)
                    currentIndex = 0;
                if (listener != null) {
                    KRoomUserInfo user = currentUsers.get(currentIndex);
                    listener.onUserShown(user);
                    // The listener is checked again because onUserShown may have released this
                    // order; the task reschedules itself only while someone is listening and the
                    // list is non-empty.
                    if (listener != null && users.size() > 0) {
                        UIHandler.handler.removeCallbacks(rotateUserTask);
                        UIHandler.postDelayed(rotateUserTask, 5000L);
                    }
                }
                currentIndex++;
            }
        }
    };

    /**
     * Replacing the list restarts the rotation from index 0; the first user appears after 5000 ms,
     * and removing the task first keeps a single chain of posts.
     */
    public void setUserList(List<KRoomUserInfo> users) {
        this.users.clear();
        currentIndex = 0;
        if (users != null) {
            this.users.addAll(users);
            if (listener != null && this.users.size() > 0) {
                UIHandler.handler.removeCallbacks(rotateUserTask);
                UIHandler.postDelayed(rotateUserTask, 5000L);
            }
        }
    }

    public void release() {
        listener = null;
        UIHandler.handler.removeCallbacks(orderTimeoutTask);
        UIHandler.handler.removeCallbacks(rotateUserTask);
        TalkCore.instance.removeListener(this);
    }

    public void startOrder(VideoCallListener listener) {
        this.listener = listener;
        if (listener != null) {
            TalkCore.instance.addListener(this);
            // Only state 2 sends the order at once; any other state starts a connection and waits
            // for onConnected.
            if (TalkCore.instance.connectState.get() == 2) {
                ordering = false;
                TalkJNI.startOrder("{\"isVideo\":\"1\"}");
            } else {
                // the order is sent once the connection is up
                ordering = true;
                TalkCore.instance.connectTalk();
            }
        }
    }

    @Override
    public void onConnected() {
        if (ordering) {
            ordering = false;
            // Re-enters startOrder with the same listener, now on the connected path.
            startOrder(listener);
        }
    }

    @Override
    public void onConnectFailed() {
        ordering = false;
        if (listener != null) {
            listener.onOrderStatus(400);
        }
        release();
    }

    @Override
    public void onUserUpdate(int oUid, JSONObject info) {
        VideoCallListener l = listener;
        if (l != null) {
            // oUid 0 accepts the order: orderTimes is in seconds, e.g. the default 180 arms the
            // timeout for 180000 ms.
            if (oUid == 0) {
                int times = 180;
                if (info != null) {
                    times = info.optInt("orderTimes", 180);
                }
                UIHandler.postDelayed(orderTimeoutTask, times * 1000);
                l.onOrderStatus(0);
            } else {
                l.onOrderStatus(400);
                release();
            }
        }
    }

    @Override
    public void onCallStatus(int oUid, int tUid, int streamID, int status, JSONObject info) {

    }

    @Override
    public void onCallCancelled(int reason, JSONObject info) {

    }

    @Override
    public void onCallIncoming(int type, int remoteUid, int streamID, JSONObject info) {
        if (remoteUid == HSingApplication.getInstance().getUid()) {
            // The listener is taken before release clears it, so status 1 can still be reported
            // after cleanup.
            VideoCallListener l = listener;
            release();
            if (l != null) {
                TalkCore.ICall call = TalkCore.instance.currentCall;
                if (call != null && call.getSessionInfo() != null) {
                    VideoActivity.start(HSingApplication.getInstance(), call.getSessionInfo().uid, 1);
                }
                l.onOrderStatus(1);
            }
        }
    }

    @Override
    public void onCallAccepted(int streamID, JSONObject info) {

    }

    @Override
    public void onCallUpdate(int streamID, int status, JSONObject info) {

    }

    /**
     * A call ending while ordering reports 404, then cleans up.
     */
    @Override
    public void onCallEnded() {
        ordering = false;
        if (listener != null) {
            listener.onOrderStatus(404);
        }
        release();
    }

    @Override
    public void onMessage(MsgItem msg) {

    }

    @Override
    public void onSpecialMessage(int type, JSONObject msg) {

    }

    @Override
    public void onGiftSent(GiftBean gift, KRoomUserInfo sendUser, KRoomUserInfo recvUser, int count, int type, JSONObject extra) {

    }

    @Override
    public void onEventReceived(String type, JSONObject params) {

    }
}
