/*
 * Tracks a timed PK between a red side and a blue side in a room. The constructor registers it
 * with PKRoomEventDispatch, which delivers onTimingPkUpdate. While status is 0 or 1 the running
 * totals live in pkStatus. On status 2 a separate final result is posted to the view and a win,
 * loss or tie message is added through KRoomCore. Every view call goes through GameHandler on the
 * main looper: messages are ignored until setView attaches a view, and a detach drops every queued
 * message. destroy unregisters the listener and detaches after DETTACH_DELAY.
 */
package com.km.kroom.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.km.kroom.KRoomCore;
import com.km.kroom.entity.KUTimingPKInfo;
import com.km.kroom.game.internal.IDefView;
import com.km.kroom.game.internal.IGameTypeView;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.PKRoomDefEvent;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DefCore implements  IGame, PKRoomDefEvent {
    public IDefView view;
    /**
     * Bound to the main looper so view methods run on the UI thread, whatever thread sends the
     * message.
     */
    public Handler handler = new GameHandler(Looper.getMainLooper());
    /**
     * Snapshot of one PK: status, end time, per-side member lists with charm sums, and a text
     * message.
     */
    public static class PkStatusInfo {
        public int status = 3;//0,1表示进行中，2表示已结束，3表示没有开始
        /**
         * Remaining milliseconds are endTime - SystemClock.elapsedRealtime(), so the value is
         * unaffected by changes to the wall clock.
         */
        public long endTime = 0;//系统开机计时后的时间戳：需要显示的时间减去当前系统开机计时后的时间得到的秒数
        //红
        public int redCharm = 0;
        //蓝
        public int blueCharm = 0;

        public List<KUTimingPKInfo> redList = new ArrayList<>();
        public List<KUTimingPKInfo> blueList = new ArrayList<>();

        public String content;//消息
    }

    /**
     * Non-null only while a PK is in progress (status 0 or 1); getStatus relies on this.
     */
    public PkStatusInfo pkStatus;

    public DefCore() {
        PKRoomEventDispatch dispatch = PKRoomEventDispatch.getInstance();
        // The contains check keeps a second registration from delivering each event twice.
        if (!dispatch.defEventListeners.contains(this)) {
            dispatch.defEventListeners.add(this);
        }
    }

    //--------PKRoomDefEvent----------------- start
    @Override
    public void onTimingPkUpdate(int status, int countdown,
            List<KUTimingPKInfo> red, List<KUTimingPKInfo> blue, JSONObject content) {
        //PK进行中
        if (status == 0 || status == 1) {
            // Created on the first in-progress update and then reused, so later updates overwrite
            // it in place.
            if (pkStatus == null) {
                pkStatus = new PkStatusInfo();
            }
            fillPkStatus(pkStatus, status, countdown, red, blue, content);

        } else if (status == 2) {
            // PK结束
            PkStatusInfo result = new PkStatusInfo();
            // A fresh object, not pkStatus, so the result posted to the view and stored on the
            // message is not changed by later updates when pkStatus is cleared.
            fillPkStatus(result, status, countdown, red, blue, content);
            Message.obtain(handler,
                    GameHandler.MSG_WHAT_UPDATE_TIMEPK,
                    result).sendToTarget();


            String info;
            // Ties fall through to the last branch; e.g. red 120 vs blue 80 picks the red-win
            // string, and 80 vs 80 picks the tie string.
            if(result.redCharm > result.blueCharm)
                info= HSingApplication.getStringRes(R.string.pk_time_res_red);
            else if(result.blueCharm > result.redCharm)
                info = HSingApplication.getStringRes(R.string.pk_time_res_blue);
            else
                info = HSingApplication.getStringRes(R.string.pk_time_res_tie);
            // Message type 35 with two empty users; the full result rides along in extra.
            MsgItem item = new MsgItem(new KRoomUserInfo(),new KRoomUserInfo(), info, 35);
            item.extra = result;
            KRoomCore.getInstance().addMessage(item, false, true);
        }

        // 非进行中状态，清除PK状态
        if (status != 0  && status != 1 ) {
            // Status 2 and any unknown status both clear the state, so getStatus then returns 0.
            pkStatus = null;
        }

        // 通知View刷新PK状态
        if (!handler.hasMessages(GameHandler.MSG_WHAT_REQUEST_PKINFO)) {
            Message msg = Message.obtain(handler, GameHandler.MSG_WHAT_REQUEST_PKINFO);
            handler.sendMessageDelayed(msg, 0);
        }

    }

    /**
     * Overwrites every field of outInfo. Lists and charm sums are cleared first, so a null side
     * ends up empty with charm 0. content must not be null, and a missing "content" key gives an
     * empty string.
     */
    public void fillPkStatus(PkStatusInfo outInfo, int status, int countdown, List<KUTimingPKInfo> red,
                              List<KUTimingPKInfo> blue, JSONObject content) {
        outInfo.status = status;
        // Countdown is in seconds; e.g. countdown 30 at elapsedRealtime 1,000,000 gives endTime
        // 1,030,000.
        outInfo.endTime = SystemClock.elapsedRealtime() + ((countdown) * 1000);
        outInfo.redList.clear();
        outInfo.redCharm = 0;
        if (red != null) {
            outInfo.redList.addAll(red);

            // Sums each member's charm; e.g. members with 50 and 70 give redCharm 120.
            for (KUTimingPKInfo info : red) {
                outInfo.redCharm += info.charm;
            }
        }
        outInfo.blueList.clear();
        outInfo.blueCharm = 0;
        if (blue != null) {
            outInfo.blueList.addAll(blue);

            for (KUTimingPKInfo info : blue) {
                outInfo.blueCharm += info.charm;
            }
        }

        outInfo.content = content.optString("content");
    }
    //--------PKRoomDefEvent----------------- end

    //--------IGame----------------- start
    @Override
    public void destroy() {
        // Unregisters first so no new updates arrive, then queues the detach after DETTACH_DELAY
        // milliseconds.
        PKRoomEventDispatch.getInstance().defEventListeners.remove(this);
        handler.sendMessageDelayed(Message.obtain(handler, GameHandler.MSG_WHAT_DETACH_VIEW), GameHandler.DETTACH_DELAY);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getGameType() {
        return 0;
    }

    @Override
    public void onRoomChanged(KRoom newRoom) {
        // do nothing
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo){


    }
    @Override
    public void refreshInfo() {
        // do nothing
    }

    @Override
    public void setPaused(boolean paused) {

    }

    /**
     * Hands the countdown to the view as arg1 on the main thread.
     */
    @Override
    public void setCountdown(int countdown) {
        Message msg = Message.obtain(handler, GameHandler.MSG_WHAT_SET_PK_EFFECT_STATUS);
        msg.arg1 =(countdown);
        msg.sendToTarget();
    }

    /**
     * Returns 1 while a PK is running (pkStatus held with status 0 or 1), otherwise 0.
     */
    @Override
    public int getStatus() {
        if (pkStatus == null || (pkStatus.status != 0
                && pkStatus.status != 1)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void setView(IGameTypeView newView) {
        // The view must be an IDefView; any other IGameTypeView throws ClassCastException here, on
        // the caller's thread.
        IDefView _view = (IDefView) newView;
        Message.obtain(handler, GameHandler.MSG_WHAT_ATTACH_VIEW, _view).sendToTarget();
    }

    @Override
    public void detachView() {
        // Sent at once, with no delay, and handled in the same case as the detach queued by
        // destroy.
        Message.obtain(handler, GameHandler.MSG_WHAT_DETACH_VIEW_DELAY).sendToTarget();
    }
    //--------IGame----------------- end

    public class GameHandler extends Handler {
        private static final int MSG_WHAT_ATTACH_VIEW = 100;
        private static final int MSG_WHAT_DETACH_VIEW = 101;
        private static final int MSG_WHAT_DETACH_VIEW_DELAY = 102;
        private static final int MSG_WHAT_REQUEST_PKINFO = 104;
        private static final int MSG_WHAT_UPDATE_TIMEPK = 105;
        private static final int MSG_WHAT_SET_PK_EFFECT_STATUS = 99;
        private static final int MSG_WHAT_ENABLE_GESTURE = 98;

        /**
         * In milliseconds, as used by sendMessageDelayed.
         */
        private static final int DETTACH_DELAY = 100;

        public GameHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int what = msg.what;

                // The view is taken from the message before the null check, so an attach message
                // is the only one that can pass with no view bound.
                if (MSG_WHAT_ATTACH_VIEW == what) {
                    view = (IDefView) msg.obj;
                }

                if (view == null) {
                    // 未绑定View时不处理任何消息
                    return;
                }

                switch (what) {
                    case MSG_WHAT_ATTACH_VIEW:
                        view.onViewAttached();
                        view.refreshPkStatus();
                        break;
                    case MSG_WHAT_UPDATE_TIMEPK:
                        PkStatusInfo status = (PkStatusInfo) msg.obj;
                        view.updateTimingPk(status);
                        break;
                    case MSG_WHAT_SET_PK_EFFECT_STATUS:
                        view.setPkEffectStatus(msg.arg1);
                        break;
                    case MSG_WHAT_ENABLE_GESTURE:
                        view.setGestureEnabled((Boolean) msg.obj);
                        break;
                    case MSG_WHAT_REQUEST_PKINFO:
                        view.refreshPkStatus();
                        break;
                    case MSG_WHAT_DETACH_VIEW:
                    case MSG_WHAT_DETACH_VIEW_DELAY:
                        view.onViewDetached();
                        view = null;
                        // Drops every message still queued on this handler, so pending updates
                        // never reach a view attached later.
                        removeCallbacksAndMessages(null);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
