/*
 * Keeps one shared controller for a live room: it takes the room server's callbacks, RTC volume
 * and recording events and event-bus events, updates the shared room state (room, eight seats,
 * queue, viewers, chat list, song list), and forwards the screen work to an attached IKoomView as
 * Handler messages on the main looper. Most callbacks that arrive while no view is attached are
 * queued in pendingMessages, and attachView replays them once the room is joined. A room opens in
 * this order: enterRoom starts the wrapper activity, attachView asks for the room info,
 * onRoomInfoLoaded checks the password and calls joinRoom, and onRoomEvent marks the room joined
 * and posts message 1240. leaveRoom undoes all of this and resets every field, so the next room
 * starts empty.
 */
package com.km.kroom;

import JNI.pack.KRoomJNI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.sq.call.TalkCore;
import com.km.live.R;
import com.orhanobut.logger.Logger;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.db.RecentKRoomDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.PKRoomEvent;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.RoomBoxItem;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.QPlayerManager;
import com.quavovo.hsing.utils.QRecorderManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KRoomCore implements Handler.Callback, AgoraImpl.AgoraImplEvent, EventBus.EventSubscriber, PKRoomEvent, HSingService.PhoneStateCallback, KRoomManager.IRoomCallback, QPlayerManager.NetPlayerCallback {

    /**
     * Created once, when the class loads; the constructor registers it with KRoomManager, so room
     * callbacks reach this instance for as long as the process lives, even between rooms.
     */
    static KRoomCore instance = new KRoomCore();

    /**
     * Handler on the main looper whose callback is handleMessage below. Callbacks that may come
     * from any thread reach the view only through messages sent here, which is why almost every
     * callback builds a Message rather than calling the view.
     */
    public Handler handler;
    /**
     * Current room, or null after leaveRoom. Several callbacks call ensureRoom first and may put
     * an empty KRoom here, so a non-null room does not mean joined; notJoined says that.
     */
    protected KRoom room;
    /**
     * 麦上的用户
     */
    public KRoomUserInfo[] micUsers = new KRoomUserInfo[8];
    /**
     * 排麦队列中的用户
     */
    public List<KRoomUserInfo> queueUsers = new ArrayList<KRoomUserInfo>();
    /**
     * Set once handleMicList has joined the audio channel for a non-"qtt" audio model, so later
     * mic-list pushes don't join again; cleared when the channel stops or the radio restarts.
     */
    protected boolean radioStarted = false;
    /**
     * Play state read by onExitRequested: handleMessage sets 2 when singing starts or a song is
     * ready, message 1236 sets it to the pushed event type (3 also stops the player), and
     * leaveRoom puts it back to 1.
     */
    private int playState = 1;
    /**
     * Room mode from the room data. The code branches on 1 (song list and players, seats kept in
     * list order) and 2 (RadioImpl engine, seats placed by their reported position).
     */
    protected int gameType = 0;
    /**
     * True until onRoomEvent reports the join, and set back by a join failure and by leaveRoom.
     * attachView uses it to choose between asking for room info and replaying pendingMessages.
     */
    protected boolean notJoined = true;
    /**
     * Reconnect attempts counted in onRoomEntered; three rejoins are tried before an error is
     * shown. Reset on a successful join and on leave.
     */
    private int retryCount = 0;
    /**
     * Messages built while no view was attached, kept in arrival order. attachView sends them once
     * a view attaches to a joined room; leaveRoom and onRoomEntered clear them.
     */
    public Queue<Message> pendingMessages = new LinkedList<Message>();
    /**
     * Chat list the view draws; the constructor sets its limit to 101. While a view is attached it
     * is changed on the main thread, as addMessage explains.
     */
    public LimitArrayList<MsgItem> messages = new LimitArrayList<>();
    /**
     * The screen that shows the room. It is cleared by detachView and leaveRoom, so callbacks that
     * touch it check it or viewAttached first.
     */
    protected IKoomView view;
    /**
     * Gate for sending messages to the handler: true between attachView and detachView or
     * leaveRoom. Most callbacks queue their message while it is false; the rest drop it.
     */
    protected boolean viewAttached;
    /**
     * 会话用户登录信息
     */
    protected NewUserInfo myUserInfo;

    /**
     * User whose song is playing, set by onUserDataEvent and cleared by onUserUpdated and
     * leaveRoom. likeSong, unlikeSong and the singing-start message read it.
     */
    private KRoomUserInfo currentSinger;
    /**
     * 当前房间所有人员
     */
    protected List<KRoomUserInfo> viewers = new ArrayList<>();
    /**
     * 用户点歌集合
     */
    private ArrayList<KMusic> musicList;

    // 进房后定时执行的次数
    private int heartbeatTicks;

    // 进房后每分钟执行一次,最多五次,用于显示房间提示
    private Runnable heartbeatTask = new Runnable() {
        // Runs first 60 s after onRoomEvent schedules it, and only when the room carries a shared
        // or collected flag. It reposts itself every 60 s while the tick count is below 5, and
        // leaveRoom, detachView and onRoomEntered remove it.
        @Override
        public void run() {
            heartbeatTicks++;
            // Tick 1: when fewer than five people are online and the shared flag is set, the flag
            // is cleared and a subtype-15 item is added to the chat.
            if (heartbeatTicks == 1) {
                ensureRoom();
                if (onlineCount < 5 && LoginedSPUtil.getInstance2().isRoomShared(room.getRid())) {
                    LoginedSPUtil.getInstance2().clearRoomShared(room.getRid());
                    MsgItem mit = new MsgItem(null, null, "", 15);
                    addMessage(mit, true);
                }
            } else if (heartbeatTicks == 5) {
                ensureRoom();
                if (view != null && LoginedSPUtil.getInstance2().isRoomCollected(room.getRid())) {
                    LoginedSPUtil.getInstance2().clearRoomCollected(room.getRid());
                    view.showMoreMenu((View) null, room.getRid());
                }
            }
            // After the reposts the ticks run 1, 2, 3, 4, 5; at 5 nothing is posted, so the task
            // stops by itself.
            if (handler != null && heartbeatTicks < 5) {
                handler.postDelayed(this, 60000L);
            }
        }
    };

    /**
     * Private, as only the static instance is used.
     */
    private KRoomCore() {
        messages.setMaxLimit(101);
        // The callback is this, so every message sent to the handler lands in handleMessage on the
        // main thread.
        handler = new Handler(Looper.getMainLooper(), this);
        // Registers for the room callbacks below once, for the singleton's lifetime.
        KRoomManager.getInstance().addCallback(this);
    }

    /**
     * Network player for sing rooms, created and started by initPlayers with this as its callback.
     * It is muted while the current user sings and unmuted when they stop.
     */
    private QPlayerManager qPlayer;
    /**
     * Downloads and plays the room's songs in sing rooms; created by initPlayers, and stopped with
     * its listener removed on leave or a mode switch.
     */
    private PlayerManager player;
    /**
     * Id of the song being played, taken from onRoomDataUpdate's timestamp argument and matched
     * against KMusic ids by findMusic and indexOfMusic; 0 after leave.
     */
    private int playingMusicId;

    /**
     * 宝箱数据
     */
    protected List<RoomBoxItem> boxItems;

    /**
     * Null until loadRoomBoxes gets a successful reply after the join; cleared, not nulled, on
     * leave.
     */
    public List<RoomBoxItem> getBoxItems() {
        return boxItems;
    }

    public static KRoomCore getInstance() {
        return instance;
    }

    public KRoom getRoom() {
        return room;
    }

    /**
     * The id of the room in, 0 when there is none.
     */
    public int getRoomId() {
        return room != null ? room.getRid() : 0;
    }

    public boolean isJoined() {
        return !notJoined;
    }

    /**
     * True while the room has a game running (a game id from the room data).
     */
    public boolean isInGame() {
        return !TextUtils.isEmpty(gameId);
    }

    /**
     * One-to-one calls going on beside the room (TalkCore registers them while they run).
     */
    private final List<TalkCore.ICall> calls = new ArrayList<>();

    /**
     * All access to calls locks the list itself, as isConnecting and isMatching read it; a call
     * already in the list isn't added twice.
     */
    public void addCallListener(TalkCore.ICall call) {
        synchronized (calls) {
            if (!calls.contains(call)) {
                calls.add(call);
            }
        }
    }

    /**
     * Takes the lock like addCallListener; removing a call that isn't listed changes nothing.
     */
    public void removeCallListener(TalkCore.ICall call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    /**
     * True while a one-to-one call is going.
     */
    public boolean isConnecting() {
        synchronized (calls) {
            return !calls.isEmpty();
        }
    }

    /**
     * True while a matched call (call mode 1) is going.
     */
    public boolean isMatching() {
        // Holds the lock while it walks the list, so a call can't be added or removed halfway
        // through.
        synchronized (calls) {
            for (TalkCore.ICall call : calls) {
                if (call.getSessionInfo().callMode == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A call takes the audio engine the room uses, so the room is left.
     */
    public void onCallStart() {
        // Only a joined room is left here; a room that is entered but not yet joined keeps its
        // state.
        if (isJoined()) {
            leaveRoom();
        }
    }


    /**
     * Synchronized with attachView, and a null room is ignored. The launch flag tells the wrapper
     * activity whether to attach fresh: for example, in room 5, entering room 5 again gives false
     * and keeps state, entering room 9 leaves room 5 (room becomes null), takes room 9 and gives
     * true, and from no room it gives true.
     */
    public synchronized void enterRoom(KRoom room) {
        if (room == null) {
            return;
        }
        boolean launch = false;
        if (this.room != null && this.room.getRid() != room.getRid()) {
            leaveRoom();
            launch = true;
        }
        if (this.room == null) {
            this.room = room;
            launch = true;
        }
        // The activity starts from the application context in every case, including a re-entry of
        // the same room, so the wrapper screen is brought up again.
        Intent intent = new Intent(HSingApplication.getInstance(), KRoomWrapperActivity.class);
        intent.putExtra("param_onattach", launch);
        ActivityUtil.startActivitySafely(HSingApplication.getInstance(), intent);
        // Subscribes for four event ids; onEvent acts on -502, -503 and -601, and any other id
        // falls to its default. leaveRoom unsubscribes.
        EventBus.getInstance().subscribe(this, -601, -503, -502, -531);
    }

    /**
     * Tears down everything one room set up. The recent-room record is saved first, only for a
     * joined room, because room is nulled further down.
     */
    public void leaveRoom() {
        Logger.d("leaveRoom start");
        if (room != null && !notJoined) {
            RecentKRoomDbHelper.getInstance().saveRoom(room);
            RecentKRoomDbHelper.getInstance().updateUsers(room.getRid(), onlineCount);
        }

        PKRoomEventDispatch.getInstance().removeListener(this);
        // Drops every queued message and runnable, so nothing from this room reaches a view after
        // leaving.
        handler.removeCallbacksAndMessages(null);
        EventBus.getInstance().unsubscribe(this);

        handler.removeCallbacks(heartbeatTask);

        // Leaves through the native layer before the local players and state are reset.
        KRoomJNI.leaveRoom();

        if (qPlayer != null) {
            qPlayer.stop();
            qPlayer = null;
        }

        if (player != null) {
            player.stop();
            player.setOnPlayerListener(null);
            player = null;
        }

        // From here on the fields are put back to their start values, so the next enterRoom and
        // attachView act as for a new room (notJoined true sends attachView to the room-info
        // path).
        playingMusicId = 0;

        playState = 1;
        gameId = "";
        pendingMessages.clear();
        viewAttached = false;
        notJoined = true;
        view = null;

        room = null;
        // Seats are nulled in place rather than replaced, as the array is public and others hold
        // it.
        for (int i = 0; i < micUsers.length; i++) {
            micUsers[i] = null;
        }
        queueUsers.clear();
        viewers.clear();
        messages.clear();
        if (musicList != null) {
            musicList.clear();
            musicList = null;
        }
        // The uid map handleMicList built for the old seats is cleared.
        KRoomHandler.getInstance().setUserInfoMap(null);
        // The radio engine runs releaseReverb, stop, release and then start, in that order.
        RadioImpl.getInstance().releaseReverb();
        RadioImpl.getInstance().stop();
        RadioImpl.getInstance().release();
        RadioImpl.getInstance().start();
        // Called with false after the room state is reset.
        KRoomHandler.getInstance().postRoomEventIfNeeded(false);
        currentSinger = null;

        if (onlineUsers != null) {
            onlineUsers.clear();
        }
        if (boxItems != null) {
            boxItems.clear();
        }
        // Reset so the next room gets its three reconnect attempts.
        retryCount = 0;
        Logger.d("leaveRoom end");
    }

    /**
     * Asks the native layer each time for the current user's room entry; callers check for null.
     */
    public KRoomUserInfo getCurrentUser() {
        return KRoomJNI.fetchUserInfo(HSingApplication.getInstance().getUid());
    }

    /**
     * Game id from the join result, the json result and extra event type 2; "" after leave, and
     * isInGame reads it.
     */
    protected String gameId;
    /**
     * Password from the last joinRoom call; rejoinRoom sends it again.
     */
    protected String password;
    /**
     * Online count from the mic-list and queue pushes; read by the heartbeat task and saved to the
     * recent-room record on leave.
     */
    protected int onlineCount;

    /**
     * A null view throws, and without a room the view is finished at once. On the first attach the
     * room info is requested (page 0), which comes back in onRoomInfoLoaded; on a later attach to
     * a joined room the view is redrawn and the queued messages are replayed.
     */
    public synchronized void attachView(IKoomView view) {
        if (view == null) {
            throw new RuntimeException("IKoomView 不能为空");
        }
        if (room == null) {
            view.finish();
            return;
        }
        this.view = view;
        this.viewAttached = true;
        if (notJoined) {
            gameType = room.getGame_type();
            this.view.hideEmptyView();

            // Registered here and removed in leaveRoom.
            PKRoomEventDispatch.getInstance().addListener(this);
            KRoomManager.getInstance().getRoomInfo(room.getRid(), 0);
        } else {
            refreshView();
            // sendToTarget only queues each message, so they run in their arrival order after this
            // method returns.
            for (Message message : pendingMessages) {
                message.sendToTarget();
            }
            pendingMessages.clear();
        }
    }

    /**
     * Drops queued messages and the heartbeat task. Callbacks after this either go to
     * pendingMessages or are lost, depending on each callback.
     */
    public void detachView() {
        view = null;
        viewAttached = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Gives callbacks a room to write to after leaveRoom has nulled it; the new KRoom holds no
     * data.
     */
    public void ensureRoom() {
        if (room == null) {
            room = new KRoom();
        }
    }

    // ---------------------接收到的消息事件start-------------------

    /**
     * 加入房间成功
     *
     * @param resType 房间ID
     * @param jobj    返回参数
     */
    @Override
    public void onRoomEvent(int resType, JSONObject jobj) {
        // The room may be null if the join result comes after a leave.
        ensureRoom();
        // The first argument is the room id.
        room.setRid(String.valueOf(resType));
        notJoined = false;
        gameType = room.getGame_type();
        try {
            // The native room properties override the mode, picture, mic mode and bulletin; the
            // game id is read only when these properties exist.
            KRoomInfo.PropersBean propersBean = KRoomJNI.fetchRoomInfo().getPropers();
            if (propersBean != null) {
                gameType = propersBean.getGametype();
                room.setGame_type(String.valueOf(propersBean.getGametype()));
                room.setPic_url(propersBean.getPic_url());
                room.setMicMode(propersBean.getMic_mode());
                room.setBulletin(propersBean.getBulletin());
                if (jobj != null) {
                    if (jobj.has("gameId")) {
                        gameId = jobj.getString("gameId");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In mode 2 the audio engine is picked from the room's audio model. For "qtt" the channel
        // is joined here with the speaker muted; other models join in handleMicList once a mic
        // list with users arrives.
        if (gameType == 2) {
            RadioImpl.getInstance().selectEngine(KRoomJNI.fetchRoomInfo().getPropers().getAudio_model());
            RadioImpl.getInstance().addEventListener(this);

            if ("qtt".equals(KRoomJNI.fetchRoomInfo().getPropers().getAudio_model())) {
                RadioImpl.getInstance().initReverb(-1, 44100, 2);
                RadioImpl.getInstance().joinChannel(KRoomJNI.fetchUserInfo(HSingApplication.getInstance().getUid()).getPropers().getAgoraKey(),
                        KRoomJNI.fetchUserInfo(HSingApplication.getInstance().getUid()).getPropers().getChannelName(), false);
                RadioImpl.getInstance().setSpeakerMuted(true);
            }
        }
        // A view that is already there is redrawn at once; message 1240 then shows the
        // join-success state.
        if (view != null) {
            refreshView();
        }
        Message msg = Message.obtain(handler, 1240);
        //保存结果到缓存队列
        if (viewAttached) {
            handler.sendMessage(msg);
        } else {
            pendingMessages.add(msg);
        }
        // The heartbeat runs only when the room was shared or collected.
        if (LoginedSPUtil.getInstance2().isRoomShared(room.getRid())
                || LoginedSPUtil.getInstance2().isRoomCollected(room.getRid())) {
            handler.postDelayed(heartbeatTask, 60000L);
        }
        // A join that succeeds restores the three reconnect attempts.
        retryCount = 0;
        RecentKRoomDbHelper.getInstance().saveRoom(room);
        // 加载宝箱数据
        loadRoomBoxes();
    }


    /**
     * 刷新箱子
     */
    private void loadRoomBoxes() {
        // Fetches the treasure boxes for the room. On HTTP 200 with a success flag the list is
        // parsed into boxItems and shown when a view exists; a parse error is printed and dropped;
        // any other code shows a no-network toast.
        HttpsUtils.sendRequest(ApiUtils.Room.buildBoxListParams(), new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String res, int arg, Object args) {
                if (code == 200) {
                    try {
                        JSONObject jobj = new JSONObject(res);
                        if (JSONUtil.isSuccess(jobj)) {
                            // TypeToken keeps the generic list type, so Gson builds RoomBoxItem
                            // objects and not plain maps.
                            BaseRes<List<RoomBoxItem>> response = (BaseRes<List<RoomBoxItem>>) JsonParser.fromJson(res, new TypeToken<BaseRes<List<RoomBoxItem>>>() {
                            }.getType());
                            boxItems = response.getData();
                            if (boxItems != null && view != null) {
                                view.showTreasures(boxItems);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view != null) {
                    view.showToast(HSingApplication.getStringRes(R.string.no_network));
                }
            }
        });
    }

    /**
     * 加入房间失败
     *
     * @param errCode
     * @param eventType
     * @param errMsg 失败原因
     */
    @Override
    public void onRoomTextResult(int errCode, int eventType, String errMsg) {
        // Marks the room not joined and forwards message 1239 with the reason as obj, the code in
        // arg1 and the type in arg2; handleJoinError switches on arg2.
        Logger.d("onJoinFailed roomId=%s，rescode=%s,reason=%s", errCode, eventType, errMsg);
        Message message = Message.obtain(handler, 1239);
        message.obj = errMsg;
        message.arg1 = errCode;
        message.arg2 = eventType;
        notJoined = true;
        if (viewAttached) {
            handler.sendMessage(message);
        } else {
            pendingMessages.add(message);
        }
    }

    /**
     * 用户进入房间
     *
     * @param fromuinfo
     */
    @Override
    public void onUserJoined(KRoomUserInfo fromuinfo) {
        MsgItem msgItem;

        // Users with role 500 or 200 get a subtype-11 item with empty content; everyone else gets
        // the formatted entered-room text as subtype 9.
        if (getCurrentUser().getRole() == 500 || getCurrentUser().getRole() == 200) {
            msgItem = new MsgItem(fromuinfo, null, "", 11);
        } else {
            String temp = String.format(Locale.US, HSingApplication.getStringRes(R.string.who_enter_room_s), fromuinfo.getNick());
            msgItem = new MsgItem(fromuinfo, null, temp, 9);
        }
        addMessage(msgItem, true);
    }

    @Override
    public void onUserLeft(KRoomUserInfo fromuinfo) {

        // Removes the first viewer whose uid matches; an unknown user changes nothing.
        if (viewers == null || fromuinfo == null) {
            return;
        }

        int index = -1;
        for (int i = 0; i < viewers.size(); i++) {
            if (viewers.get(i).getUid() == fromuinfo.getUid()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            viewers.remove(index);
        }
    }


    /**
     * 收到文本消息或麦上表情
     *
     * @param cmdWhat
     * @param fromuinfo
     * @param toinfo
     * @param payload
     * @param data
     */
    @Override
    public void onNamedPairAction(String cmdWhat, KRoomUserInfo fromuinfo, KRoomUserInfo toinfo, int payload, JSONObject data) {

        // Strips the Unicode left-to-right mark and right-to-left override from the text before it
        // is used.
        if (cmdWhat != null) {
            cmdWhat = cmdWhat.replaceAll("\\u200E", "").replaceAll("\\u202E", "");
        }

        // Text holding "micEmojiType" is a JSON mic emoji: it is parsed into message 1265 (type in
        // arg1, result in arg2) and sent only while a view is attached. Any other text goes to the
        // chat as subtype 0.
        if (cmdWhat.contains("micEmojiType")) {
            try {
                JSONObject jObj = new JSONObject(cmdWhat);
                int micEmojiType = jObj.getInt("micEmojiType");
                int actionresult = jObj.getInt("actionresult");

                Message message = Message.obtain(handler, 1265, micEmojiType, actionresult, fromuinfo);
                if (viewAttached) {
                    message.sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            addMessage(new MsgItem(fromuinfo, toinfo, cmdWhat, 0), true);
        }
    }

    @Override
    public void onRoomEntered() {
        // The heartbeat and queued messages are dropped first; an unjoined room stops there.
        if (handler != null) {
            handler.removeCallbacks(heartbeatTask);
        }
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
        if (notJoined) {
            return;
        }
        // For a joined room the radio is restarted and the room rejoined up to three times. For
        // example, on the fourth call retryCount is already 3, so message 1239 with arg2 0 goes
        // out and handleJoinError shows the connect-failed text through its default branch.
        RadioImpl.getInstance().releaseReverb();
        RadioImpl.getInstance().stop();
        RadioImpl.getInstance().start();
        radioStarted = false;
        if (retryCount < 3) {
            retryCount++;
            rejoinRoom();
        } else {
            Message msg = Message.obtain(handler, 1239);
            msg.obj = HSingApplication.getStringRes(R.string.connect_failed);
            msg.arg2 = 0;
            if (handler != null) {
                if (viewAttached) {
                    handler.sendMessage(msg);
                } else {
                    pendingMessages.add(msg);
                }
            }
        }
    }

    /**
     * 房间提示消息
     *
     * @param flag
     * @param info
     */
    @Override
    public void onRoomNotice(int flag, String info) {
        // Sent only while a view is attached, and not queued; message 1264 shows the text as a
        // toast.
        if (viewAttached) {
            Message.obtain(handler, 1264, info).sendToTarget();
        }
    }


    /**
     * 送礼物事件
     *
     * @param state
     * @param giftbean 礼物对象
     * @param fromuser 发送者
     * @param touser   接收者
     * @param count    送礼物数量
     * @param totalcharm
     * @param jobj
     */
    @Override
    public void onGiftSent(int state, GiftBean giftbean, KRoomUserInfo fromuser, KRoomUserInfo touser, int count, int totalcharm, JSONObject jobj) {
        // The gift data travels in a Bundle as the message obj, and errmsg is "" when the JSON
        // lacks it. The message is sent only while a view is attached, not queued.
        Bundle b = new Bundle();
        b.putSerializable("gift", giftbean);
        b.putSerializable("from", fromuser);
        b.putSerializable("to", touser);
        b.putInt("rescode", state);
        b.putInt("num", count);
        b.putInt("total_charm", totalcharm);
        try {
            b.putString("errmsg", jobj != null && jobj.has("errmsg") ? jobj.getString("errmsg") : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message message = Message.obtain(handler, 1246);
        message.obj = b;
        if (handler != null && viewAttached) {
            handler.sendMessage(message);
        }
    }

    /**
     * 处理用户进入包房文本
     *
     * @param type
     * @param info
     */
    @Override
    public void onRoomTextUpdate(int type, String info) {
        // Adds the system text, then the bulletin (if any), then the current user's entered-room
        // line.
        if (handler != null) {
            if (info != null) {
                info = info.replaceAll("\\u200E", "").replaceAll("\\u202E", "");
            }
            MsgItem mit = new MsgItem(null, null, String.format(HSingApplication.getStringRes(R.string.sys_msg), info), 7);
            //防止消息重复
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getContent().equals(mit.getContent())) {
                    return;
                }
            }

            addMessage(mit, true);
            //显示包房公告
            if (!TextUtils.isEmpty(room.getBulletin())) {
                MsgItem bulletinText = new MsgItem(null, null, HSingApplication.getStringRes(R.string.room_announcement) + ":" + room.getBulletin(), 7);
                addMessage(bulletinText, true);
            }
            String temp = String.format(Locale.US, HSingApplication.getStringRes(R.string.who_enter_room_s), getCurrentUser().getNick());
            MsgItem myMsg = new MsgItem(getCurrentUser(), null, temp, 9);
            addMessage(myMsg, true);
        }
    }

    /***
     * 点歌列表推送事件
     *
     * @param songs
     * @param jObj
     */
    @Override
    public void onMusicListEvent(List<KMusic> songs, JSONObject jObj) {
        // Replaces the song list with the pushed one. Unless the JSON's "change" field is "1", the
        // sung, singing and loaded flags are copied from old entries with the same id; for
        // example, a loaded song 7 stays loaded after a push that still holds song 7. A null JSON
        // drops all flags.
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        // The copy is taken before the clear, as the flags are read from it afterwards.
        ArrayList<KMusic> tempSongs = (ArrayList<KMusic>) musicList.clone();
        musicList.clear();
        musicList.addAll(songs);

        //点歌列表发生变化 保留点歌的标记位
        if (jObj != null && !jObj.optString("change").equals("1")) {
            for (int i = 0; i < tempSongs.size(); i++) {
                KMusic tempSong = tempSongs.get(i);
                for (int j = 0; j < musicList.size(); j++) {
                    if (musicList.get(j).getId() == tempSong.getId()) {
                        musicList.get(j).setSing(tempSong.isSing());
                        musicList.get(j).setSinging(tempSong.isSinging());
                        musicList.get(j).setLoaded(tempSong.isLoaded());
                    }
                }
            }
        }

        // Message 1252 redraws the song list, or is queued while no view is attached.
        Message message = Message.obtain(handler, 1252);
        if (handler != null) {
            if (viewAttached) {
                handler.sendMessage(message);
            } else {
                pendingMessages.add(message);
            }
        }
    }

    @Override
    public void onUserEvent(KRoomUserInfo fromuser, int role, JSONObject jobj) {
        // When the event is about the current user, recording stops and the network player is
        // unmuted, the reverse of onUserDataEvent.
        if (fromuser.getUid() == HSingApplication.getInstance().getUid()) {
            QRecorderManager.getInstance().stop();
            if (qPlayer != null) {
                qPlayer.setMuted(false);
            }
        }

        Message message = Message.obtain(handler, 1244);
        message.obj = fromuser;
        message.arg1 = role;
        if (handler != null && viewAttached) {
            handler.sendMessage(message);
        }
    }

    @Override
    public void onRoomDataUpdate(int timestamp, JSONObject jobj) {
        // The timestamp is used as a song id. The matching song is marked singing and every song
        // before it sung; all other songs are marked not singing. For example, with ids [3, 8, 5]
        // and timestamp 8, song 8 is singing, song 3 is sung, and 3 and 5 are not singing.
        if (musicList != null) {
            for (int i = 0; i < musicList.size(); i++) {
                KMusic song = musicList.get(i);
                if (timestamp == song.getId()) {//找到点歌对象
                    song.setSinging(true);
                    for (int j = 0; j < i; j++) {
                        musicList.get(j).setSing(true);
                    }
                } else {
                    song.setSinging(false);
                }
            }
        }
        // Kept even when no song matches; message 1238 then finds no music and does nothing.
        playingMusicId = timestamp;
        Message message = Message.obtain(handler, 1238);
        if (handler != null && viewAttached) {
            handler.sendMessage(message);
        }
    }

    @Override
    public void onRoomCustomEvent(int timestamp, JSONObject userInfo) {
        // The song whose id matches is downloaded (when a player exists) and marked loaded, then
        // message 1248 redraws the list.
        if (musicList != null) {
            for (int i = 0; i < musicList.size(); i++) {
                KMusic song = musicList.get(i);
                if (timestamp == song.getId()) {//找到点歌对象
                    if (player != null) {
                        player.downloadSong(song.getId(), song.getUrl());
                    }
                    song.setLoaded(true);
                }
            }
        }
        Message message = Message.obtain(handler, 1248);
        if (handler != null && viewAttached) {
            handler.sendMessage(message);
        }
    }

    @Override
    public void onRoomExtraEvent(int eventType, JSONObject data) {
        // The event type goes in as an Integer obj; handleMessage unboxes it into playState. Type
        // 2 also carries the game id.
        Message msg = Message.obtain(handler, 1236);
        msg.obj = eventType;
        if (eventType == 2) {
            try {
                gameId = data.getString("gameId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (handler != null) {
            if (viewAttached) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }
    }

    @Override
    public void onUserStatusChanged(KRoomUserInfo fromuser, int promoter) {
        // Sent only while a view is attached; the promoter goes in arg2 and handleMessage passes
        // it on with the current singer.
        if (handler != null && viewAttached) {
            Message msg = Message.obtain(handler, 1235);
            msg.obj = fromuser;
            msg.arg2 = promoter;
            handler.sendMessage(msg);
        }
    }


    @Override
    public void onUserDataEvent(KRoomUserInfo touser, JSONObject jobj) {
        // Records the new singer. When it is the current user and the network player exists, that
        // player is muted and recording starts, so the user hears only their own voice path.
        this.currentSinger = touser;
        if (myUserInfo == null) {
            myUserInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        }
        if (qPlayer != null && touser != null && myUserInfo != null && touser.getUid() == myUserInfo.getUid()) {
            qPlayer.setMuted(true);
            QRecorderManager.getInstance().start(null);
        }
        Message msg = Message.obtain(handler, -1234);
        msg.obj = touser;
        if (handler != null && viewAttached) {
            handler.sendMessage(msg);
        }
    }

    /**
     * 麦位列表推送
     *
     * @param userlist
     * @param onlineCount
     */
    @Override
    public void onUserListStatus(List<KRoomUserInfo> userlist, int onlineCount) {
        // Kept before the message so the count is current even while no view is attached; message
        // 1237 rebuilds the seats in handleMicList.
        this.onlineCount = onlineCount;
        Message message = Message.obtain(handler, 1237);
        message.obj = userlist;
        message.arg1 = onlineCount;
        if (handler != null) {
            if (viewAttached) {
                handler.sendMessage(message);
            } else {
                pendingMessages.add(message);
            }
        }
    }

    @Override
    public void onUserUpdated(KRoomUserInfo fromuser, JSONObject userInfo) {
        // The user who leaves the song stops recording and is unmuted when it is the current user;
        // the singer is cleared for everyone.
        if (fromuser != null) {
            if (fromuser.getUid() == HSingApplication.getInstance().getUid()) {
                QRecorderManager.getInstance().stop();
                if (qPlayer != null) {
                    qPlayer.setMuted(false);
                }
            }
        }

        currentSinger = null;
        Message message = Message.obtain(handler, 1242, fromuser);
        if (handler != null && viewAttached) {
            handler.sendMessage(message);
        }
    }

    /**
     * 房间观众列表更新
     *
     * @param info
     * @param userInfo
     */
    @Override
    public void onUserListCustom(List<KRoomUserInfo> info, JSONObject userInfo) {

        // Viewers become the pushed list without the current user and without nulls. If the
        // current user's info can't be loaded, the condition below never holds and the viewer list
        // ends up empty.
        List<KRoomUserInfo> temp = new ArrayList<>();
        if (myUserInfo == null) {
            myUserInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
        }
        for (int i = 0; i < (info != null ? info.size() : 0); i++) {
            if (info.get(i) != null) {
                if (myUserInfo != null && info.get(i).getUid() != myUserInfo.getUid()) {
                    temp.add(info.get(i));
                }
            }
        }

        // Cleared and refilled in place, since findUsers and the avatar updates read this same
        // list.
        viewers.clear();
        viewers.addAll(temp);
    }

    /**
     * A uid above 0 gives at most one user: the seat holder, or failing that the queue entry. A
     * uid of 0 or less gives all viewers, plus in mode 1 every seated user not already listed, and
     * then removes the current user. For example, viewers [A, B] with A also seated and B being
     * self gives [A]. The result is read-only.
     */
    public List<KRoomUserInfo> findUsers(int uid) {
        List<KRoomUserInfo> list = new ArrayList<KRoomUserInfo>();

        if (uid > 0) {
            for (int i = 0; i < micUsers.length; i++) {
                if (micUsers[i] != null && micUsers[i].getUid() == uid) {
                    list.add(micUsers[i]);
                    break;
                }
            }
            if (list.isEmpty()) {
                for (int i = 0; i < queueUsers.size(); i++) {
                    if (queueUsers.get(i) != null && queueUsers.get(i).getUid() == uid) {
                        list.add(queueUsers.get(i));
                        break;
                    }
                }
            }
        } else {
            list.addAll(new ArrayList<KRoomUserInfo>(viewers));
            if (gameType == 1) {
                for (KRoomUserInfo info : micUsers) {
                    if (info != null) {
                        boolean flag = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (info.getUid() == list.get(i).getUid()) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            list.add(info);
                        }
                    }
                }
            }
            //移除自己
            int j = -1;
            for (int i = 0; i < list.size(); i++) {
                if (getNewUserInfo().getUid() == list.get(i).getUid()) {
                    j = i;
                    break;
                }
            }
            if (j != -1) {
                list.remove(j);
            }
        }

        return Collections.unmodifiableList(list);
    }

    @Override
    public void onUserListLoaded(boolean finished, int page, List<NewUserInfo> userList, int total) {
        // The user page is passed on only when loading finished, the room mode is 0 and a view
        // exists.
        ensureRoom();
        if (finished && room.getGame_type() == 0 && view != null) {
            view.onNewUsers(total, page, userList);
        }
    }

    @Override
    public void onRoomJsonResult(int recode, int event, JSONObject message) {
        // A missing gameId prints the error and keeps the old value; message 1245 then passes the
        // game id to the view.
        Message msg = Message.obtain(handler, 1245);
        try {
            gameId = message.getString("gameId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler != null && viewAttached) {
            handler.sendMessage(msg);

        }
    }

    @Override
    public void onRoomSignal(int code, JSONObject jObj) {
        // Message 1249 resets the view when the code is 1.
        Message msg = Message.obtain(handler, 1249);
        msg.arg1 = code;
        if (handler != null && viewAttached) {
            handler.sendMessage(msg);
        }
    }


    /**
     * 接收到排麦推送
     *
     * @param users 排麦人员
     * @param count
     */
    @Override
    public void onUserListChanged(List<KRoomUserInfo> users, int count) {
        // Message 1251 replaces queueUsers on the main thread, so the queue list isn't changed
        // from this thread.
        this.onlineCount = count;
        Message message = Message.obtain(handler, 1251);
        message.obj = users;
        message.arg1 = count;
        if (handler != null) {
            if (viewAttached) {
                handler.sendMessage(message);
            } else {
                pendingMessages.add(message);
            }
        }
    }

    @Override
    public void onUserPairEvent(KRoomUserInfo fromuser, KRoomUserInfo touser, JSONObject jobj) {
        // The new role is copied onto the matching seat entry and onto the current user's native
        // entry when the target is the current user. The old and new roles go to the handler as
        // strings for the chat text.
        for (int i = 0; i < micUsers.length; i++) {
            if (micUsers[i] != null && micUsers[i].getUid() == touser.getUid()) {
                micUsers[i].setRole(touser.getRole());
            }
            KRoomUserInfo currentUserInfo = getCurrentUser();
            if (currentUserInfo != null) {
                if (getCurrentUser().getUid() == touser.getUid()) {
                    currentUserInfo.setRole(touser.getRole());
                }
            }

        }
        Message message = Message.obtain(handler, 1255);

        Bundle bundle = new Bundle();
        bundle.putSerializable("fromUinfo", fromuser);
        bundle.putSerializable("toUinfo", touser);
        try {
            bundle.putString("roleOld", jobj.getString("roleOld"));
            bundle.putString("roleNew", jobj.getString("roleNew"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.setData(bundle);
        if (handler != null) {
            if (viewAttached) {
                handler.sendMessage(message);
            } else {
                pendingMessages.add(message);
            }
        }

    }

    /**
     * Switches the room mode. Both players stop first. Switching into 2 sets up the radio engine
     * and seats the operating user when that is the current user; switching to any other mode
     * restarts the radio and removes the mic-request items; mode 1 creates new players. Message
     * 1253 tells the view whether the mode changed.
     */
    @Override
    public void onRoomNotify(int whatProper, JSONObject jobj) {
        //切换房间游戏类型回调
        if (qPlayer != null) {
            qPlayer.stop();
            qPlayer = null;
        }
        if (player != null) {
            player.stop();
            player.setOnPlayerListener(null);
            player = null;
        }

        this.gameType = whatProper;
        // room.getGame_type() still holds the old mode here, so this and later checks compare the
        // new mode with the old.
        if (this.gameType == 2 && room.getGame_type() != this.gameType) {
            RadioImpl.getInstance().selectEngine(KRoomJNI.fetchRoomInfo().getPropers().getAudio_model());
            RadioImpl.getInstance().addEventListener(this);

            if ("qtt".equals(KRoomJNI.fetchRoomInfo().getPropers().getAudio_model())) {
                RadioImpl.getInstance().initReverb(-1, 44100, 2);
                RadioImpl.getInstance().joinChannel(KRoomJNI.fetchUserInfo(HSingApplication.getInstance().getUid()).getPropers().getAgoraKey(),
                        KRoomJNI.fetchUserInfo(HSingApplication.getInstance().getUid()).getPropers().getChannelName(), false);
                RadioImpl.getInstance().setSpeakerMuted(true);
            }
            try {
                int fromuid = jobj.getInt("opuid");
                // Only the user who made the switch joins the mic, at position 0.
                if (fromuid == HSingApplication.getInstance().getUid() && room.getGame_type() != gameType) {
                    KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.gameType != 2) {
            RadioImpl.getInstance().releaseReverb();
            RadioImpl.getInstance().stop();
            RadioImpl.getInstance().start();
            radioStarted = false;
            // The clone is walked from the end and the same index is removed from messages. For
            // example, subtype-10 items at 2 and 5: removing 5 first leaves index 2 pointing at
            // the right item.
            LimitArrayList<MsgItem> tempMessages = (LimitArrayList<MsgItem>) messages.clone();
            // 从后往前删除,避免下标错位
            for (int i = tempMessages.size() - 1; i >= 0; i--) {
                if (tempMessages.get(i).getSubType() == 10) {
                    if (messages.size() > i) {
                        messages.remove(i);
                    }
                }
            }
        }
        if (this.gameType == 1) {
            initPlayers();
        }
        // The changed flag is computed before the next line writes the new mode into room.
        Message message = Message.obtain(handler, 1253, (room.getGame_type() == this.gameType) ? false : true);
        room.setGame_type(whatProper + "");
        if (handler != null) {
            if (viewAttached) {
                handler.sendMessage(message);
            } else {
                pendingMessages.add(message);
            }
        }
    }

    //用户被踢出房间回调
    @Override
    public void onRoomAlert(int userID, JSONObject message) {
        // For the current user this is a kick: message 1239 with arg2 510 makes handleJoinError
        // show the kick text. For anyone else a system line with their nick is added on the UI
        // thread, with "" when the nick is missing.
        if (userID == HSingApplication.getInstance().getUid()) {//踢出包房
            Message msg = Message.obtain(handler, 1239);
            msg.obj = HSingApplication.getStringRes(R.string.room_kick_out);
            msg.arg2 = 510;
            if (handler != null) {
                if (viewAttached) {
                    handler.sendMessage(msg);
                } else {
                    pendingMessages.add(msg);
                }
            }
        } else {
            if (viewAttached && view.getActivity2() != null) {
                view.getActivity2().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String nick = "";
                        try {
                            nick = message.getString("nick");
                        } catch (Exception e) {
                        }
                        MsgItem mit = new MsgItem(null, null, String.format(HSingApplication.getStringRes(R.string.kick_user_form_room), nick), 7);
                        addMessage(mit, true);
                    }
                });
            }
        }
    }

    /**
     * 房间信息修改
     *
     * @param kRoomInfo
     */
    @Override
    public void onRoomInfoUpdated(KRoomInfo kRoomInfo) {
        // Copies the new properties into the room. A changed bulletin sets arg1 to 1 and adds an
        // announcement line; only when the bulletin is unchanged is a changed password stored.
        // Message 1256 redraws the room while a view is attached.
        if (room == null) {
            return;
        }
        room.setGame_type(kRoomInfo.getPropers().getGametype() + "");
        room.setPic_url(kRoomInfo.getPropers().getPic_url());
        room.setRname(kRoomInfo.getName());
        room.setType(kRoomInfo.getType() + "");
        room.setApply_num(kRoomInfo.getPropers().getApply_num());
        room.setTalk_topic(kRoomInfo.getPropers().getTalk_topic());
        room.setMicMode(kRoomInfo.getPropers().getMic_mode());
        Message message = Message.obtain(handler, 1256);
        if (room != null && !room.getBulletin().equals(kRoomInfo.getPropers().getBulletin())) {
            message.arg1 = 1;
            room.setBulletin(kRoomInfo.getPropers().getBulletin());
            MsgItem mit = new MsgItem(null, null, HSingApplication.getStringRes(R.string.room_announcement) + ":" + room.getBulletin(), 7);
            addMessage(mit, true);
        } else if (room != null && !room.getPasswd().equals(kRoomInfo.getPropers().getPasswd())) {
            room.setPasswd(kRoomInfo.getPropers().getPasswd());
        }
        if (viewAttached) {
            handler.sendMessage(message);
        }
    }

    @Override
    public void onUserActionResult(KRoomUserInfo userInfo, int position, int onOrOff, JSONObject jobj) {
        // Current user's own result: the speaker is muted unless micMuteOp is 0. For another user
        // with a 1 result, a viewer with role 500 or 200 has that user's subtype-10 requests
        // marked clicked. A 0 result adds a request item. Any exception is swallowed.
        try {
            int myRole = getCurrentUser().getRole();
            userInfo.getPropers().setPos(position);
            if (onOrOff == 1) {
                if (userInfo.getUid() == HSingApplication.getInstance().getUid()) {
                    if (userInfo.getPropers().getMicMuteOp() == 0) {
                        RadioImpl.getInstance().setSpeakerMuted(false);
                    } else {
                        RadioImpl.getInstance().setSpeakerMuted(true);
                    }
                } else {
                    if (myRole == 500 || myRole == 200) {
                        //需要清除MESSAGE 该用户的上麦申请消息
                        for (int i = 0; i < messages.size(); i++) {
                            MsgItem msg = messages.get(i);
                            if (msg.subType == 10) {
                                if (msg.getFromUser().getUid() == userInfo.getUid()) {
                                    if (!msg.isClick()) {
                                        msg.setClick(true);
                                    }
                                }
                            }
                        }
                        // A null item with tip false adds nothing and only redraws the chat.
                        addMessage(null, false);
                    }
                }
            } else if (onOrOff == 0) {
                if (myRole == 500 || myRole == 200) {//管理员
                    addMessage(new MsgItem(userInfo, null, "", 10), true);
                } else {//其他人,显示申请上麦消息
                    // Positions are shown one-based: position 2 gives seat 3 in the text, and -1
                    // gives the generic apply text.
                    String content = userInfo.getNick() + " " + (position != -1 ? String.format(HSingApplication.getStringRes(R.string.apply_mic_num), position + 1) : HSingApplication.getStringRes(R.string.apply_to_mic));
                    addMessage(new MsgItem(userInfo, null, content, 12), true);
                }
            }
            if (viewAttached) {
                Message message = Message.obtain(handler, 1260, position, onOrOff, userInfo);
                // apply_num from the JSON, or -1 when it or the JSON is missing; stored on the
                // room and passed in the bundle for message 1260.
                int applyNum = jobj != null ? jobj.optInt("apply_num", -1) : -1;
                room.setApply_num(String.valueOf(applyNum));
                Bundle bundle = new Bundle();
                try {
                    bundle.putInt("apply_num", applyNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                message.setData(bundle);
                message.sendToTarget();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onUserLeftAction(KRoomUserInfo userInfo, int actResult, int result, JSONObject jobj) {
        // A 0 result mutes the speaker, clears loading and refreshes; any other result does the
        // same only when the user is not the current user.
        if (result == 0) {
            RadioImpl.getInstance().setSpeakerMuted(true);
            if (handler != null && viewAttached) {
                Message.obtain(handler, 1259, false).sendToTarget();
                Message.obtain(handler, 1262).sendToTarget();
            }
        } else {
            if (userInfo.getUid() != HSingApplication.getInstance().getUid()) {
                RadioImpl.getInstance().setSpeakerMuted(true);
                if (handler != null && viewAttached) {
                    Message.obtain(handler, 1259, false).sendToTarget();
                    Message.obtain(handler, 1262).sendToTarget();
                }
            }
        }
    }

    /**
     * The result goes in the bundle as "pos"; message 1261 passes the sender and that value to the
     * view.
     */
    @Override
    public void onUserPairAction(KRoomUserInfo fromuser, KRoomUserInfo touser, int result, JSONObject jobj) {
        if (viewAttached) {
            Message message = Message.obtain(handler, 1261, false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("from", fromuser);
            bundle.putSerializable("to", touser);
            bundle.putInt("pos", result);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    @Override
    public void onRoomStringChange(int type, String value) {
        // Type 1 carries a new channel key for the radio engine; other types are ignored.
        if (type == 1) {
            RadioImpl.getInstance().setChannelKey(value);
        }
    }

    @Override
    public void onRoomCodeResult(int fromuid, int touid, int stat) {
        // Reacts only when another user targets the current user with stat 1: the speaker is muted
        // and recording is shown as stopped.
        if (fromuid != HSingApplication.getInstance().getUid() && touid == HSingApplication.getInstance().getUid() && stat == 1) {
            RadioImpl.getInstance().setSpeakerMuted(true);
            if (viewAttached) {
                Message.obtain(handler, 1263).sendToTarget();
            }
        }
    }

    @Override
    public void onConnected(boolean connected) {
        // A connect event reaches the view on its activity's UI thread while one is attached; a
        // disconnect is ignored.
        if (connected) {
            if (viewAttached && view != null && view.getActivity2() != null) {
                view.getActivity2().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KRoomCore.this.view.onRoomEvent();
                    }
                });
            }
        }
    }

    @Override
    public void onVolumeReport(IRtcEngineEventHandler.AudioVolumeInfo[] volumeInfos) {

        // In the RTC volume report, a single entry with uid 0 is the local user. A volume of 28 or
        // more mutes the mic and below 28 unmutes it; for example 30 mutes and 12 unmutes.
        if (volumeInfos.length == 1 && volumeInfos[0].uid == 0) {
            if (volumeInfos[0].volume >= 28) {
                RadioImpl.getInstance().setMicMuted(true);
            } else {
                RadioImpl.getInstance().setMicMuted(false);
            }
        }

        // Each report shows the volumes and pushes the clear message (1258) 500 ms ahead, so the
        // display clears only after 500 ms without reports.
        if (handler != null && viewAttached) {
            Message.obtain(handler, 1257, volumeInfos).sendToTarget();
            handler.removeMessages(1258);
            handler.sendMessageDelayed(Message.obtain(handler, 1258), 500);
        }
    }

    @Override
    public void onRecordingChanged(boolean start) {
        if (viewAttached) {
            Message.obtain(handler, 1259, start).sendToTarget();
        }
    }

    /**
     * Ear return is set only in mode 2; other modes ignore the call.
     */
    @Override
    public void setRadioEnabled(boolean enabled) {
        if (gameType == 2) {
            RadioImpl.getInstance().setEarbackEnabled(enabled);
        }
    }

    @Override
    public void onRoomPayload(JSONObject jObj) {
        // In mode 2, adds "miclist" with one uid per seat and 0 for an empty seat; for example,
        // seats [12, empty, 40, ...] give [12, 0, 40, 0, 0, 0, 0, 0]. The report is sent only when
        // some seat is taken, but it is always debug-logged.
        if (micUsers == null) {
            return;
        }
        if (gameType == 2 && jObj != null) {
            JSONArray array = new JSONArray();
            boolean hasMics = false;
            for (int i = 0; i < micUsers.length; i++) {
                if (micUsers[i] != null) {
                    array.put(micUsers[i].getUid());
                    hasMics = true;
                } else {
                    array.put(0);
                }
            }
            try {
                jObj.put("miclist", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (hasMics) {
                ReportUtil.sendLog("voicestats", jObj.toString());
            }
            LogUtil.debug("OnAudioReport", jObj.toString());
        }
    }

    /**
     * These callbacks are accepted with no action.
     */
    @Override
    public void onRoomUserList(int resCode, int listId, List<KRoomUserInfo> userList) {

    }

    @Override
    public void onRoomStringsResult(int resCode, List<String> strList, JSONObject jObj) {

    }

    @Override
    public void onUserListEvent(List<KRoomUserInfo> micList, JSONObject jobj) {

    }

    @Override
    public void onRoomStatusChanged(boolean changed, int status) {

    }

    @Override
    public void onFlagsChanged(boolean isPxp, boolean isPxi) {

    }

    @Override
    public void onVoiceLevel(int voiceLevel) {

    }

    @Override
    public void onUserKicked(KRoomUserInfo toUser) {
    }

    @Override
    public void onUserSwapped(KRoomUserInfo fromUser, KRoomUserInfo toUser, JSONObject json) {
    }

    @Override
    public void onRoomExited() {
    }

    // ---------------------接收到的消息事件end-------------------

    // ---------------------handleMessage start-------------------

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main looper for every message sent to handler; every case returns true, so
        // the message counts as handled.
        switch (msg.what) {
            // Singing started: playState becomes 2 and the singer's song is shown.
            case -1234:
                playState = 2;
                handleSingingStart(msg);
                break;

            // Join failure, kick or connection loss: the network error view first, then the case
            // on arg2.
            case 1239:
                if (view != null) {
                    view.showNetworkError();
                }
                handleJoinError(msg);
                break;

            case 1242:
                handleMicMessage(msg);
                break;

            case 1237:
                handleMicList(msg);
                break;

            case 1245:
                view.onBoolStringResult(false, gameId);
                break;

            case 1249:
                if (msg.arg1 == 1) {
                    view.onReset();
                }
                break;

            // Join success: the view is set up, then event 6606 carries the room to subscribers.
            case 1240:
                view.showNetworkError();
                handleJoinSuccess(msg);

                if (room != null) {
                    EventBus.Event event = new EventBus.Event(6606);
                    event.data = room;
                    EventBus.getInstance().post(event);
                }
                break;

            // Builds a chat line for the role change. If none of the four role pairs match, the
            // content stays "" and the item is still added. When the target is the current user,
            // the view and the native role are updated too.
            case 1255:
                Bundle bundle = msg.getData();
                KRoomUserInfo toUinfo = (KRoomUserInfo) bundle.getSerializable("toUinfo");
                String roleOld = bundle.getString("roleOld");
                String roleNew = bundle.getString("roleNew");
                MsgItem message = new MsgItem(null, null, "", 7);
                if (roleNew.equals("200")) {//设置管理员
                    message.setContent(String.format(HSingApplication.getStringRes(R.string.set_admin_success), toUinfo.getNick()));
                } else if (roleNew.equals("1")) {//设置用户为黑名单
                    message.setContent(String.format(HSingApplication.getStringRes(R.string.set_room_black_success), toUinfo.getNick()));
                } else if (roleOld.equals("200") && roleNew.equals("10")) {//取消管理员
                    message.setContent(String.format(HSingApplication.getStringRes(R.string.cancel_admin_success), toUinfo.getNick()));
                } else if (roleOld.equals("1") && roleNew.equals("10")) {//取消用户黑名单
                    message.setContent(String.format(HSingApplication.getStringRes(R.string.cancel_room_black_success), toUinfo.getNick()));
                }
                addMessage(message, true);
                if (toUinfo.getUid() == HSingApplication.getInstance().getUid()) {
                    view.onMoodStatusChanged(Utils.parseIntSafe(roleNew));
                    getCurrentUser().setRole(Utils.parseIntSafe(roleNew));
                }
                // Event -513 is posted as handled after every role change.
                EventBus.Event etv = new EventBus.Event(-513);
                etv.handled = true;
                EventBus.getInstance().post(etv);
                break;

            case 1264:
                view.showToast((String) msg.obj);
                break;

            case 1265:
                if (view != null) {
                    //显示麦上表情
                    view.onCountChanged(((KRoomUserInfo) msg.obj).getUid(), msg.arg1, msg.arg2);
                }
                break;

            case 1235:
                KRoomUserInfo fromuser = (KRoomUserInfo) msg.obj;
                Integer role = msg.arg2;
                view.onUserChanged(role, fromuser, currentSinger);
                break;

            case 1238:
                handleSongReady(msg);
                break;

            case 1244:
                view.onLoadingProgress(msg.arg1);
                break;

            // The pushed event type becomes playState; type 3 also stops the song player.
            case 1236:
                playState = (int) msg.obj;
                if (playState == 3 && player != null) {
                    player.stop();
                }
                view.onRoomStateChanged((int) msg.obj);
                break;

            case 1246://刷新礼物事件
                handleGift(msg);//显示礼物
                break;

            case 1256:
                view.showRoom(room);
                break;

            // 1257 shows the last volumes and 1258 clears them, as scheduled in onVolumeReport.
            case 1257:
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) msg.obj;
                view.onAudioVolume(infos);
                break;

            case 1258:
                view.onAudioVolume(null);
                break;

            // The obj is a Boolean for loading on or off, sent by the recording and left-action
            // callbacks.
            case 1259:
                boolean locked = (Boolean) msg.obj;
                view.onLoadingChanged(locked);
                break;

            case 1263:
                view.onRecordingChanged(false);
                break;
            case 1262:
                view.onRefresh();
                break;

            // Only the sender and the "pos" value reach the view.
            case 1261:
                Bundle data = msg.getData();
                KRoomUserInfo from = (KRoomUserInfo) data.getSerializable("from");
                KRoomUserInfo to = (KRoomUserInfo) data.getSerializable("to");
                int pos = data.getInt("pos");
                view.onUserIntAction(from, pos);
                break;

            // The position is written onto the user again here before the view gets the toggle,
            // whether it is the current user, the mute op and apply_num (-1 when absent).
            case 1260:
                KRoomUserInfo userInfo = (KRoomUserInfo) msg.obj;
                userInfo.getPropers().setPos(msg.arg1);
                view.onMicToggled(msg.arg2, userInfo.getUid() == HSingApplication.getInstance().getUid(), userInfo.getPropers().getMicMuteOp(),msg.getData().getInt("apply_num", -1));
                break;
            // The queue is replaced on the main thread; the count in arg1 is passed on with it.
            case 1251:
                List<KRoomUserInfo> users = (List<KRoomUserInfo>) msg.obj;
                queueUsers.clear();
                if (users != null) {
                    queueUsers.addAll(new ArrayList<KRoomUserInfo>(users));
                }
                view.onUsersUpdated(queueUsers, msg.arg1);
                break;
            // 1252 (new list) and 1248 (a song loaded) both redraw the same song list.
            case 1252:
                view.onMusicListLoaded(musicList);
                break;
            case 1248:
                view.onMusicListLoaded(musicList);
                break;
            //画面更新
            case 1253:
                // Redraws for the new mode; when the mode changed, a line names it: the sing text
                // for 1, the radio text for 2, and the chat text otherwise.
                refreshView();
                boolean switchCase = msg.obj instanceof Boolean && (Boolean) msg.obj;
                if (switchCase) {
                    MsgItem mit = new MsgItem(null, null,
                            HSingApplication.getStringRes(R.string.switch_game_chat), 7);
                    if (gameType == 1) {
                        mit = new MsgItem(null, null,
                                HSingApplication.getStringRes(R.string.switch_game_sing), 7);
                    } else if (gameType == 2) {
                        mit = new MsgItem(null, null,
                                HSingApplication.getStringRes(R.string.switch_game_radio), 7);
                    }
                    addMessage(mit, true);
                }
                break;

            // 1266 comes from room level and rank updates, and 1267 from the top-user list.
            case 1266:
                view.showRoom(room);
                break;
            case 1267:
                view.showTopThree(onlineUsers);
                break;
        }
        return true;
    }

    /**
     * Plays one sound when the obj is the current user and another for anyone else, then tells the
     * view.
     */
    private void handleMicMessage(Message msg) {
        KRoomUserInfo ui = (KRoomUserInfo) msg.obj;
        if (ui != null && ui.getUid() == HSingApplication.getInstance().getUid()) {
            MediaUtil.playBuchanleSound();
        } else {
            MediaUtil.playChanbuxiaquSound();
        }
        view.onDetachEvent();
    }

    /**
     * Stops the song player, marks the singer's seat, and shows the singer with the current song
     * and their time.
     */
    private void handleSingingStart(Message msg) {
        if (player != null) {
            player.stop();
        }
        KMusic music = findMusic(playingMusicId);
        updateSingStates();
        if (currentSinger != null) {
            view.onMusicPlayed(currentSinger, music, Integer.parseInt(currentSinger.getPropers().getTime()));
        }
    }

    /**
     * Clears every seated user's like state and marks only the seat whose uid equals the current
     * singer's as singing.
     */
    private void updateSingStates() {
        for (int i = 0; i < micUsers.length; i++) {
            if (micUsers[i] != null) {
                micUsers[i].setLikeState(0);
                if (currentSinger.getUid() == micUsers[i].getUid()) {
                    micUsers[i].setSing(true);
                } else {
                    micUsers[i].setSing(false);
                }
            }
        }
    }

    /**
     * Handles a ready song: without a matching song nothing happens. It reports result 0 when the
     * song is cached and 1 otherwise, shows the song with its one-based position, and plays it
     * when a player exists.
     */
    protected void handleSongReady(Message msg) {
        KMusic music = findMusic(playingMusicId);
        if (music == null) {
            return;
        }
        playState = 2;
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("rid", room.getRid());
            jObj.put("uid", HSingApplication.getInstance().getUid());
            jObj.put("musicId", music.getId());
            jObj.put("url", music.getUrl());
            jObj.put("result", PlayerManager.isSongCached(music.getId(), music.getUrl()) ? 0 : 1);
            jObj.put("errmsg", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportUtil.sendLog("room_play_result", jObj.toString());

        // findMusic found the song, so its index is real; for example, the second of five songs
        // gives index 2, the text "2/5", and the first flag false.
        int index = indexOfMusic(playingMusicId) + 1;
        view.onMusicChanged(index == 1, music, index + "/" + musicList.size());

        if (player != null) {
            player.playSong(music.getId(), music.getUrl());
        }
    }

    /**
     * Null when there is no list or no song with that id.
     */
    private KMusic findMusic(int musicId) {
        if (musicList == null) {
            return null;
        }
        for (int i = 0; i < musicList.size(); i++) {
            KMusic msc = musicList.get(i);
            if (msc.getId() == musicId) {
                return msc;
            }
        }
        return null;
    }

    /**
     * Returns 0 for a missing id, the same as the first index; handleSongReady calls it only after
     * findMusic has found the id.
     */
    private int indexOfMusic(int musicId) {
        for (int i = 0; i < musicList.size(); i++) {
            KMusic msc = musicList.get(i);
            if (msc.getId() == musicId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 送礼物
     *
     * @param msg
     */
    private void handleGift(Message msg) {
        // When the current user's own gift failed (non-zero code) and an error text is set, only a
        // toast is shown. Otherwise the gift animation plays when a view exists and a subtype-5
        // chat line gets the gift name, session and count.
        Bundle b = (Bundle) msg.obj;
        GiftBean giftbean = (GiftBean) b.getSerializable("gift");
        KRoomUserInfo fromuser = (KRoomUserInfo) b.getSerializable("from");
        KRoomUserInfo touser = (KRoomUserInfo) b.getSerializable("to");
        int count = b.getInt("num");
        int rescode = b.getInt("rescode");
        b.getInt("total_charm");
        String errmsg = b.getString("errmsg");
        if (fromuser != null && fromuser.getUid() == HSingApplication.getInstance().getUid() && rescode != 0) {//如果遇到消费错误,弹出提示
            if (!TextUtils.isEmpty(errmsg)) {
                view.showToast(errmsg);
                return;
            }
        }
        if (view != null) {
            view.showGift(fromuser, touser, giftbean, count);
            Logger.d("showGift num=%s,form=%s, to=%s,giftBean=%s", count, fromuser.getUid(), touser.getUid(), JsonParser.toJson(giftbean));
        }
        MsgItem mgi = new MsgItem(fromuser, touser, "", 5);
        mgi.setGiftName(giftbean.getName());
        mgi.setGiftSession(giftbean.getSession());
        mgi.setGiftNum(count);
        mgi.content = String.format(Locale.US, HSingApplication.getStringRes(R.string.send_gift_to), fromuser.getName(), touser.getName(), giftbean.getName(), mgi.giftNum);
        addMessage(mgi, true);
    }

    /**
     * 处理麦列表信息
     *
     * @param msg
     */
    private void handleMicList(Message msg) {
        // Rebuilds the seats from a pushed mic list; a null list counts as empty.
        Logger.d("dealMicList start");
        if (msg.obj == null) {
            msg.obj = new ArrayList<>();
        }
        List<KRoomUserInfo> users = (List<KRoomUserInfo>) msg.obj;
        // Snapshot of the old seats, taken before they are cleared below, so sing and like states
        // can be carried over.
        List<KRoomUserInfo> tempUsers = new ArrayList<>(Arrays.asList(micUsers));
        // In mode 1 each new entry takes the sing and like states of the old seat with the same
        // uid.
        if (gameType == 1) {
            //更新麦上信息
            for (int i = 0; i < users.size(); i++) {
                KRoomUserInfo user = users.get(i);
                for (int j = 0; j < tempUsers.size(); j++) {
                    KRoomUserInfo tempUser = tempUsers.get(j);
                    if (tempUser != null) {
                        if (user.getUid() == tempUser.getUid()) {
                            user.setSing(tempUser.isSing());
                            user.setLikeState(tempUser.getLikeState());
                        }
                    }
                }
            }
        }
        // For non-"qtt" models the channel is joined on the first non-empty list, and an empty
        // list stops the radio; "qtt" rooms joined their channel in onRoomEvent or onRoomNotify.
        if (!"qtt".equals(KRoomJNI.fetchRoomInfo().getPropers().getAudio_model())) {
            if (!users.isEmpty()) {
                if (!radioStarted) {
                    radioStarted = true;
                    RadioImpl.getInstance().initReverb(-1, 44100, 2);
                    RadioImpl.getInstance().joinChannel(KRoomJNI.fetchUserInfo(HSingApplication.getInstance().getUid()).getPropers().getAgoraKey(),
                            KRoomJNI.fetchUserInfo(HSingApplication.getInstance().getUid()).getPropers().getChannelName(), false);
                    RadioImpl.getInstance().setSpeakerMuted(true);
                }
            } else {
                RadioImpl.getInstance().releaseReverb();
                RadioImpl.getInstance().stop();
                radioStarted = false;
            }
        }

        // Map from uid to seat entry for KRoomHandler; a duplicate uid keeps the later entry.
        HashMap<Integer, KRoomUserInfo> userInfoMap = new HashMap<>();
        for (KRoomUserInfo user : users) {
            userInfoMap.put(user.getUid(), user);
        }
        KRoomHandler.getInstance().setUserInfoMap(userInfoMap);

        if (view != null) {
            // The view is told whether exactly one user is on the mic.
            view.onMicMuted(users.size() == 1);
        }
        for (int i = 0; i < micUsers.length; i++) {
            micUsers[i] = null;
        }
        for (int i = 0; i < users.size(); i++) {
            KRoomUserInfo ui = users.get(i);
            // Mode 2 seats go by reported position, and a position outside 0 to 7 is dropped.
            // Other modes fill seats in list order; for example, three users fill seats 0, 1 and
            // 2.
            if (gameType == 2) {
                if (ui.getPropers().getPos() >= 0 && ui.getPropers().getPos() < micUsers.length) {
                    micUsers[ui.getPropers().getPos()] = ui;
                }
            } else {
                micUsers[i] = ui;
            }
        }
        if (view != null) {
            view.setSeats(micUsers);
        }
        // Runs after the seats are filled, as it reads them.
        updateSelfMicState();
        Logger.d("dealMicList end");
    }

    /**
     * A head frame put on in the store (an empty URL takes it off): the current user's seat and
     * viewer entries carry it at once and the seats are redrawn.
     */
    public void updateHeadImgUrl(String url) {
        int uid = HSingApplication.getInstance().getUid();
        for (KRoomUserInfo info : micUsers) {
            if (info != null && info.getUid() == uid && info.getPropers() != null) {
                info.getPropers().avatarFrame = url;
            }
        }
        for (KRoomUserInfo info : viewers) {
            if (info != null && info.getUid() == uid && info.getPropers() != null) {
                info.getPropers().avatarFrame = url;
            }
        }
        if (view != null && viewAttached) {
            // Posted to the handler so setSeats runs on the main thread; the view is checked again
            // there, as it may detach before the post runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.setSeats(micUsers);
                    }
                }
            });
        }
    }

    /**
     * A chat bubble put on in the store: the current user's seat and viewer entries carry it, so the next own messages show it.
     */
    public void updateBubbleBox(String url) {
        int uid = HSingApplication.getInstance().getUid();
        for (KRoomUserInfo info : micUsers) {
            if (info != null && info.getUid() == uid && info.getPropers() != null) {
                info.getPropers().setChatBubble(url);
            }
        }
        for (KRoomUserInfo info : viewers) {
            if (info != null && info.getUid() == uid && info.getPropers() != null) {
                info.getPropers().setChatBubble(url);
            }
        }
    }

    /**
     * Only in mode 1: the view is told whether the current user holds any seat, and it stops at
     * the first match.
     */
    public void updateSelfMicState() {
        if (gameType == 1) {
            for (int i = 0; i < micUsers.length; i++) {
                if (micUsers[i] != null) {
                    if (micUsers[i].getUid() == HSingApplication.getInstance().getUid()) {
                        if (view != null) {
                            view.onSpeakerChanged(true);
                        }
                        return;
                    }
                }
            }
            if (view != null) {
                view.onSpeakerChanged(false);
            }
        }
    }

    /**
     * Hides the empty view on the UI thread, then joins again with the password from the last
     * join.
     */
    public void rejoinRoom() {
        if (view != null && view.getActivity2() != null) {
            view.getActivity2().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KRoomCore.this.view.hideEmptyView();
                }
            });
        }
        joinRoom(password);
    }

    /**
     * Chooses the error screen by arg2: 500 shows the room-full tip, 510 shows the kick text from
     * obj, 501 and 513 have their own screens, and 502 stops any recording and offers exit. Any
     * other value, such as the 0 from onRoomEntered, stops recording and shows the reason from obj
     * with an exit choice.
     */
    private void handleJoinError(Message msg) {
        String errMsg = (String) msg.obj;
        switch (msg.arg2) {
            case 500:
                if (view != null) {
                    //显示包房人满提示
                    view.onStringFlagResult(HSingApplication.getStringRes(R.string.join_room_full_tip), true);
                }
                break;

            case 510:
                if (view != null) {
                    //显示被踢出提示
                    view.onStringFlagResult(errMsg, true);
                }
                break;

            case 501:
                if (view != null) {
                    view.onStringFlagResult(HSingApplication.getStringRes(R.string.join_room_is_not_owner), true);
                }
                break;

            case 513:
                if (view != null) {
                    view.onFlagChanged(true);
                }
                break;

            case 502:
                //链接服务器错误
                //停止录音
                if (QRecorderManager.getInstance().isRecording()) {
                    QRecorderManager.getInstance().stop();
                }
                if (view != null) {
                    //显示包房服务器错误
                    view.onTextResult(HSingApplication.getStringRes(R.string.join_room_service_net_error),
                            HSingApplication.getStringRes(R.string.kroom_exit));
                }
                break;

            default:
                if (QRecorderManager.getInstance().isRecording()) {
                    QRecorderManager.getInstance().stop();
                }
                if (view != null) {
                    //显示错误原因,退出包房
                    view.onTextResult(errMsg, HSingApplication.getStringRes(R.string.kroom_exit));
                }
                break;
        }
    }

    /**
     * 当房间加入成功的时候 执行的消息
     *
     * @param msg
     */
    private void handleJoinSuccess(Message msg) {
        // Shows the mood button for the current user, and creates the players in mode 1.
        KRoomUserInfo info = getCurrentUser();
        if (info != null) {
            view.setMoodButtonVisible(info);
        }
        if (gameType == 1) {
            initPlayers();
        }
    }

    /**
     * Creates each player only when it is missing, so repeated calls keep the running ones. The
     * song player's listener reports result 2 when playback starts and 3 with the error text when
     * it fails.
     */
    private void initPlayers() {
        if (qPlayer == null) {
            qPlayer = new QPlayerManager();
            qPlayer.start(this);
        }

        if (player == null) {
            player = new PlayerManager();
            player.setOnPlayerListener(new PlayerManager.OnPlayerListener() {
                @Override
                public void onPlayStart(int musicId, String url) {
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("rid", room.getRid());
                        jObj.put("uid", HSingApplication.getInstance().getUid());
                        jObj.put("musicId", musicId);
                        jObj.put("url", url);
                        jObj.put("result", 2);
                        jObj.put("errmsg", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportUtil.sendLog("room_play_result", jObj.toString());
                }

                @Override
                public void onError2(String errMsg, int musicId, String url) {
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("rid", room.getRid());
                        jObj.put("uid", HSingApplication.getInstance().getUid());
                        jObj.put("musicId", musicId);
                        jObj.put("url", url);
                        jObj.put("result", 3);
                        jObj.put("errmsg", errMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportUtil.sendLog("room_play_result", jObj.toString());
                }

                @Override
                public void onProgress(long currentMs, long totalMs) {
                }

                @Override
                public void onFileReady(String filePath) {
                }

                @Override
                public void onCompletion2() {
                }
            });
        }
    }

    /**
     * A null item or a false tip adds nothing; on the main thread with a view this only redraws.
     */
    public void addMessage(MsgItem msg, boolean tip) {
        // The list is the one the chat view shows: while the view is there, it changes on the main
        // thread only (a ListView that lays out a changed list before its notify throws), so an
        // item that arrives off the main thread is added there, with its redraw.
        if (!Utils.isMainThread() && view != null && view.getActivity2() != null) {
            view.getActivity2().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KRoomCore.this.addMessage(msg, tip);
                }
            });
            return;
        }
        // Off the main thread with no view or activity, the item is added here but nothing is
        // redrawn.
        if (tip && msg != null) {
            messages.add(msg);
        }
        if (Utils.isMainThread() && view != null) {
            view.showMessages(messages, tip);
        }
    }
    // ---------------------handleMessage end-------------------

    /**
     * 房间信息加载回调
     */
    @Override
    public void onRoomInfoLoaded(boolean user, KRoom room, int page) {
        // Acts only on page 0 while a view is attached. A user load for the same room adopts the
        // loaded room and mode and goes on to the password check; anything else sends the view
        // back and leaves.
        ensureRoom();
        if (page == 0) {
            if (viewAttached) {
                view.showLoading();
                if (user && this.room != null && this.room.getRid() == room.getRid()) {
                    this.room = room;
                    gameType = room.getGame_type();
                    checkPasswordAndJoin();
                } else {
                    view.onResumeEvent();
                    leaveRoom();
                }
            }
        }
    }

    /**
     * 加入房间
     *
     * @param pwd 房间密码
     */
    public void joinRoom(String pwd) {
        // Keeps the password for rejoinRoom and sends the session, user and room fields to the
        // native join. A missing user profile sends an empty nick and avatar and sex "0". The
        // result comes back in onRoomEvent or onRoomTextResult.
        password = pwd;
        myUserInfo = getNewUserInfo();
        KRoomJNI.joinRoom(HSingApplication.getInstance().getSessionKey(),
                HSingApplication.getInstance().getMode(),
                HSingApplication.getInstance().getChannelName(),
                HSingApplication.getInstance().getSourceType(),
                HSingApplication.getInstance().getUid(),
                HSingApplication.getInstance().getToken(),
                myUserInfo != null ? myUserInfo.nick : "",
                myUserInfo != null ? myUserInfo.getAvatar_medium() : "",
                room.getRid(),
                password, myUserInfo != null ? myUserInfo.getSex() + "" : "0", "2");
    }

    protected NewUserInfo getNewUserInfo() {
        return NewUserInfoUtil.getInstance().getCurrentUserInfo();
    }

    /**
     * 刷新视图
     */
    public void refreshView() {
        // On the main thread this pushes the whole state to the view; off it, the same call is
        // posted to the activity's UI thread.
        if (view != null) {
            if (Utils.isMainThread()) {
                view.onIntEvent(gameType);
                if (!notJoined) {
                    if (getCurrentUser() != null) {
                        view.setMoodButtonVisible(getCurrentUser());
                    }
                }
                view.setSeats(micUsers);
                view.showRoom(room);
                view.showMessages(messages, true);
                int size = 0;
                // The count shown with the queue is the queued users plus, in mode 2, the occupied
                // seats; for example 3 queued and 2 seated gives 5. Mode 1 also loads the song
                // list and requests room types when none are held.
                if (gameType == 2) {
                    for (int i = 0; i < micUsers.length; i++) {
                        if (micUsers[i] != null) {
                            size += 1;
                        }
                    }
                } else if (gameType == 1) {
                    view.onMusicListLoaded(musicList);
                    if (SquareManger.getInstance().getRoomTypes().size() < 1) {
                        SquareManger.getInstance().requestRoomTypes();
                    }
                }
                view.showTopThree(onlineUsers);

                view.onUsersUpdated(queueUsers, queueUsers.size() + size);
            } else {
                view.getActivity2().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }
        }
    }

    /**
     * Only with a view. A password room whose role is 10 asks for the password and stops; any
     * other room joins with no password.
     */
    private void checkPasswordAndJoin() {
        if (view != null) {
            refreshView();
            view.hideEmptyView();
            if (room.getNeedPasswd().equals("1")) {//房间有密码
                if (room.getRole() == 10) {
                    view.onFlagChanged(false);
                    return;
                }
            }
            joinRoom((String) null);
        }
    }


    /**
     * 房间等级和排名更新回调
     */
    @Override
    public void onRoomUpdateResult(int whatevents, int res, JSONObject jsObject) {
        // Missing fields default to 0. The level info is created when absent, so the level can
        // always be written, and message 1266 redraws the room.
        int level = 0, monthRank = 0, weekRank = 0, dayRank = 0;
        if (jsObject != null) {
            level = jsObject.optInt("level", 0);
            monthRank = jsObject.optInt("monthRank", 0);
            weekRank = jsObject.optInt("weekRank", 0);
            dayRank = jsObject.optInt("dayRank", 0);
        }
        room.setDayRank(dayRank);
        room.setWeekRank(weekRank);
        room.setMonthRank(monthRank);
        if (room.getLevelInfo() == null) {
            room.setLevelInfo(new KRoom.LevelInfoBean());
            room.getLevelInfo().setLevel(level);
        } else {
            room.getLevelInfo().setLevel(level);
        }

        if (viewAttached) {
            Message.obtain(handler, 1266).sendToTarget();
        }
    }

    /**
     * Top users from onUserListExtra, created on first use and cleared on leave.
     */
    private ArrayList<KRoomUserInfo> onlineUsers;

    @Override
    public void onUserListExtra(List<KRoomUserInfo> vouchers, JSONObject jsObject) {
        // Replaced in place with a copy of the pushed list; message 1267 shows it while a view is
        // attached.
        if (onlineUsers == null) {
            onlineUsers = new ArrayList<>();
        }
        onlineUsers.clear();
        if (vouchers != null) {
            onlineUsers.addAll(new ArrayList<KRoomUserInfo>(vouchers));
        }
        if (viewAttached) {
            Message.obtain(handler, 1267, vouchers).sendToTarget();
        }
    }

    // ---------------------EventSubscriber start-------------------

    @Override
    public void onEvent(EventBus.Event event) {
        // -502 and -503 set the room's collect flag to "1" or "0" only when handled, with a toast;
        // -601 shows the treasure boxes again when they are loaded.
        switch (event.eventId) {
            case -502:
                if (event.handled) {
                    room.setCollect("1");
                    if (viewAttached) {
                        view.showToast(HSingApplication.getStringRes(R.string.collect_success));
                        view.setCollectState(true);
                    }
                }
                break;
            case -503:
                if (event.handled) {
                    room.setCollect("0");
                    if (view != null) {
                        view.showToast(HSingApplication.getStringRes(R.string.cancel_collect_success));
                        view.setCollectState(false);
                    }
                }
                break;
            case -601:
                if (boxItems != null) {
                    view.showTreasures(boxItems);
                }
                break;
            default:
                break;
        }
    }
    // ---------------------EventSubscriber end-------------------

    public void setFavorite(boolean flag) {
        // The flag is the current state: true uncollects the room and false collects it.
        if (flag) {
            KRoomManager.getInstance().uncollectRoom(room.getRid());
        } else {
            KRoomManager.getInstance().collectRoom(room.getRid());
        }
    }

    public void onExitRequested() {
        // In a sing room that is joined and singing, with a view, the view asks to confirm with
        // the game id. Otherwise the view handles the exit, or without a view the room is left at
        // once.
        if (gameType == 1 && playState == 2 && view != null && !notJoined) {
            view.onBoolStringResult(true, gameId);
        } else {
            if (view != null) {
                view.onResumeEvent();
            } else {
                leaveRoom();
            }
        }
    }

    /**
     * Empty text is ignored. The text is sent through the native layer, then echoed into the chat;
     * the sender is the current user's room entry, or their queue entry, or null when neither
     * exists.
     */
    public void sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        KRoomJNI.sendText(0, text);
        //消息输出
        KRoomUserInfo info = getCurrentUser();
        if (info == null) {//查询在不在排麦队列中
            if (queueUsers != null) {
                for (int i = 0; i < queueUsers.size(); i++) {
                    if (queueUsers.get(i).getUid() == HSingApplication.getInstance().getUid()) {
                        info = queueUsers.get(i);
                    }
                }
            }
        }
        addMessage(new MsgItem(info, null, text, 0), true);
    }

    /**
     * Seat index of the user, or -1 when they are not seated.
     */
    public int indexOfMicUser(int uid) {
        for (int i = 0; i < micUsers.length; i++) {
            if (micUsers[i] != null && uid == micUsers[i].getUid()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unlike and like target the current singer and the playing song id; with no singer, nothing
     * is sent.
     */
    public void unlikeSong() {
        if (currentSinger != null) {
            KRoomJNI.unLike(currentSinger.getUid(), playingMusicId);
        }
    }

    public void likeSong() {
        if (currentSinger != null) {
            KRoomJNI.like(currentSinger.getUid(), playingMusicId);
        }
    }

}
