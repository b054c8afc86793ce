/*
 * Central hub for one-to-one call signalling. It registers itself with the talk event dispatcher
 * and turns native events into call objects, call records in the database, and callbacks to the
 * registered TalkListener screens, which are always posted through UIHandler. A status event for
 * this user builds a VideoCall or an AudioCall as currentCall; their start and stop run on the
 * background handler and switch media engines and room listening on and off. callSession holds the
 * record of the call in progress: createCallSession opens it, and a cancel, reject, match cancel
 * or room close clears it. The service connection moves connectState through 0, 1 and 2, and
 * scheduleReconnect backs off retries through retryTask.
 */
package com.sq.call;

import JNI.pack.KRoomJNI;
import JNI.pack.ProtoInterface;
import JNI.pack.TalkJNI;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.km.base.ui.BaseView;
import com.km.kroom.KRoomCore;
import com.km.kroom.entity.CallSession;
import com.km.live.R;
import com.sq.call.ui.fragment.CallInFragment;
import com.sq.call.ui.fragment.MatchInFragment;
import com.sq.call.ui.fragment.VideoInFragment;
import com.sq.utils.BgHandler;
import com.sq.utils.UIHandler;
import com.sq.video.IVideo;
import com.sq.video.VideoImpl;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.db.CallDbHelper;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.TalkEventDispatch;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ImageSpanUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.NotifyUtil;
import com.quavovo.hsing.utils.QRecorderManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * talk the message center
 */
public class TalkCore implements TalkEventDispatch.TalkEvent {
    /**
     * Shared instance. Constructing a TalkCore registers it with the dispatcher, so creating
     * another one would register a second listener for the same events.
     */
    public static TalkCore instance = new TalkCore();

    /**
     * The active call. onStatusChanged replaces it for each status event addressed to this user,
     * and endCurrentCall stops it before clearing it.
     */
    public ICall currentCall;
    /**
     * Created lazily by requestVideoOrder and reused after that. onUserListUpdated feeds it the
     * current user list.
     */
    public VideoCallOrder videoOrder;
    /**
     * Database-backed record of the call being set up or in progress. _id is its row id, and every
     * path that writes an end time or a missed-call status requires _id > 0.
     */
    public CallSession callSession;
    public TalkCore() {
        TalkEventDispatch.getInstance().addTalkEventListener(this);
    }

    /**
     * Only starts the call; the call object is built in onStatusChanged. Calling this before any
     * status event does nothing.
     */
    public void startCurrentCall() {
        if (currentCall != null) {
            currentCall.startCall();
        }
    }

    /**
     * Synchronized so concurrent callers share one VideoCallOrder. The order object is always
     * created, but startOrder runs only while no listener is registered.
     */
    public synchronized void requestVideoOrder(VideoCallOrder.VideoCallListener listener) {
        if(videoOrder == null) {
            videoOrder = new VideoCallOrder();
        }
        if (listeners.isEmpty()) {
            videoOrder.startOrder(listener);
        }
    }

    /**
     * Reports status 2 to the order's listener only when isCancel is set. It then releases the
     * order and asks the native layer to stop a video order. When the guard fails, nothing is
     * released and no stop is sent.
     */
    public void cancelVideoOrder(boolean isCancel) {
        if (videoOrder != null && listeners.contains(videoOrder)) {
            VideoCallOrder o = videoOrder;
            if (isCancel && o.listener != null) {
                o.listener.onOrderStatus(2);
            }
            o.release();
            TalkJNI.stopOrder("{\"isVideo\":\"1\"}");
        }
    }

    /**
     * Forwards balance changes to every listener as onCallUpdate. The loop runs on the UI handler
     * over the live list.
     */
    @Override
    public void onDiamondChanged(int remain, int free, JSONObject extra) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TalkListener listener: listeners) {
                    listener.onCallUpdate(remain, free, extra);
                }
            }
        });
    }

    /**
     * 取消通话
     *
     * @param uid      被取消的用户
     */
    @Override
    public void onMicEvent(int uid, int activeId, JSONObject extra) {
        // Any activeId other than 1 is handled as a cancel. The session record is dropped without
        // an end time being written, and listeners get onCallCancelled.
        if (activeId != 1) {
            callSession = null;
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // a copy: a call screen that finishes on the cancel removes itself from the list
                    for (TalkListener listener : new ArrayList<>(listeners)) {
                        listener.onCallCancelled(uid, extra);
                    }
                }
            });
        }
    }

    @Override
    public void onUserListUpdated(List<KRoomUserInfo> users, JSONObject extra) {
        // The field is read once into a local, and only that local is checked and used.
        VideoCallOrder o = this.videoOrder;
        if (o != null) {
            o.setUserList(users);
        }
    }

    /**
     * Contract for each call type. In both shown implementations, startCall and stopCall post
     * their work to the background handler. getProvider names the media engine, and renewToken
     * receives a fresh key from onDataKeyReceived.
     */
    public interface ICall {
        void startCall();

        CallSessionInfo getSessionInfo();

        void stopCall();

        String getProvider();

        void renewToken(String token);
    }

    /**
     * Plain holder for the peer uid, the own uid, the call mode and the raw event payload.
     */
    public static class CallSessionInfo {
        public int uid;
        public int selfUid;
        public int callMode;
        public JSONObject extra;
    }

    /**
     * Copies the constructor arguments into callMode and into a new CallSessionInfo. Subclasses
     * fill key, channelName and model from extra.
     */
    public static abstract class BaseCall implements ICall {
        public int callMode;
        public CallSessionInfo sessionInfo;
        public String key, channelName, model;

        public BaseCall(int uid, int selfUid, int callMode, JSONObject extra) {
            super();
            this.sessionInfo = new CallSessionInfo();
            this.callMode = callMode;
            this.sessionInfo.uid = uid;
            this.sessionInfo.selfUid = selfUid;
            this.sessionInfo.callMode = callMode;
            this.sessionInfo.extra = extra;
        }

        @Override
        public CallSessionInfo getSessionInfo() {
            return sessionInfo;
        }
    }

    public static class VideoCall extends BaseCall implements IVideo.VideoEvent {
        /**
         * Guards against a double start or a double stop. startCall and stopCall both lock on it
         * and flip it with getAndSet, so only the first start joins a channel and only a stop that
         * follows a start releases anything.
         */
        public AtomicBoolean started = new AtomicBoolean(false);

        /**
         * Reads video_model, channelName and videoKey; optString gives an empty string for a
         * missing key. onStatusChanged builds this only when extra is non-null, because
         * extra.optString would throw on null.
         */
        public VideoCall(int uid, int selfUid, int callMode, JSONObject extra) {
            super(uid, selfUid, callMode, extra);
            model = extra.optString("video_model");
            channelName = extra.optString("channelName");
            key = extra.optString("videoKey");
        }

        @Override
        public void startCall() {
            BgHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (started) {
                        // An empty model returns before started is touched, so the flag stays
                        // false.
                        if (Utils.isEmpty(model)) {
                            return;
                        }

                        // First start only. It registers with the room core, mutes this user in
                        // the room and stops the recorder if the room is joined, tells the room a
                        // call started, and then joins the video channel with the call's key and
                        // channel name.
                        if (!started.getAndSet(true)) {
                            KRoomCore roomCore = KRoomCore.getInstance();
                            roomCore.addCallListener(VideoCall.this);
                            if (roomCore.isJoined()) {
                                KRoomJNI.mute(HSingApplication.getInstance().getUid(), 1);
                                QRecorderManager.getInstance().stop();
                            }
                            roomCore.onCallStart();

                            VideoImpl videoImpl = VideoImpl.getInstance();
                            videoImpl.joinChannel(VideoCall.this.key, VideoCall.this.channelName, "");
                        }
                    }
                }
            });
        }

        @Override
        public void stopCall() {
            BgHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (started) {
                        // Releases the video engine and unregisters from the room only if the call
                        // had started. A stop with no earlier start does nothing.
                        if (started.getAndSet(false)) {
                            VideoImpl videoImpl = VideoImpl.getInstance();
                            videoImpl.release();

                            KRoomCore roomCore = KRoomCore.getInstance();
                            roomCore.removeCallListener(VideoCall.this);
                        }
                    }
                }
            });
        }

        @Override
        public String getProvider() {
            // A missing or empty video_model falls back to the literal "agora".
            return TextUtils.isEmpty(model) ? "agora" : model;
        }

        @Override
        public void renewToken(String token) {
            // Renewal goes straight to the engine delegate. With no delegate, the token is
            // dropped.
            IVideo video = VideoImpl.getInstance().delegate;
            if (video != null) video.renewToken(token);
        }
    }

    public static class AudioCall extends BaseCall implements AgoraImpl.AgoraImplEvent {
        public AtomicBoolean started = new AtomicBoolean(false);

        /**
         * The audio call reads agoraKey, channelName and audio_model from extra.
         */
        public AudioCall(int uid, int selfUid, int callMode, JSONObject extra) {
            super(uid, selfUid, callMode, extra);
            key = extra.optString("agoraKey");
            channelName = extra.optString("channelName");
            model = extra.optString("audio_model");
        }

        /**
         * Asks the native layer for a key for this call's mode. Nothing here waits for the answer.
         */
        public void requestDynamicKey() {
            TalkJNI.getDynamicKey(callMode);
        }

        public int getCallMode() {
            return callMode;
        }

        /**
         * The token is only renewed when RadioImpl.engineType is 0. For other values it is ignored.
         */
        @Override
        public void renewToken(String token) {
            if (RadioImpl.getInstance().engineType == 0) {
                AgoraImpl.getInstance().renewToken(token);
            }
        }

        @Override
        public void stopCall() {
            BgHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (started) {
                        // Tears the radio engine down and unregisters from the room only if the
                        // call had started. model is nulled in every case, so getProvider then
                        // returns its default.
                        if (started.getAndSet(false)) {
                            RadioImpl.getInstance().stop();
                            RadioImpl.getInstance().start();
                            RadioImpl.getInstance().releaseReverb();
                            RadioImpl.getInstance().release();
                            KRoomCore roomCore = KRoomCore.getInstance();
                            roomCore.removeCallListener(AudioCall.this);
                        }
                        AudioCall.this.model = null;
                    }
                }
            });
        }

        /**
         * The audio call accepts these engine events and ignores them.
         */
        @Override
        public void onFlagsChanged(boolean rejoin, boolean firstJoin) {

        }

        @Override
        public void onVolumeReport(IRtcEngineEventHandler.AudioVolumeInfo[] info) {

        }

        @Override
        public void onRecordingChanged(boolean isSpeaking) {

        }

        @Override
        public void onConnected(boolean connected) {

        }

        @Override
        public void startCall() {
            BgHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (started) {
                        // Unlike VideoCall, started is set before the model check. An empty model
                        // therefore leaves started true, and a later stopCall will run the
                        // teardown.
                        if (!started.getAndSet(true)) {
                            if (Utils.isEmpty(model)) {
                                return;
                            }
                            KRoomCore roomCore = KRoomCore.getInstance();
                            roomCore.addCallListener(AudioCall.this);
                            if (roomCore.isJoined()) {
                                KRoomJNI.mute(HSingApplication.getInstance().getUid(), 1);
                                QRecorderManager.getInstance().stop();
                            }
                            roomCore.onCallStart();

                            // init Radio provider
                            RadioImpl radioImpl = RadioImpl.getInstance();
                            // The engine is chosen from audio_model before the listener, reverb
                            // and join calls, all of which go through the same RadioImpl
                            // singleton.
                            radioImpl.selectEngine(model);

                            // register event listener
                            RadioImpl.getInstance().addEventListener(AudioCall.this);

                            // setting audio parameters
                            RadioImpl.getInstance().initReverb(-1, 44100, 2);
                            // join channel as a speaker (not a visitor)
                            RadioImpl.getInstance().joinChannel(key, channelName, false);

                            RadioImpl.getInstance().setSpeakerMuted(false);
                        }
                    }
                }
            });
        }

        public void onStatsReceived(JSONObject jObj) {

        }

        @Override
        public String getProvider() {
            // Only a null model, as left by stopCall, falls back to the fixed default string. An
            // empty audio_model from a missing key is returned as the empty string.
            return model == null ? "qtt" : model;
        }
    }

    @Override
    public void onTypeEvent(final int type, final JSONObject extra) {
        final List<MsgItem> messages = new ArrayList<>();
        try {
            if (type == 10000) {
                // A missing json key gives an empty string, which makes the JSONArray constructor
                // throw. A null extra throws here as well. The catch below then leaves messages
                // empty.
                JSONArray arr = new JSONArray(extra.optString("json"));
                int len = arr.length();
                // Every part is appended to one builder, so the whole array becomes one message.
                SpannableStringBuilder spannedItem = SpannableStringBuilder.valueOf("");
                for (int i = 0; i < len; i++) {
                    JSONObject jItem = arr.getJSONObject(i);
                    String msgType = jItem.optString("type", "");
                    String content = jItem.optString("content", "");
                    if ("txt".equalsIgnoreCase(msgType)) {
                        String strClr = jItem.optString("color", "");
                        if (Utils.isEmpty(strClr)) {
                            spannedItem.append(content);
                        } else {
                            SpannableString mspan = SpannableString.valueOf(content);
                            // A colour without a leading # gets one added, e.g. "ff0000" becomes
                            // "#ff0000". Color.parseColor throws on an invalid string, which drops
                            // the whole message for this event.
                            if (!strClr.startsWith("#")) {
                                strClr = Utils.formatString("#%s", strClr);
                            }
                            int color = Color.parseColor(strClr);
                            mspan.setSpan(new ForegroundColorSpan(color), 0, mspan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannedItem.append(mspan);
                        }
                    } else if ("img".equalsIgnoreCase(msgType)) {
                        // Image parts pass content to ImageSpanUtil at the square
                        // ViewUtil.imageSize, with a default drawable.
                        int size = ViewUtil.imageSize;
                        spannedItem.append(ImageSpanUtil.getImageSpan(content, size, size, R.drawable.record_def_imge));
                    } else {
                        // Part types other than txt and img fall back to their plain content.
                        spannedItem.append(content);
                    }
                }

                KRoomUserInfo sender = new KRoomUserInfo();
                MsgItem msg = new MsgItem(sender, new KRoomUserInfo(), spannedItem, 1);
                messages.add(msg);
            } else if (type == 1) {
                KRoomUserInfo sender = new KRoomUserInfo();
                MsgItem msg = new MsgItem(sender, new KRoomUserInfo(), "", 36);
                // A null extra or a missing coins key both give "150", which formatString puts
                // into the video_price string.
                String coins = extra != null ? extra.optString("coins", "150") : "150";
                msg.extra = Utils.formatString(HSingApplication.getStringRes(R.string.video_price), coins);
                messages.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy so a listener can add or remove itself from inside a callback.
                // Each listener gets all messages before its onSpecialMessage.
                List<TalkListener> listen = new ArrayList<>(listeners);
                for (TalkListener listener : listen) {
                    for (MsgItem msg : messages) {
                        listener.onMessage(msg);
                    }
                    listener.onSpecialMessage(type, extra);
                }
            }
        });
    }

    @Override
    public void onCountdown(final int remain, final JSONObject extra) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TalkListener listener : listeners) {
                    listener.onCallAccepted(remain, extra);
                }
            }
        });
    }

    @Override
    public void onUserInfo(KRoomUserInfo user) {

    }

    @Override
    public void onGiftSent(final int code, final GiftBean gift, final KRoomUserInfo sender, final KRoomUserInfo receiver, final int count, final int combo, final JSONObject extra) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // A non-zero code shows a toast with extra's errmsg, empty if absent. Listeners
                // get onGiftSent whatever the code.
                if (code != 0) {
                    RCToast.show(HSingApplication.getInstance(), null, null, extra != null ? extra.optString("errmsg", "") : "");
                }
                List<TalkListener> listen = new ArrayList<>(listeners);
                for (TalkListener listener : listen) {
                    listener.onGiftSent(gift, sender, receiver, count, combo, extra);
                }
            }
        });
    }

    @Override
    public void onStatusChanged(final int uid, final int selfId, final int callMode, final JSONObject extra) {
        if (selfId == HSingApplication.getInstance().getUid()) {
            endCurrentCall();
            if (extra != null) {
                // isVideo 1 builds a VideoCall; a missing or other value builds an AudioCall.
                boolean isVideo = extra.optInt("isVideo", 0) == 1;
                currentCall = isVideo ? new VideoCall(uid, selfId, callMode, extra) : new AudioCall(uid, selfId, callMode, extra);

                // define the role
                int activeUid = extra.optInt("activeUid");
                // inRole is 1 when the active party is the peer, e.g. uid 42 with activeUid 42
                // gives 1. A missing activeUid is read as 0 and gives 0 unless uid is 0. The value
                // becomes callDirection and sets readStatus in createCallSession.
                int inRole = (activeUid == uid) ? 1 : 0;
                // A session is created only if none exists or it belongs to another uid. A session
                // that onMatched already opened for the same uid is kept and just marked started.
                if (callSession == null || callSession.uid != uid) {
                    createCallSession(uid, isVideo, inRole);
                }

                if (callSession != null) {
                    callSession.callStatus = 1;
                    callSession.startCallDate = System.currentTimeMillis();
                    // Written with whatever _id the session holds; only the session-list insert
                    // below checks for _id > 0.
                    CallDbHelper.getInstance().updateCallStart(callSession._id, callSession.startCallDate);
                    // With a saved row and inRole 1, a blank SessionItem of type 1000 is inserted
                    // into the session list.
                    if (callSession._id > 0 && inRole == 1) { //update the message list
                        SessionItem item = new SessionItem();
                        item.mType = 1000;
                        SessionDbHelper.getInstance(HSingApplication.getInstance()).insertNewMsg(1000, item, -1);
                    }
                }
            }
        }
        // Posted for every status event, including events for other users and events with a null
        // extra.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TalkListener listener : listeners) {
                    listener.onCallIncoming(uid, selfId, callMode, extra);
                }
            }
        });
    }

    @Override
    public void onMatched(final int uid, final int selfId, final int matchCancel, final int callMode, final JSONObject extra) {
        final int vMatchFree;
        final int videoOrder;
        final boolean isVideo;
        if (matchCancel == 1) {
            endCurrentCall();
            // The end is stored only for a saved, started session of the same uid. duration is in
            // milliseconds: started at 1000 and ended at 61000 gives 60000, cast to int.
            if (callSession != null && callSession._id > 0 && callSession.uid == uid && callSession.startCallDate > 0) {
                callSession.endCallDate = System.currentTimeMillis();
                callSession.duration = (int) (System.currentTimeMillis() - callSession.startCallDate);
                CallDbHelper.getInstance().updateCallEnd(callSession._id, callSession.endCallDate, callSession.duration);
            }
            callSession = null;
        }
        // An incoming match while a call exists returns here, so nothing is posted and no dialog
        // is dismissed.
        if (matchCancel == 0 && currentCall != null) {
            return;
        }

        // Only video events read vMatchFree and isOrder; audio events set both to 0.
        if (extra != null && extra.optInt("isVideo", 0) == 1) {
            isVideo = true;
            vMatchFree = extra.optInt("vMatchFree", 0);
            videoOrder = extra.optInt("isOrder", 0);
        } else {
            isVideo = false;
            videoOrder = vMatchFree = 0;
        }

        if (matchCancel == 0) {
            if (callMode == 1 && KRoomCore.getInstance().isMatching()) {
                // 还在匹配过程中
            } else if (listeners.isEmpty()) {
                // A session is recorded only when no listener is registered and, for callMode 1,
                // matching has finished. inRole is 0 for a free match or an order, else 1; e.g.
                // vMatchFree 0 and isOrder 0 give 1.
                createCallSession(uid, isVideo, (vMatchFree > 0 || videoOrder == 1) ? 0 : 1);
            }
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every event that reaches this point, including a cancel, first dismisses all
                // three incoming dialogs.
                MatchInFragment.dismissCurrent();
                CallInFragment.dismissCurrent();
                VideoInFragment.dismissCurrent();
                if (listeners.isEmpty()) {
                    if (selfId == HSingApplication.getInstance().getUid()) {
                        NotifyUtil.cancel(10);
                        if (matchCancel == 0) {
                            // callMode 1 shows the video or match screen whatever the foreground
                            // state, unless matching is still running. Other modes need the app in
                            // the foreground; otherwise a notification is shown.
                            if (callMode == 1) {
                                KRoomCore roomCore = KRoomCore.getInstance();
                                if (roomCore.isMatching()) {
                                    // 还在匹配过程中
                                } else {
                                    if (isVideo) {
                                        // The second argument is 1 here and 0 in the foreground
                                        // branch. vMatchFree and isOrder are re-read from extra
                                        // with 0 as the default.
                                        VideoInFragment.Companion.show(uid, 1, extra == null ? 0 : extra.optInt("vMatchFree", 0), extra == null ? 0 : extra.optInt("isOrder", 0));
                                    } else {
                                        MatchInFragment.Companion.showMatchDialog(uid);
                                    }
                                }
                            } else if (HSingApplication.getInstance().getAppForeground()) {
                                if (isVideo) {
                                    VideoInFragment.Companion.show(uid, 0, extra == null ? 0 : extra.optInt("vMatchFree", 0), extra == null ? 0 : extra.optInt("isOrder", 0));
                                } else {
                                    CallInFragment.dismissCurrent();
                                    Activity act = ActivityUtil.getTopActivity();
                                    if (act != null) {
                                        MatchInFragment.dismissCurrent();
                                        // The audio dialog is shown only on an active BaseView
                                        // that is also an AppCompatActivity; otherwise this event
                                        // produces no screen. The dialog cannot be cancelled and
                                        // is registered as current, so a later event can dismiss
                                        // it.
                                        if (act instanceof BaseView && ((BaseView) act).isActive()
                                                && act instanceof AppCompatActivity) {
                                            FragmentManager fm = ((AppCompatActivity) act).getSupportFragmentManager();
                                            Bundle bd = new Bundle();
                                            CallInFragment fragment = new CallInFragment();
                                            bd.putInt("param_uid", uid);
                                            fragment.setArguments(bd);
                                            fragment.show(fm, "");
                                            fragment.setCancelable(false);
                                            CallInFragment.Companion.setCurrent(fragment);
                                            ReportUtil.recordClick(692);
                                        }
                                    }
                                }
                            } else {
                                // app in background: show the incoming call as a notification
                                NotifyUtil.showCallInNotification(uid, isVideo);
                            }
                        }
                    }
                } else {
                    // a copy: a call screen that finishes on the status removes itself from the list
                    for (TalkListener listener : new ArrayList<>(listeners)) {
                        listener.onCallStatus(uid, selfId, matchCancel, callMode, extra);
                    }
                }
            }
        });
    }

    /**
     * Builds a session with status 0 and the current time, where readStatus is 0 when inRole is 0
     * and 1 otherwise, then inserts it. callSession is assigned only after that insert has run.
     */
    public void createCallSession(int uid, boolean isVideo, int inRole) {
        final CallSession s = new CallSession();
        s.uid = uid;
        s.callType = isVideo ? 1 : 0;
        s.callStatus = 0;
        s.callDirection = inRole;
        s.callDate = System.currentTimeMillis();
        s.readStatus = inRole == 0 ? 0 : 1;
        // Both the returned value and the callback are used, since either may carry nick and
        // avatar. The callback inserts the session again with the fresh values.
        NewUserInfo user = NewUserInfoUtil.getInstance().getUserInfo(uid, new NewUserInfoUtil.OnGetUserInfoCallback() {
            @Override
            public void onUserInfoResult(boolean success, NewUserInfo mUser, Object object) {
                if (success && mUser != null) {
                    synchronized (s) {
                        s.nick = mUser.nick;
                        s.avatar = mUser.avatar;
                        s._id = CallDbHelper.getInstance().insertSession(s);
                    }
                }
            }
        }, uid);
        // the callback may come on the main thread while this (the talk callback thread) inserts:
        // one insert at a time, so the second finds the first's _id and overwrites that row
        synchronized (s) {
            if (user != null) {
                s.nick = user.nick;
                s.avatar = user.avatar;
            }
            s._id = CallDbHelper.getInstance().insertSession(s);
        }
        callSession = s;
    }

    /**
     * Registered screens. addListener and removeListener lock on the list, while the dispatch
     * loops read it on the UI handler, some of them through a copy.
     */
    public List<TalkListener> listeners = new ArrayList<>();

    public void addListener(TalkListener listener) {
        synchronized (listeners) {
            // A duplicate registration is ignored, so each listener gets an event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public boolean hasListeners() {
        // Reads the size without taking the list's lock.
        return listeners.size() > 0;
    }

    @Override
    public void onDataKeyReceived(int cmdType, String key) {
        // Only cmdType 1 carries a token for the current call; with no call, the key is dropped.
        if (cmdType == 1) {
            ICall call = currentCall;
            if (call != null) {
                call.renewToken(key);
            }
        }
    }

    @Override
    public void onRoomClosed() {
        if (callSession != null && callSession._id > 0 && callSession.startCallDate > 0) {
            callSession.endCallDate = System.currentTimeMillis();
            callSession.duration = (int) (System.currentTimeMillis() - callSession.startCallDate);
            CallDbHelper.getInstance().updateCallEnd(callSession._id, callSession.endCallDate, callSession.duration);
        }
        callSession = null;
        scheduleReconnect();
        endCurrentCall();
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TalkListener listener : listeners) {
                    listener.onCallEnded();
                }
            }
        });
    }

    @Override
        public void onChatMessage(final String content, final KRoomUserInfo fromUser, final KRoomUserInfo toUser, final int txt, final JSONObject extra) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each listener gets a fresh MsgItem built from the same content, so no listener
                // shares an instance with another.
                List<TalkListener> listen = new ArrayList<>(listeners);
                for (TalkListener listener : listen) {
                    MsgItem msg = new MsgItem(fromUser, toUser, content, 0);
                    listener.onMessage(msg);
                }
            }
        });
    }

    public void removeListener(TalkListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }


    /**
     * Elapsed-realtime stamps of recent type-0 rejects outside callMode 1. Each such reject prunes
     * entries older than REJECT_TIMES_THRESHOLD, which is 300000 ms.
     */
    public List<Long> rejectTimes = new ArrayList<>();
    private static final long REJECT_TIMES_THRESHOLD = 5 * 60000;

    /**
     * A plain reject is rejectCallWithOrder with isOrder 0.
     */
    public void rejectCall(int uid, int rejectType, boolean toast, int callMode) {
        rejectCallWithOrder(uid, rejectType, toast, callMode, 0);
    }

    /**
     * Builds the extra string for the native reject. callMode 1 sends isVideo and isOrder; type-0
     * rejects in other modes send the key minitues with 60 when toast is set, and record the time.
     * Every other case sends an empty string.
     */
    public void rejectCallWithOrder(int uid, int rejectType, boolean toast, int callMode, int isOrder) {
        String extra = "";
        if (callMode == 1) {
            // e.g. isOrder 1 gives {"isVideo":"1","isOrder":"1"}.
            extra = Utils.formatString("{\"isVideo\":\"1\",\"isOrder\":\"%s\"}", isOrder);
        } else if (rejectType == 0) {
            if (toast) {
                extra = "{\"minitues\":\"" + 60 + "\"}";
            }
            Iterator<Long> iter = rejectTimes.iterator();
            while (iter.hasNext()) {
                long t = iter.next();
                if (SystemClock.elapsedRealtime() - t > REJECT_TIMES_THRESHOLD) { //清除5分钟前的记录
                    iter.remove();
                }
            }
            rejectTimes.add(SystemClock.elapsedRealtime());
        }

        TalkJNI.rejectCall(uid, rejectType, extra);
        // callSession is cleared even when it belongs to another uid. Only a saved session of the
        // rejected uid is marked status 2, unread, and written asynchronously.
        final CallSession s = callSession;
        callSession = null;
        // record missing call
        if (s != null && s.uid == uid && s._id > 0) {
            s.callStatus = 2;
            s.readStatus = 0; // 未读未接来电
            CallDbHelper dbHelper = CallDbHelper.getInstance();
            dbHelper.insertSessionAsync(s);
        }
    }

    /**
     * 0 when not connecting, 1 after enterService was requested, 2 after onRoomUpdated.
     * connectTalk and leaveService lock on it.
     */
    public AtomicInteger connectState = new AtomicInteger(0);
    /**
     * Attempts since the last successful entry; scheduleReconnect picks its delay from this.
     */
    public AtomicInteger retryCount = new AtomicInteger();

    public void connectTalk() {
        synchronized (connectState) {
            // Enters only when logged in, in state 0 and with serviceInfo set. Otherwise it
            // returns and reports onConnectFailed unless an entry is in progress, so state 2 also
            // reports a failure.
            if (!ProtoInterface.getInstance().isLogined() || connectState.get() != 0 || TextUtils.isEmpty(TalkJNI.serviceInfo)) {
                if (connectState.get() != 1) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (TalkListener listener : listeners) {
                                listener.onConnectFailed();
                            }
                        }
                    });
                }
                return;
            }
            connectState.set(1);
            TalkJNI.enterService();
        }
    }

    @Override
    public void onRoomUpdated(int level, JSONObject body) {
        connectState.set(2);
        retryCount.set(0);
        if (!ProtoInterface.getInstance().isLogined()) {
            leaveService();
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (TalkListener listener : listeners) {
                        listener.onConnected();
                    }
                }
            });
        }
    }

    @Override
    public void onResult(int code, int l, String registerId, JSONObject ext) {
        scheduleReconnect();
        endCurrentCall();
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TalkListener listener : listeners) {
                    listener.onConnectFailed();
                }
            }
        });
    }

    @Override
    public void onResState(final int result, JSONObject body) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TalkListener listener : listeners) {
                    listener.onUserUpdate(result, body);
                }
            }
        });
    }

    @Override
    public void onMessage(final String from, final JSONObject body) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TalkListener listener : listeners) {
                    listener.onEventReceived(from, body);
                }
            }
        });
    }

    /**
     * Resets the state to 0 and stops the call. The delay comes from the count before the
     * increment: counts 0 to 3 wait 1000 ms, 4 to 10 wait 30000 ms, and later counts wait 60000
     * ms, so c = 4 waits 30000. Without a network, no retry is posted and the count restarts at 0.
     */
    public void scheduleReconnect() {
        connectState.set(0);
        endCurrentCall();
        int c = retryCount.getAndIncrement();
        long nextRunDelay = 1000;
        if (c <= 3) {
            nextRunDelay = 1000;
        } else if (c <= 10) {
            nextRunDelay = 30000;
        } else {
            nextRunDelay = 60000;
        }
        if (NetUtil.isNetworkAvailable()) {
            BgHandler.postDelayed(retryTask, nextRunDelay);
        } else {
            retryCount.set(0);
        }
    }

    /**
     * Retries through connectTalk, which checks login, state and serviceInfo again.
     */
    public Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            connectTalk();
        }
    };

    /**
     * leave the service
     */
    public void leaveService() {
        // Takes the same lock as connectTalk, so the state reset cannot interleave with a new
        // entry. Retries restart from a count of zero.
        synchronized (connectState) {
            retryCount.set(0);
            connectState.set(0);
            endCurrentCall();
            TalkJNI.leaveService();
        }
    }

    /**
     * Not synchronized. stopCall only posts its teardown, so the field is cleared before the
     * engine is actually released.
     */
    public void endCurrentCall() {
        if (currentCall != null) {
            currentCall.stopCall();
            currentCall = null;
        }
    }

    /**
     * Callbacks a call screen implements. TalkCore invokes every one of them from runnables posted
     * to UIHandler.
     */
    public interface TalkListener {
        void onConnectFailed();

        void onGiftSent(GiftBean gift, KRoomUserInfo sender, KRoomUserInfo receiver, int count, int combo, JSONObject extra);

        void onConnected();

        void onCallEnded();

        void onCallStatus(int uid, int selfId, int matchCancel, int callMode, JSONObject extra);

        void onCallIncoming(int uid, int selfId, int callMode, JSONObject extra);

        void onCallAccepted(int remain, JSONObject extra);

        void onMessage(MsgItem msg);

        void onSpecialMessage(int type, JSONObject extra);

        void onCallUpdate(int remain, int free, JSONObject extra);

        void onEventReceived(String from, JSONObject body);

        void onUserUpdate(int result, JSONObject body);

        void onCallCancelled(int uid, JSONObject extra);
    }
}
