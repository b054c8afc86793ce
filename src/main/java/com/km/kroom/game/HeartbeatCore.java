/*
 * Relays heartbeat-game events from the room event dispatcher to an attached view on the main
 * thread. Event callbacks and interface calls write the shared status snapshot and uid lists, then
 * post message codes to a main-looper handler. The handler forwards each code to the view and
 * drops it when no view is attached. Attaching pushes the whole current snapshot, and detaching or
 * destroying clears the view and every queued message.
 */
package com.km.kroom.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.km.kroom.KRoomCore;
import com.km.kroom.entity.KConfessionResult;
import com.km.kroom.game.internal.IHeartbeatView;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.PKHeartbeatEvent;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.utils.Utils;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Encapsulation takes part in love.
 */
public class HeartbeatCore implements IGame<IHeartbeatView>, PKHeartbeatEvent {

    /**
     * Bound to the main looper, so every view call below runs on the main thread.
     */
    public Handler handler = new HeartbeatHandler(Looper.getMainLooper());
    public IHeartbeatView view;
    /**
     * Rewritten by onStatusChanged. The view receives this same instance on codes 104 and 100, not
     * a copy.
     */
    public StatusInfo status = new StatusInfo();
    /**
     * Both uid lists are replaced wholesale by their callbacks and are cleared when the status
     * type becomes 0.
     */
    public List<Integer> pendingUids = new ArrayList<>();
    public List<Integer> confirmedUids = new ArrayList<>();

    public HeartbeatCore() {
        PKRoomEventDispatch dispatch = PKRoomEventDispatch.getInstance();
        // The contains check keeps this instance registered at most once, so each event is
        // delivered to it at most once.
        if (!dispatch.heartbeatEvents.contains(this)) {
            dispatch.heartbeatEvents.add(this);
        }
    }

    @Override
    public void attach(IHeartbeatView view) {
        // The view field is assigned only when code 100 is handled, so messages handled before
        // that still see the previous view or null.
        Message.obtain(handler, 100, view).sendToTarget();
    }

    @Override
    public void detach() {
        Message.obtain(handler, 102).sendToTarget();
    }

    @Override
    public void destroy() {
        PKRoomEventDispatch.getInstance().heartbeatEvents.remove(this);
        // The core unregisters first so no new events arrive. The 100 ms delay lets messages
        // already due run before code 101 drops the view and clears the queue.
        handler.sendMessageDelayed(Message.obtain(handler, 101), 100);
    }

    @Override
    public int getUiType() {
        return 8;
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo info) {
        if (null == info) {
            // Null info is posted as 109 and non-null info as 108. The handler treats both the
            // same and passes the object, possibly null, to the view.
            handler.obtainMessage(109, info).sendToTarget();
        } else {
            handler.obtainMessage(108, info).sendToTarget();
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setMute(boolean mute) {
        Message.obtain(handler, 98, mute).sendToTarget();
    }

    @Override
    public void refreshRoomState() {
        sendMessageOnce(103, 0);
    }

    @Override
    public void updateCountdown(int seconds) {
        // The seconds value travels in arg1. Countdown updates are not coalesced, so each one
        // reaches the view.
        Message message = Message.obtain(handler, 99);
        message.arg1 = seconds;
        message.sendToTarget();
    }

    @Override
    public void setRoom(KRoom room) {

    }

    @Override
    public void onConfessionResults(List<KConfessionResult> list, JSONObject data) {
        if (null != list) {
            // The view gets the raw list, and one chat message per result is built below.
            handler.obtainMessage(107, list).sendToTarget();

            for (KConfessionResult kConfessionResult : list) {

                // Both nicknames are cut to 8 characters with "...", formatted with the value into
                // the string resource, and parsed as HTML, which turns image tags into ImageSpans.
                SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(Html.fromHtml(Utils.formatString(HSingApplication.getStringRes(R.string.kroom_heartbeat_hand_success), Utils.ellipsize(kConfessionResult.left.getNick(), 8, "..."), Utils.ellipsize(kConfessionResult.right.getNick(), 8, "..."), kConfessionResult.value)));
                ImageSpan[] imageSpans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
                if (null != imageSpans) {
                    for (ImageSpan imageSpan : imageSpans) {
                        int start = ssb.getSpanStart(imageSpan);
                        int end = ssb.getSpanEnd(imageSpan);
                        if ("kroom_heartbeat_count_icon".equalsIgnoreCase(imageSpan.getSource())) {
                            ssb.replace(start, end, FingerprintManagerCompat.F(R.drawable.kroom_msg_heartbeat_count_icon, KRoomCore.msgIconSize, KRoomCore.msgIconSize, R.drawable.record_def_imge));
                            ssb.removeSpan(imageSpan);
                            // The break ensures that only the first span whose source matches is
                            // replaced.
                            break;
                        }
                    }
                }

                // Built as message type 28 between the two users, with the full result kept in
                // extra.
                MsgItem msgItem = new MsgItem(kConfessionResult.left, kConfessionResult.right, ssb, 28);
                msgItem.extra = kConfessionResult;
                KRoomCore.getInstance().addMessage(msgItem, false, true);
            }
        }
    }

    @Override
    public int getStatusType() {
        return status.type;
    }

    @Override
    public void onStatusChanged(int type, JSONObject data) {
        // Every field is reset before the new type is applied, so with null data endTime and the
        // levels stay 0.
        status.type = 0;
        status.endTime = 0;
        status.loveLevel1 = 0;
        status.loveLevel2 = 0;
        status.loveLevel3 = 0;
        status.type = type;
        if (type == 0) {
            pendingUids.clear();
            confirmedUids.clear();
        }
        if (null != data) {
            // The end time is absolute on the elapsedRealtime clock. For example, surplus 30 at
            // elapsedRealtime 1,000,000 gives 1,030,000.
            status.endTime = SystemClock.elapsedRealtime() + (data.optInt("surplus", 0) * 1000);
            data.optInt("loveLevel0", 0);
            status.loveLevel1 = data.optInt("loveLevel1", 0);
            status.loveLevel2 = data.optInt("loveLevel2", 0);
            status.loveLevel3 = data.optInt("loveLevel3", 0);
        }
        // The handler reads status when it runs, so several changes before then produce one update
        // carrying the latest values.
        sendMessageOnce(104, 0);
    }

    @Override
    public void onPendingUids(List<Integer> uids, JSONObject data) {
        pendingUids.clear();
        // A null list leaves the pending list empty.
        if (null != uids) {
            pendingUids.addAll(uids);
        }
        sendMessageOnce(105, 0);
    }

    @Override
    public void onConfirmedUids(List<Integer> uids, JSONObject data) {
        confirmedUids.clear();
        if (null != uids) {
            confirmedUids.addAll(uids);
        }
        sendMessageOnce(106, 0);
    }

    // Queues the message unless one with the same code is already pending.
    public void sendMessageOnce(int what, long delayMillis) {
        // Messages are matched by code only. If one is already queued, this call is dropped along
        // with its delay, and the queued one delivers whatever state exists when it runs.
        if (!handler.hasMessages(what)) {
            Message message = Message.obtain(handler, what);
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    public static class StatusInfo {
        public int type;
        public long endTime;
        public int loveLevel1;
        public int loveLevel2;
        public int loveLevel3;
    }

    public class HeartbeatHandler extends Handler {

        public HeartbeatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int type = msg.what;

                // The view is stored before the null check so the attach message is never dropped.
                if (100 == type) {
                    HeartbeatCore.this.view = (IHeartbeatView) msg.obj;
                }

                // Every other code is ignored while no view is attached.
                if (null == HeartbeatCore.this.view) {
                    return;
                }

                switch (type) {
                    case 97:
                        KRoom kRoom = (KRoom) msg.obj;
                        break;

                    case 98:
                        boolean mute = (boolean) msg.obj;
                        HeartbeatCore.this.view.setMute(mute);
                        break;

                    case 99:
                        HeartbeatCore.this.view.updateCountdown(msg.arg1);
                        break;

                    case 100:
                        HeartbeatCore.this.view.onAttached();
                        // Each push first removes the matching queued update so the snapshot just
                        // delivered is not repeated.
                        removeMessages(104);
                        HeartbeatCore.this.view.updateStatus(HeartbeatCore.this.status);
                        removeMessages(103);
                        HeartbeatCore.this.view.updateRoomState(KRoomCore.getInstance().roomState);
                        // Pending uids are pushed only in status 1, and confirmed uids only in
                        // status 3.
                        if (HeartbeatCore.this.status.type == 1) {
                            removeMessages(105);
                            // Pending uids go out as a fresh copy. Confirmed uids go out as a
                            // read-only view backed by the live list, which later onConfirmedUids
                            // calls change.
                            HeartbeatCore.this.view.updatePendingUids(new ArrayList<>(pendingUids));
                        }
                        if (HeartbeatCore.this.status.type == 3) {
                            removeMessages(106);
                            HeartbeatCore.this.view.updateConfirmedUids(Collections.unmodifiableList(confirmedUids));
                        }
                        break;

                    case 103:
                        HeartbeatCore.this.view.updateRoomState(KRoomCore.getInstance().roomState);
                        break;

                    case 101:
                    case 102:
                        HeartbeatCore.this.view.onDetached();
                        HeartbeatCore.this.view = null;
                        // This also removes any attach message queued behind this one, so the core
                        // stays without a view until attach is called again.
                        removeCallbacksAndMessages(null);
                        break;

                    case 104:
                        HeartbeatCore.this.view.updateStatus(HeartbeatCore.this.status);
                        break;

                    case 105:
                        HeartbeatCore.this.view.updatePendingUids(new ArrayList<>(pendingUids));
                        break;

                    case 106:
                        HeartbeatCore.this.view.updateConfirmedUids(Collections.unmodifiableList(confirmedUids));
                        break;

                    case 107:
                        HeartbeatCore.this.view.showConfessionResults((List) msg.obj);
                        break;
                    case 108:
                    case 109:
                        HeartbeatCore.this.view.onAudioVolume((IRtcEngineEventHandler.AudioVolumeInfo) msg.obj);
                        break;

                    case 110:
                        HeartbeatCore.this.view.refresh();
                        break;

                    case 111:
                        // The message carries the face in obj, and arg1 and arg2 are passed
                        // through unchanged.
                        HeartbeatCore.this.view.showFace(msg.arg1, (Face) msg.obj, msg.arg2);
                        break;

                    case 112:
                        HeartbeatCore.this.view.showGift((GiftBean) msg.obj);
                        break;
                }
            } catch (Exception e) {

            }
        }
    };
}
