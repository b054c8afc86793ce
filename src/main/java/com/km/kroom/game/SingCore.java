/*
 * Tracks the state of a snatch-and-sing round from room event callbacks and passes it to the
 * attached sing view through a main-looper handler. The constructor registers the instance with
 * PKRoomEventDispatch. Each callback updates the shared fields (state, musicId, mSinger, the queue
 * and two song caches), then posts a message code that SingHandler turns into ISingView calls on
 * the main thread. Queue updates fill songs from the netSongs cache and carry flags over from
 * lastSongs. Unknown ids are sent to fetchMusicInfo in batches of up to 20, with up to 5 attempts
 * per batch. When the local user wins a snatch, recording starts and the net player is muted;
 * destroy() unregisters, stops both players, clears the caches and posts a delayed view teardown.
 */
package com.km.kroom.game;

import JNI.pack.KRoomJNI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.Package.XRecorder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.km.kroom.KRoomCore;
import com.km.kroom.game.internal.IGameTypeView;
import com.km.kroom.game.internal.ISingView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.event.PKRoomSingEvent;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.QPlayerManager;
import com.quavovo.hsing.utils.QRecorderManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SingCore implements IGame, QPlayerManager.NetPlayerCallback, PKRoomSingEvent {
    /**
     * Created in the constructor with its own play thread; mute is switched when the local user
     * starts or stops singing, and destroy() stops the thread by clearing running and joining.
     */
    public QPlayerManager netPlayer;
    public PlayerManager mp3Player;
    /**
     * Round state; onPlayMusic and onSnatch set 2 for a song in progress, onGameStateChanged sets
     * any other value, and 2 or -1 makes isGameBusy() true.
     */
    public int state = 1;
    /**
     * Queue in server order; a song's index here is its queue position as reported by
     * findMusicPair.
     */
    public ArrayList<KMusic> mMusicList = new ArrayList<>();

    /**
     * Written only on the main thread, by message 100 and cleared by 101/112; while it is null the
     * handler drops every other message.
     */
    public ISingView mISingView;

    /**
     * Bound to the main looper, so every view call runs on the UI thread whichever thread
     * delivered the room event.
     */
    public Handler handler = new SingHandler(Looper.getMainLooper());

    /**
     * Current snatcher; set by onSnatch and cleared by song, state, exit and quit events; its
     * presence decides whether the view shows the singer panel or the queue position.
     */
    public KRoomUserInfo mSinger;

    /**
     * Song details from batch fetches, keyed by id, so later queue updates can fill a song without
     * another request.
     */
    public SparseArray<KMusic> netSongs = new SparseArray<>();
    /**
     * Song objects from the latest queue, keyed by id; they carry sing/singing/loaded flags across
     * updates and receive fetched details. Only onGameData and destroy() clear it.
     */
    public SparseArray<KMusic> lastSongs = new SparseArray<>();
    /**
     * Pending batch requests keyed by the comma-joined id string; the value is the number of
     * attempts already made.
     */
    public Map<String, Integer> tasks = new HashMap<>();

    /**
     * Like results for the current singer by uid: -1 for result 0, -2 for result 1; cleared on
     * each new song, snatch, exit and quit.
     */
    public SparseIntArray mLikeStates = new SparseIntArray();
    /**
     * Sum of packet sizes since the last snatch, reported by reportSnatchListen.
     */
    public long rcvPkt = 0;
    /**
     * Id of the song last announced by onPlayMusic; reset to 0 on every state change.
     */
    public int musicId;

    /**
     * elapsedRealtime at the last snatch, used as the start of the reported duration.
     */
    public long singStartTime = 0;

    /**
     * Sends a snatchlisten log; duration is whole seconds by integer division, e.g. 65400 ms gives
     * 65, and rid is left out if the room lookup throws.
     */
    public void reportSnatchListen(int singerId, long musicId) {
        Map<String, Object> param = new ArrayMap<>();
        param.put("uid", HSingApplication.getInstance().getUid());
        param.put("singerId", singerId);
        param.put("musicId", musicId);
        param.put("rcvPkt", rcvPkt);
        param.put("duration", (SystemClock.elapsedRealtime() - singStartTime) / 1000);
        try {
            param.put("rid", KRoomCore.getInstance().getRoom().getRid());
        } catch (Exception e) {
            // ignore
        }
        ReportUtil.sendLog("snatchlisten", JsonParser.toJson(param));
    }

    /**
     * The contains check keeps a second registration of the same instance from being added to the
     * listener list.
     */
    public SingCore() {
        PKRoomEventDispatch dispatch = PKRoomEventDispatch.getInstance();
        if (!dispatch.singListeners.contains(this)) {
            dispatch.singListeners.add(this);
        }
        // running is set before the thread starts; destroy() clears it and waits for the thread to
        // end.
        if (netPlayer == null) {
            netPlayer = new QPlayerManager();
            netPlayer.callback = this;
            netPlayer.playThread = new Thread(netPlayer.playRunnable);
            netPlayer.running = true;
            netPlayer.playThread.start();
        }
        if (mp3Player == null) {
            mp3Player = new PlayerManager();
            // Neither loops nor autoplays; playback only starts from the explicit play() in
            // onPlayMusic, while preload() is used when songs load.
            mp3Player.loop = false;
            mp3Player.autoPlay = false;
            mp3Player.listener = new PlayerManager.OnPlayerListener() {
                @Override
                public void onProgress(long j, long j2) {
                    // ignore
                }

                @Override
                public void onComplete() {
                    // ignore
                }

                // Reports a failed play as result 3 with the error message.
                @Override
                public void onError(String msg, int musicId, String url) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("rid", KRoomCore.getInstance().getRoom().getRid());
                        jo.put("uid", HSingApplication.getInstance().getUid());
                        jo.put("musicId", musicId);
                        jo.put("url", url);
                        jo.put("result", 3);
                        jo.put("errmsg", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportUtil.sendLog("room_play_result", jo.toString());
                }

                @Override
                public void onPlayFromUrl(int musicId, String url) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("rid", KRoomCore.getInstance().getRoom().getRid());
                        jo.put("uid", HSingApplication.getInstance().getUid());
                        jo.put("musicId", musicId);
                        jo.put("url", url);
                        jo.put("result", 2);
                        jo.put("errmsg", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportUtil.sendLog("room_play_result", jo.toString());
                }

                @Override
                public void onPrepared(String url) {
                    // ignore
                }
            };
        }
        // 延迟一秒后按当前游戏状态刷新房间
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The check runs after the sleep, so it sees any state set by callbacks in the
                // meantime; an interrupt only logs and refreshes early.
                if (state != 2) {
                    KRoomCore.getInstance().refreshIdleState();
                } else {
                    KRoomCore.getInstance().refreshSingState();
                }
            }
        });
    }


    @Override
    public int getSingerUid() {
        // Returns 0 whatever mSinger holds.
        return 0;
    }

    @Override
    public void setView(IGameTypeView gameView) {
        // The cast throws on the caller's thread for a view that is not an ISingView; storing the
        // view is left to the handler so mISingView is only touched on the main thread.
        Message.obtain(handler, 100, (ISingView) gameView).sendToTarget();
    }

    @Override
    public void onGameData(int time, int maxtime, JSONObject gameData) {
        // A missing gameId is logged and the previous value kept; clearing lastSongs means the
        // next queue update cannot carry old flags over.
        try {
            gameId = gameData.getString("gameId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastSongs.clear();
        Message.obtain(handler, 111).sendToTarget();
    }

    @Override
    public void onGameStateChanged(int gameState, JSONObject gameData) {
        // Any state change ends the current song: singer cleared, both players and the recorder
        // stopped, musicId reset to 0.
        mSinger = null;
        if (gameState == 2) {
            try {
                gameId = gameData.getString("gameId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            KRoomCore.getInstance().refreshSingState();
        }
        if (mp3Player != null) {
            mp3Player.stop();
        }
        QRecorderManager.getInstance().stop();
        state = gameState;
        this.musicId = 0;

        // A song event may set state to 2 within the second, in which case the delayed task
        // refreshes the sing state instead of the idle state.
        if (state != 2) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (state != 2) {
                        KRoomCore.getInstance().refreshIdleState();
                    } else {
                        KRoomCore.getInstance().refreshSingState();
                    }
                }
            });
        }

        // Message 106 makes the view show the new state.
        Message.obtain(handler, 106).sendToTarget();

    }

    @Override
    public void onPlayMusic(int music, JSONObject singerInfo) {
        mSinger = null;
        mLikeStates.clear();
        KMusic mMusic = null;
        synchronized (mMusicList) {
            for (int i = 0; i < mMusicList.size(); i++) {
                KMusic song = mMusicList.get(i);
                if (music == song.getId()) {
                    mMusic = song;
                    song.setSinging(true);
                    for (int j = 0; j < i; j++) {
                        mMusicList.get(j).setSing(true);
                    }
                } else {
                    song.setSinging(false);
                }
            }
        }

        // Stored even when the song is not in the queue; that case returns before state or
        // playback change.
        this.musicId = music;

        if (mMusic == null) {
            return;
        }
        state = 2;

        JSONObject jo = new JSONObject();
        try {
            jo.put("rid", KRoomCore.getInstance().getRoom().getRid());
            jo.put("uid", HSingApplication.getInstance().getUid());
            jo.put("musicId", mMusic.getId());
            jo.put("url", mMusic.getUrl());
            // Result 0 means the file is already downloaded, 1 means it is not.
            boolean downloaded = PlayerManager.isDownloaded(mMusic.getId(), mMusic.getUrl());
            if (!downloaded) {
                jo.put("result", 1);
            } else {
                jo.put("result", 0);
            }
            jo.put("errmsg", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportUtil.sendLog("room_play_result", jo.toString());
        Pair<KMusic, Integer> pair = findMusicPair(musicId);
        if (pair == null) {
            return;
        }
        // Local playback starts only for the head of the queue or when no view is bound; e.g. a
        // song at index 2 with a view bound is not played here, and message 104 only updates the
        // queue display.
        boolean needStartPlayer = pair.second == 0 || mISingView == null;
        if (needStartPlayer && mp3Player != null) {
            mp3Player.play(mMusic.getId(), mMusic.getUrl());
        }
        LogUtil.debug("onPlayMusic", "播放领唱SDK回调");
        Message.obtain(handler, 104).sendToTarget();
        KRoomCore.getInstance().refreshSingState();
    }

    @Override
    public void onMusicListUpdate(List<KMusic> list, JSONObject gameData) {
        //领唱队列更新
        if (list == null) {
            list = new ArrayList<KMusic>();
        }
        try {
            // Dropping the old entries makes fetchMusicInfo ignore further retries of earlier
            // batches, since it returns when the key is missing.
            tasks.clear();
            StringBuffer ids = new StringBuffer();
            int fetchSize = 0;
            // Cached songs are filled from netSongs; unknown ids are batched, e.g. 45 unknown ids
            // give requests of 20 and 20 inside the loop and 5 after it.
            for (int i = 0; i < list.size(); i++) {
                KMusic music = list.get(i);
                KMusic kMusic = netSongs.get(music.getId());
                if (kMusic == null) {
                    fetchSize++;
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(music.getId());
                    if (fetchSize >= 20) {
                        String batchIds = ids.toString();
                        tasks.put(batchIds, 0);
                        // Resets the buffer so the next id starts a new batch.
                        ids.setLength(0);
                        fetchSize = 0;
                        fetchMusicInfo(batchIds);
                    }
                } else {
                    music.copyMusic(kMusic);
                }
                // change 不为 1 时，一些状态需要从老缓存拷贝
                if (gameData != null && !gameData.optString("change").equals("1")) {
                    // optString returns an empty string for a missing key, so flags are carried
                    // over unless change is exactly "1".
                    KMusic oldMusic = lastSongs.get(music.getId());
                    if (oldMusic != null) {
                        music.setSing(oldMusic.isSing());
                        music.setSinging(oldMusic.isSinging());
                        music.setLoaded(oldMusic.isLoaded());
                    }
                }
                // Ids missing from the new list stay in lastSongs; only onGameData and destroy()
                // clear it.
                lastSongs.put(music.getId(), music);
            }
            // Sends the last, partly filled batch.
            if (ids.length() > 0) {
                String batchIds = ids.toString();
                tasks.put(batchIds, 0);
                fetchMusicInfo(batchIds);
            }
        } catch (Exception e) {
            // An exception stops the loop early, but the list received is still published below.
            e.printStackTrace();
        }
        // The same mMusicList object is refilled and sent with message 102, so the view receives
        // the live list, not a copy.
        mMusicList.clear();
        mMusicList.addAll(list);
        Message.obtain(handler, 102, mMusicList).sendToTarget();
    }

    @Override
    public void onMusicLoaded(int musicId, JSONObject jo) {
        KMusic kMusic = lastSongs.get(musicId);
        if (kMusic != null) {
            kMusic.setLoaded(true);
            if (mp3Player != null) {
                mp3Player.preload(kMusic.getId(), kMusic.getUrl());
            }
            if (TextUtils.isEmpty(kMusic.getUrl())) {
                String batchId = String.valueOf(musicId);
                tasks.put(batchId, 0);
                fetchMusicInfo(batchId);
            }
        }
        // Message 103 republishes the queue even if the id is unknown.
        Message.obtain(handler, 103, mMusicList).sendToTarget();
    }

    @Override
    public void onLikeResult(KRoomUserInfo kRoomUserInfo, int state) {
        if (state == 0) {
            mLikeStates.put(kRoomUserInfo.getUid(), -1);
        } else if (state == 1) {
            mLikeStates.put(kRoomUserInfo.getUid(), -2);
        }

        KRoomUserInfo[] kRoomUserInfoArr = KRoomCore.getInstance().mRoomUserInfos;
        for (int i = 0; i < kRoomUserInfoArr.length; i++) {
            KRoomUserInfo u = kRoomUserInfoArr[i];
            if (u != null && kRoomUserInfo.getUid() == u.getUid()) {
                if (state == 0) {
                    u.setLikeState(1);
                } else if (state == 1) {
                    u.setLikeState(2);
                }
            }
        }
        // arg2 carries the result; the handler passes it on only while there is a singer.
        Message.obtain(handler, 110, 0, state, kRoomUserInfo).sendToTarget();
    }

    @Override
    public void onNoSnatch(int musicId, JSONObject gameData) {
        // Stops local playback; the handler shows the no-snatch view only when arg1 is 1.
        LogUtil.debug("onPlayMusic", "没人抢唱SDK回调");
        if (mp3Player != null) {
            mp3Player.stop();
        }
        Message msg = Message.obtain(handler, 107);
        msg.arg1 = musicId;
        msg.sendToTarget();
    }

    @Override
    public void onPacketReceived(int size) {
        // Counts the size of every packet since the last reset in onSnatch.
        rcvPkt += (long) size;
    }

    @Override
    public void onQuitRoom() {
        // Message 112 tears the view down the same way as 101.
        Message.obtain(handler, 112).sendToTarget();
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo) {

    }

    @Override
    public boolean isGameBusy() {
        // A song in progress (2) or state -1 counts as busy.
        return state == 2 || state == -1;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRoomInfo(KRoom kRoom) {
    }

    @Override
    public int getGameType() {
        // Returns -1 for this game type.
        return -1;
    }

    @Override
    public void destroy() {
        try {
            if (mSinger != null && mSinger.getUid() == HSingApplication.getInstance().getUid()) {
                KRoomJNI.singerCancel();
            }
            PKRoomEventDispatch.getInstance().singListeners.remove(this);
            if (netPlayer != null) {
                netPlayer.running = false;
                try {
                    // Waits at most 2 s for the play thread, then drops the player either way.
                    netPlayer.playThread.join(2000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                netPlayer = null;
            }
            if (mp3Player != null) {
                mp3Player.stop();
                mp3Player.listener = null;
                mp3Player = null;
            }
            KRoomJNI.clear(0);
            mMusicList.clear();
            tasks.clear();
            netSongs.clear();
            lastSongs.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Delayed by 100 ms; the handler removes all pending messages once the view is destroyed.
        Message msg = Message.obtain(handler, 101);
        handler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void onMusicDeleted(int musicId) {
        // Message 99 removes the song from the view's list.
        Message msg = Message.obtain(handler, 99);
        msg.arg1 = musicId;
        msg.sendToTarget();
    }

    @Override
    public void onListUpdate(int type, List<String> list, JSONObject gameData) {
    }

    @Override
    public void onGuessSong(int caiGe) {
    }

    @Override
    public void onLikeEnabled(boolean canLove) {
        // Turning likes off while the local user is singing cancels the sing.
        if (!canLove && mSinger != null && mSinger.getUid() == HSingApplication.getInstance().getUid()) {
            KRoomJNI.singerCancel();
        }
        KRoomUserInfo[] userInfos = KRoomCore.getInstance().mRoomUserInfos;
        try {
            // Reapplies stored like results (default 0) to room users and marks only the singer as
            // singing; with no singer nothing changes.
            if (mSinger != null) {
                for (int i = 0; i < userInfos.length; i++) {
                    KRoomUserInfo u = userInfos[i];
                    if (u != null) {
                        if (mSinger == null) {
                            break;
                        }
                        u.setLikeState(mLikeStates.get(u.getUid(), 0));
                        if (mSinger.getUid() == u.getUid()) {
                            u.setSing(true);
                        } else {
                            u.setSing(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Message 98 passes the like-enabled flag to the view.
        Message.obtain(handler, 98, Boolean.valueOf(canLove)).sendToTarget();
    }

    /**
     * Message 100 stores the view before the null check, so binding is never dropped; any other
     * message that arrives while no view is bound is discarded, and exceptions from view calls are
     * logged.
     */
    public class SingHandler extends Handler {
        public SingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (100 == msg.what) {
                    mISingView = (ISingView) msg.obj;
                }
                if (mISingView == null) {
                    return;
                }
                switch (msg.what) {
                    case 98: {
                        mISingView.setLikeEnabled((Boolean) msg.obj);
                        break;
                    }
                    case 99: {
                        mISingView.removeMusic(msg.arg1);
                        break;
                    }
                    // Replays the current state to a newly bound view: queue, like flag, then the
                    // singer panel, the idle state when no song is set, or the queue position
                    // during a song.
                    case 100: {
                        mISingView.onBind();
                        mISingView.setMusicList(mMusicList);
                        mISingView.setLikeEnabled(KRoomCore.getInstance().isLikeEnabled(0));
                        if (mSinger != null) {
                            Pair<KMusic, Integer> pair = findMusicPair(musicId);
                            mISingView.showSinger(mSinger, pair != null ? pair.first : null, Utils.parseIntSafe(mSinger.getPropers().getTime()));
                        } else if (musicId == 0) {
                            mISingView.showState(state);
                        } else if (state == 2) {
                            refreshQueuePosition();
                        }
                        break;
                    }
                    // Clearing the queue drops pending updates, so none reach a view bound later.
                    case 101:
                    case 112: {
                        mISingView.onDestroy();
                        mISingView = null;
                        removeCallbacksAndMessages(null);
                        break;
                    }
                    case 102:
                    case 103: {
                        mISingView.setMusicList((List<KMusic>) msg.obj);
                        break;
                    }
                    case 104: {
                        refreshQueuePosition();
                        break;
                    }
                    case 105: {
                        mISingView.onSingerQuit(msg.arg1);
                        break;
                    }
                    case 106: {
                        mISingView.showState(state);
                        break;
                    }
                    case 107: {
                        // Only an arg1 of 1 shows the no-snatch view; other values are ignored.
                        if (msg.arg1 == 1) {
                            mISingView.showNoSnatch();
                        }
                        break;
                    }
                    case 108: {
                        if (mSinger != null) {
                            Pair<KMusic, Integer> pair = findMusicPair(musicId);
                            mISingView.showSinger(mSinger, pair != null ? pair.first : null, Utils.parseIntSafe(mSinger.getPropers().getTime()));
                        }
                        break;
                    }
                    case 109: {
                        mISingView.showSingEnd();
                        break;
                    }
                    case 110: {
                        if (mSinger != null) {
                            mISingView.onLikeChanged(msg.arg2, (KRoomUserInfo) msg.obj, mSinger);
                        }
                        break;
                    }
                    case 111: {
                        // false here, whereas SingViewRefresher passes true.
                        mISingView.refreshGame(false, gameId);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run on the main thread with a view bound, as in message cases 100 and 104. The position
     * is 1-based: index 2 in a queue of 5 shows "3/5", and the first flag is true only at index 0.
     */
    public void refreshQueuePosition() {
        Pair<KMusic, Integer> pair = findMusicPair(musicId);
        if (pair == null) {
            return;
        }
        // Drops queued 104 messages, since the display has just been brought up to date.
        handler.removeMessages(104);
        mISingView.showLeadMusic(pair.second == 0, pair.first, (pair.second + 1) + "/" + mMusicList.size());
    }

    /**
     * Linear scan returning the first match and its index, or null when the id is not queued
     * (including id 0 after a state change).
     */
    public Pair<KMusic, Integer> findMusicPair(int currMusicId) {
        for (int i = 0; i < mMusicList.size(); i++) {
            KMusic kMusic = mMusicList.get(i);
            if (kMusic.getId() == currMusicId) {
                return new Pair<>(kMusic, i);
            }
        }
        return null;
    }

    @Override
    public void onSnatch(KRoomUserInfo singer, JSONObject gameData) {
        mSinger = singer;
        if (mSinger == null) {
            return;
        }
        if (netPlayer != null && singer != null && singer.getUid() == HSingApplication.getInstance().getUid()) {
            netPlayer.mute = true;
            // 自己抢唱成功，开始录音
            QRecorderManager recorderManager = QRecorderManager.getInstance();
            recorderManager.listener = null;
            DataBuffer buffer = recorderManager.buffer;
            // Discards leftover audio so the new recording starts from an empty buffer.
            buffer.skip(buffer.available());
            // If init returns 0 or less, the recorder is released and left null, so nothing is
            // recorded; otherwise the reading thread starts before the recorder.
            if ((recorderManager.recorder = new XRecorder(recorderManager)).init(recorderManager.buffer, recorderManager) <= 0) {
                recorderManager.recorder.release();
                recorderManager.recorder = null;
            } else {
                recorderManager.stopped = false;
                (recorderManager.thread = new Thread(recorderManager, "QRecorder")).start();
                recorderManager.recorder.start();
            }
        }
        // Resets the counters that reportSnatchListen reports when this singer leaves.
        rcvPkt = 0;
        singStartTime = SystemClock.elapsedRealtime();
        if (mp3Player != null) {
            mp3Player.stop();
            LogUtil.debug("onSnatch：", "" + mp3Player.getStatus());
        }
        // Resets every user's like state to 0 and marks only the singer as singing.
        KRoomUserInfo singer2 = mSinger;
        synchronized (this) {
            mLikeStates.clear();
            KRoomUserInfo[] userInfos = KRoomCore.getInstance().mRoomUserInfos;
            for (int i = 0; i < userInfos.length; i++) {
                KRoomUserInfo u = userInfos[i];
                if (u != null) {
                    u.setLikeState(0);
                    if (singer2 != null && singer2.getUid() == u.getUid()) {
                        u.setSing(true);
                    } else {
                        u.setSing(false);
                    }
                }
            }
        }
        state = 2;
        // The snatch sound is skipped on TV.
        if (!KRoomCore.getInstance().isTV && MediaUtil.soundPool != null) {
            MediaUtil.soundPool.play(MediaUtil.snatchSoundId, 0.8f, 0.8f, 0, 0, 1);
        }
        // Message 108 shows the singer panel.
        Message.obtain(handler, 108).sendToTarget();
        KRoomCore.getInstance().refreshSingState();
    }

    @Override
    public void onSingerExit(KRoomUserInfo exitUser, JSONObject gameData) {
        mSinger = null;
        mLikeStates.clear();
        QRecorderManager.getInstance().stop();

        if (netPlayer != null && exitUser != null && exitUser.getUid() == HSingApplication.getInstance().getUid()) {
            netPlayer.mute = KRoomCore.getInstance().isTV;
            if (!KRoomCore.getInstance().isTV && MediaUtil.soundPool != null) {
                MediaUtil.soundPool.play(MediaUtil.selfEndSoundId, 0.8f, 0.8f, 0, 0, 1);
            }
        } else {
            if (!KRoomCore.getInstance().isTV && MediaUtil.soundPool != null) {
                MediaUtil.soundPool.play(MediaUtil.otherEndSoundId, 0.8f, 0.8f, 0, 0, 1);
            }
            if (exitUser != null) {
                reportSnatchListen(exitUser.getUid(), musicId);
            }
        }
        // Message 109 shows the end of the sing.
        Message.obtain(handler, 109).sendToTarget();
    }

    @Override
    public void onSingerQuit(KRoomUserInfo quitUser, int roomAllUserSize, JSONObject gameData) {
        mSinger = null;
        mLikeStates.clear();
        QRecorderManager.getInstance().stop();

        if (netPlayer != null && quitUser != null && quitUser.getUid() == HSingApplication.getInstance().getUid()) {
            netPlayer.mute = KRoomCore.getInstance().isTV;
        } else {
            if (quitUser != null) {
                reportSnatchListen(quitUser.getUid(), musicId);
            }
        }
        Message msg = Message.obtain(handler, 105);
        msg.arg1 = roomAllUserSize;
        msg.sendToTarget();
    }

    /**
     * Requests only while the batch is in tasks with fewer than 5 attempts. The count goes 0 to 5,
     * so a batch is requested at most five times, and after the fifth failure its entry stays at
     * 5. The batch id is also the request tag passed back to the callbacks.
     */
    public void fetchMusicInfo(String batchId) {
        Integer j = tasks.get(batchId);
        if (j == null) {
            return;
        }
        if (j < 5) {
            tasks.put(batchId, j + 1);
            HashMap<String, Object> params = ApiUtils.newRequestParams("room.batchGetMusicInfo");
            params.put("ids", batchId);
            HttpsUtils.request(params, new OnHttpsListener<BaseRes>() {
                @Override
                public BaseRes onTransformRes(Response response, boolean refreshToken) {

                    // Parses the body as a generic map, then serializes the "music" field again to
                    // read it as a list of KMusic.
                    BaseRes baseRes = JsonParser.fromJson(new JsonReader(response.body().charStream()),
                            new TypeToken<BaseRes<HashMap<String, Object>>>() {
                            }.getType());
                    BaseRes result = new BaseRes();
                    result.response_status = baseRes.response_status;
                    if (baseRes.isSuccess() && baseRes.response_data != null) {
                        Map<String, Object> body = (Map<String, Object>) baseRes.response_data;
                        List<KMusic> kMusics = JsonParser.fromJson(JsonParser.toJson(body.get("music")),
                                new TypeToken<List<KMusic>>() {
                                }.getType());
                        if (kMusics == null) {
                            kMusics = new ArrayList<>();
                        }
                        result.response_data = kMusics;
                        for (KMusic kMusic : kMusics) {
                            // When lastSongs is empty (after onGameData or destroy()), the loop
                            // stops and nothing from this response is cached.
                            if (lastSongs.size() <= 0) {
                                break;
                            }
                            netSongs.put(kMusic.getId(), kMusic);
                            KMusic oldMusic = lastSongs.get(kMusic.getId());
                            if (oldMusic != null) {
                                oldMusic.copyMusic(kMusic);
                                // Songs already loaded or playing are preloaded again now that
                                // their URL is known.
                                if (oldMusic.isLoaded() || oldMusic.isSinging()) {
                                    if (mp3Player != null) {
                                        mp3Player.preload(oldMusic.getId(), oldMusic.getUrl());
                                    }
                                }
                            }
                            // Details for the song in progress refresh the singer panel, or the
                            // queue position when no one has snatched.
                            if (state == 2 && kMusic.getId() == musicId) {
                                if (mSinger != null) {
                                    Message.obtain(handler, 108).sendToTarget();
                                } else if (musicId != 0) {
                                    Message.obtain(handler, 104).sendToTarget();
                                }
                            }
                        }
                    }
                    response.close();
                    return result;
                }

                @Override
                public void onResult(int code, BaseRes res, int hsingCode, Object tag) {
                    // Clears the batch and republishes the queue so the view picks up the filled
                    // songs.
                    tasks.remove(tag);
                    Message.obtain(handler, 102, mMusicList).sendToTarget();
                }

                @Override
                public void onFailure(int code, String msg, int hsingCode, Object tag) {
                    // 失败重试，最多请求5次
                    if (tag instanceof String) {
                        // Each retry goes back through fetchMusicInfo, which counts the attempt
                        // and stops after five.
                        fetchMusicInfo((String) tag);
                    }
                }
            }, batchId);
        }

    }

    /**
     * Set from gameData by onGameData and by onGameStateChanged for state 2; read by message 111
     * and SingViewRefresher.
     */
    public String gameId;
}
