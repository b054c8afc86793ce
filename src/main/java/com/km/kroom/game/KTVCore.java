/*
 * Runs the KTV singing game for a room. Mic, song and room events from the room event dispatcher
 * update a shared mic list, a song-info cache and one SingState for the current singer. When the
 * local user is the singer, it decodes or plays the accompaniment and lyrics, mixing audio through
 * whichever RTC engine RadioImpl selects. Song names are fetched in batches with bounded retries.
 * Every view update is posted to a main-looper handler, and repeat requests of the same kind are
 * merged while one is still pending.
 */
package com.km.kroom.game;

import JNI.pack.AudioJNI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.km.kroom.KRoomCore;
import com.km.kroom.KtvSongListManager;
import com.km.kroom.entity.KTVSongInfo;
import com.km.kroom.entity.KtvMicInfo;
import com.km.kroom.game.internal.IGameTypeView;
import com.km.kroom.game.internal.IKTVView;
import com.km.live.R;
import com.sq.compat.UtilsCompat;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AccDecoder;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.QttImpl;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.event.PKKTVEvent;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.dorvalio.wrap.QttRtcEngine;
import org.json.JSONObject;

public class KTVCore implements IGame, PKKTVEvent {
    /**
     * Read and written only on the main looper inside CoreHandler. While it is null, the handler
     * drops every message except MSG_ATTACH.
     */
    public IKTVView view;
    /**
     * Bound to the main looper, so view callbacks run on the main thread whichever thread
     * delivered the event.
     */
    public Handler handler = new KTVCore.CoreHandler(Looper.getMainLooper());
    /**
     * Replaced wholesale by onKtvMicList. The view receives an unmodifiable wrapper of this same
     * list, not a copy, so later replacements show through it.
     */
    public ArrayList<KtvMicInfo> micList = new ArrayList<>();
    /**
     * Song cache keyed by song id. Id 0 is the no-accompaniment placeholder put in by the
     * constructor; batch responses add the rest.
     */
    public SparseArray<KTVSongInfo> songs = new SparseArray<>();
    /**
     * Key is one song id or a comma-joined batch of ids; value is the number of request attempts
     * made. A missing key makes requestSongInfo ignore those ids. Each new mic list clears the
     * map, which stops retries of older batches.
     */
    public Map<String, Integer> requestCounts = new HashMap<>();
    /**
     * One instance, mutated in place by mic-state events. The view only ever gets clones of it.
     */
    public SingState singState = new SingState();

    /**
     * Called when accompaniment decoding ends. It sets accEnabled only if the decoded song is
     * still the current one and the local user is the singer. It starts playback right away only
     * if singing has already begun; otherwise onKtvMicStateChanged plays it on the switch to
     * singing.
     */
    public AccDecoder accDecoder = new AccDecoder((path, songId) -> {
        // songId is a boxed Integer, so the null check must come first or the unboxing comparison
        // would throw.
        if (songId != null && songId == singState.songId) {
            if (HSingApplication.getInstance().getUid() == singState.uid) {
                singState.accEnabled = true;
                if (singState.mode == SingState.MODE_USER_SINGING) {
                    playAccompaniment(path);
                }
            }
        }
        return null;
    });

    public KTVCore() {
        PKRoomEventDispatch dispatch = PKRoomEventDispatch.getInstance();
        if (!dispatch.ktvListeners.contains(this)) {
            dispatch.ktvListeners.add(this);
        }
        // A shift of 0 leaves the static pitchShift unchanged and just reapplies the clamped pitch
        // to the current engine.
        adjustPitch(0);
        if (!KRoomCore.getInstance().micVolumeDisabled) {
            RadioImpl.getInstance().setMicVolume(micVolume);
        }
        // Placeholder entry for singing without accompaniment, so song id 0 resolves to a name and
        // a total of 300.
        KTVSongInfo song = new KTVSongInfo();
        song.id = 0;
        song.total = 300;
        song.name = HSingApplication.getStringRes(R.string.no_bgm_sing);
        songs.put(0, song);
    }

    @Override
    public int getGameType() {
        return 3;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void attachView(IGameTypeView view) {
        // The cast happens on the caller's thread, so a view of any other type throws here rather
        // than in the handler.
        Message.obtain(handler, MSG_ATTACH, (IKTVView) view).sendToTarget();
    }


    @Override
    public void setCountdown(int seconds) {
        // The seconds travel in arg1 and reach view.updateCountdown unchanged.
        Message message = Message.obtain(handler, MSG_COUNTDOWN);
        message.arg1 = seconds;
        message.sendToTarget();
    }

    @Override
    public void setPaused(boolean paused) {
        Message.obtain(handler, MSG_PAUSE, paused).sendToTarget();
    }

    @Override
    public void detachView() {
        Message.obtain(handler, MSG_DETACH).sendToTarget();
    }

    @Override
    public void refreshInfo() {

    }

    @Override
    public void destroy() {
        // Order matters. Pending messages are removed first, then MSG_DESTROY is posted with a 100
        // ms delay so the handler still detaches the view after the lists are cleared.
        accDecoder.destroy();
        PKRoomEventDispatch.getInstance().ktvListeners.remove(this);
        handler.removeCallbacksAndMessages(null);
        try {
            micList.clear();
            songs.clear();
            requestCounts.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message message = Message.obtain(handler, MSG_DESTROY);
        handler.sendMessageDelayed(message, 100);

        // Mixing and the effect are stopped only if the local user was the one singing when the
        // game ended.
        if (singState.uid == HSingApplication.getInstance().getUid() && singState.mode == SingState.MODE_USER_SINGING) {
            RadioImpl.getInstance().stopAudioMixing();
            RadioImpl.getInstance().setAudioEffect(-1);
        }
    }

    @Override
    public void onKtvMicStateChanged(int uid, int micIndex, int mode, int songId, JSONObject json) {
        // The previous singer is kept so the gift rank can be refreshed when the local user leaves
        // a mic as well as when they take one.
        int oldUid = this.singState.uid;
        // Cleanup for the local user as the previous singer. If the song or the singer changed,
        // decoding stops, accEnabled resets and the decoded lyric file is deleted.
        if (this.singState.uid == HSingApplication.getInstance().getUid()) {
            if (songId != singState.songId || uid != HSingApplication.getInstance().getUid()) {
                accDecoder.stopAccDec();
                singState.accEnabled = false;
                FileUtil.deleteFile(Constants.KTV_LYRIC_PATH);
            }
            if (this.singState.mode == SingState.MODE_USER_SINGING) {
                RadioImpl.getInstance().stopAudioMixing();
                RadioImpl.getInstance().setAudioEffect(-1);
                // Also sets the static recordingVolume back to 100, so the next playAccompaniment
                // starts from that level.
                setRecordingVolume(100);
            } else if (this.singState.mode == SingState.MODE_USER_PREPARING && mode == SingState.MODE_USER_IDLE) {
                // Leaving the preparing state for idle without singing is reported as click 667.
                ReportUtil.recordClick(667);
            }
        }

        this.singState.uid = uid;
        // Captured so the callback can check the singer's uid at the moment info arrives. Info for
        // someone who is no longer the singer is dropped.
        SingState singState = this.singState;
        singState.userInfo = NewUserInfoUtil.getInstance().getUserInfo(uid, new NewUserInfoUtil.OnGetUserInfoCallback() {
            @Override
            public void onGetUserInfo(boolean isSuccess, NewUserInfo info, Object extra) {
                if (isSuccess && info != null) {
                    int userId = info.getUid();
                    if (userId == singState.uid) {
                        singState.userInfo = info;
                    }
                }
            }
        }, uid);
        this.singState.micIndex = micIndex;
        this.singState.mode = mode;
        this.singState.songId = songId;
        // Positive ids with no cached info are registered with zero attempts unless already
        // tracked. Id 0, the placeholder, is never registered.
        if (this.singState.songId > 0 && getSong(this.singState.songId) == null
                && !requestCounts.containsKey(String.valueOf(this.singState.songId))) {
            requestCounts.put(String.valueOf(this.singState.songId), 0);
        }

        if (this.singState.uid == HSingApplication.getInstance().getUid()) {
            if (this.singState.mode == SingState.MODE_USER_SINGING) {
                // For a real song, the decoded file is played only if decoding has finished;
                // otherwise the decoder callback plays it later. Song ids of 0 or below play the
                // no-accompaniment file.
                if (songId > 0) {
                    if (singState.accEnabled) {
                        playAccompaniment(Constants.VideoWAVPath);
                    }
                } else {
                    playAccompaniment(Constants.KTV_NO_BGM_PATH);
                }
            } else if (this.singState.mode == SingState.MODE_USER_PREPARING) {
                // Cleared before a new decode starts, so a stale flag cannot trigger playback of
                // the previous song's file.
                this.singState.accEnabled = false;
                if (songId > 0) {
                    final File acc = KtvSongListManager.getInstance().findMp3File(songId);
                    boolean isArabic = UtilsCompat.isArabicArea();
                    if (acc != null && acc.exists()) {
                        accDecoder.playAcc(songId, acc.getPath(), isArabic);
                    }

                    // Only in the Arabic area is the lyric file decoded natively and written to
                    // the local lyric path.
                    if (isArabic) {
                        final File lrc = KtvSongListManager.getInstance().findLyricFile(songId);
                        if (lrc != null && lrc.exists()) {
                            RandomAccessFile out = null;
                            try {
                                // 解码歌词文件并写入本地
                                String lrcData = AudioJNI.decodeLyric(HSingApplication.getInstance(), lrc.getAbsolutePath());
                                if (!Utils.isEmpty(lrcData)) {
                                    out = new RandomAccessFile(Constants.KTV_LYRIC_PATH, "rw");
                                    out.write(lrcData.getBytes());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after the try block, so the file is closed even when decoding
                            // or writing throws.
                            FileUtil.closeable(out);
                        }
                    }
                }
            }
        }

        if (this.singState.mode == SingState.MODE_USER_SINGING) {
            // Start time is set back by the server's elapsed seconds plus 500 ms. Example: at
            // elapsedRealtime 100000 with realtimeSecond 30, startTime is 69500, so the view sees
            // about 30.5 s already sung.
            this.singState.startTime = SystemClock.elapsedRealtime() - 500 - (json != null ? json.optInt("realtimeSecond", 0) * 1000 : 0);
        }
        // Idle and init refreshes wait 100 ms, others go at once. Because of deduplication, a
        // refresh that is already pending keeps its delay and reads the latest clone when it runs.
        postDelayedMessage(MSG_REFRESH_SING, (this.singState.mode == SingState.MODE_USER_IDLE || this.singState.mode == SingState.MODE_USER_INIT ? 100 : 0));
        // 本人麦位变化时刷新礼物榜
        if (oldUid == HSingApplication.getInstance().getUid() || uid == HSingApplication.getInstance().getUid()) {
            final KRoomCore roomCore = KRoomCore.getInstance();
            roomCore.updateGiftRank(roomCore.getGiftRankParams(Integer.MAX_VALUE, HSingApplication.getInstance().getUid()));
        }

    }

    @Override
    public void onKtvMicUpdate(int uid, int volume, JSONObject json) {

    }

    @Override
    public void onKtvMicList(List<KtvMicInfo> micInfos, JSONObject json) {
        if (micInfos == null) {
            micInfos = new ArrayList<>();
        }
        StringBuffer sb = new StringBuffer();
        int count = 0;
        // Cleared before batching, so batches and retries from an earlier mic list are abandoned.
        requestCounts.clear();
        for (int i = 0; i < micInfos.size(); i++) {
            KtvMicInfo info = micInfos.get(i);
            // Mics with song 0 (no accompaniment) need no lookup.
            if (info.musicId == 0) {
                continue;
            }
            try {
                // Uncached ids are joined into comma strings of up to 20. Example: 45 uncached ids
                // go out as batches of 20, 20, then 5 after the loop. Each batch is registered at
                // zero attempts before its request.
                if (songs.get(info.musicId) == null) {
                    ++count;
                    if (sb.length() > 0) sb.append(",");
                    sb.append(info.musicId);
                    if (count >= 20) {
                        String s = sb.toString();
                        requestCounts.put(s, 0);
                        sb.setLength(0);
                        count = 0;
                        requestSongInfo(s);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sb.length() > 0) {
            String s = sb.toString();
            requestCounts.put(s, 0);
            requestSongInfo(s);
        }

        // Replaced only after the requests are sent, then a refresh is posted at once.
        micList.clear();
        micList.addAll(micInfos);
        postDelayedMessage(MSG_REFRESH_MIC_LIST, 0);
    }

    @Override
    public void onKtvMicAction(int uid, int micIndex, JSONObject json) {
        // Any mic action on the local user stops their accompaniment mixing.
        if (HSingApplication.getInstance().getUid() == uid) {
            RadioImpl.getInstance().stopAudioMixing();
            // The toast shows only when another uid performed the action with fromType 1 on the
            // mic the local user holds.
            if (json != null && uid != json.optInt("fromUid") && 1 == json.optInt("fromType")
                    && micIndex == singState.micIndex) {
                // Drops any pending toast so only the latest action is shown.
                handler.removeMessages(MSG_SHOW_TOAST);
                String newsName = "";
                int song = this.singState.songId;
                // Song 0 uses the no-accompaniment label. For other songs, an uncached or unnamed
                // song leaves the name empty.
                if (song == 0) {
                    newsName = HSingApplication.getStringRes(R.string.no_bgm_sing);
                } else {
                    KTVSongInfo info = getSong(song);
                    if (info != null) {
                        newsName = info.name == null ? "" : info.name;
                    }
                }
                // arg1 carries fromUid, arg2 carries fromType and obj carries the song name. The
                // handler uses only arg2 and obj.
                Message.obtain(handler, MSG_SHOW_TOAST,
                        json.optInt("fromUid"), json.optInt("fromType"), newsName)
                        .sendToTarget();
            }
        }
    }

    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo info) {

    }

    @Override
    public void onRoomChanged(KRoom room) {
        // Stored in fields and read later by the handler on the main thread.
        adminControl = room.getKtv_admin_control();
        micModel = room.getKtv_mic_model();
        postDelayedMessage(MSG_REFRESH_ADMIN, 0);
    }

    //----------------------Logic----------------------

    public KTVSongInfo getSong(int songId) {
        // Any exception from the lookup is logged and treated as a cache miss.
        try {
            return songs.get(songId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void requestSongInfo(String ids) {
        // A null count means the ids were completed or cleared by a newer mic list, so no request
        // is sent.
        Integer integer = requestCounts.get(ids);
        if (integer == null) {
            return;
        }
        // At most five attempts. The count rises before each send, and every failure calls back
        // here. Example: attempts take the count 0→1 up to 4→5; a sixth call sees 5 and stops,
        // leaving the entry until the next clear.
        if (integer < 5) {
            requestCounts.put(ids, integer + 1);
            HashMap<String, Object> param = ApiUtils.newRequestParams("ktv.batchGetMusicInfo");
            param.put("ids", ids);
            HttpsUtils.request(param, new OnHttpsListener<BaseRes<Object>>() {
                @Override
                public BaseRes<Object> onTransformRes(Response res, boolean isCache) {
                    return parseResponse(res);
                }

                @Override
                public void onResult(int requestId, BaseRes<Object> o, int type, Object data) {
                    BaseRes<Object> res = (BaseRes<Object>) o;
                    removeRequest(data);
                }

                @Override
                public void onFailure(int requestId, String error, int type, Object data) {
                    // data is the ids string passed as the request tag, so the retry targets the
                    // same batch key.
                    if (data instanceof String) {
                        requestSongInfo((String) data);
                    }
                }

                public void removeRequest(Object ids) {
                    requestCounts.remove(ids);
                    postDelayedMessage(MSG_REFRESH_MIC_LIST, 100);
                }

                // Parses the body as a map and re-serialises its songs entry into KTVSongInfo
                // objects. Each song is cached, and lyrics are downloaded for the local user's
                // current song while preparing or singing. KtvSongListManager then gets a clone of
                // the whole cache.
                public BaseRes<Object> parseResponse(Response r) {
                    JsonReader reader = new JsonReader(r.body().charStream());
                    BaseRes<Object> originBase = (BaseRes<Object>) JsonParser.fromJson(reader, new TypeToken<BaseRes<HashMap<String, Object>>>() {
                    }.getType());
                    BaseRes<Object> baseRes = new BaseRes<>();
                    baseRes.response_status = originBase.response_status;
                    if (originBase.isSuccess() && originBase.response_data != null) {
                        List<KTVSongInfo> songList = (List<KTVSongInfo>) JsonParser.fromJson(
                                JsonParser.toJson(((Map) originBase.response_data).get("songs")),
                                new TypeToken<List<KTVSongInfo>>() {
                                }.getType());
                        // A missing songs entry becomes an empty list, so the cache stays as it
                        // was.
                        if (songList == null) {
                            songList = new ArrayList<>();
                        }
                        baseRes.response_data = songList;
                        int songId;
                        for (KTVSongInfo s : songList) {
                            songs.put(s.id, s);
                            songId = s.id;
                            // 正在唱或准备中的歌，下载歌词
                            if (singState.uid == HSingApplication.getInstance().getUid() && singState.songId == songId &&
                                    (singState.mode == SingState.MODE_USER_PREPARING || singState.mode == SingState.MODE_USER_SINGING)) {
                                KtvSongListManager.getInstance().downloadLyric(songId, s.name, s.path_lyric);
                            }
                        }
                        KtvSongListManager.getInstance().songInfos = songs.clone();
                    }
                    // The response is closed only on this path; an exception during parsing skips
                    // it.
                    r.close();
                    return baseRes;
                }
            }, ids);
        }
    }

    public void playAccompaniment(String path) {
        // An empty path or a missing file does nothing, leaving any current mixing untouched.
        if (Utils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            // The stored recording volume and effect are reapplied first. The engine's recording
            // level then ends at 200, while the static recordingVolume keeps its previous value.
            setRecordingVolume(recordingVolume);
            RadioImpl.getInstance().setAudioEffect(audioEffect);
            RadioImpl radio = RadioImpl.getInstance();
            String absolutePath = file.getAbsolutePath();
            // Engine type 0 uses Agora. Any other type uses the Qtt engine, which must also report
            // initialized.
            if (radio.engineType == 0) {
                AgoraImpl agora = AgoraImpl.getInstance();
                RtcEngine engine = agora.rtcEngine;
                if (engine != null) {
                    // Mixes the file once, without loopback-only and without replacing the mic, at
                    // mixing volume 45.
                    engine.startAudioMixing(absolutePath, false, false, 1);
                    agora.rtcEngine.adjustAudioMixingVolume(45);
                    agora.rtcEngine.adjustRecordingSignalVolume(200);
                }
            } else {
                QttImpl qtt = QttImpl.getInstance();
                QttRtcEngine engine = qtt.rtcEngine;
                if (engine != null && qtt.initialized) {
                    engine.startAudioMixing(absolutePath, false, false, 1);
                    qtt.rtcEngine.adjustAudioMixingVolume(45);
                    qtt.rtcEngine.adjustRecordingSignalVolume(200);
                }
            }
        }
    }


    /**
     * Last values received from onRoomChanged, shown by the view through MSG_REFRESH_ADMIN.
     */
    public int adminControl = 0;
    public int micModel = 0;

    /**
     * Message codes for CoreHandler. postDelayedMessage keeps at most one pending message for each
     * code.
     */
    private static final int MSG_ATTACH = 100;
    private static final int MSG_DETACH = 101;
    private static final int MSG_DESTROY = 102;
    private static final int MSG_COUNTDOWN = 103;
    private static final int MSG_PAUSE = 104;
    private static final int MSG_REFRESH_ADMIN = 105;
    private static final int MSG_REFRESH_MIC_LIST = 106;
    private static final int MSG_REFRESH_SING = 107;
    private static final int MSG_SHOW_TOAST = 108;


    /**
     * Static fields, so the settings outlive destroy and carry over to the next KTVCore.
     */
    public static int recordingVolume = 100; //原声音量
    public static int micVolume = 80;
    public static int pitchShift; //变调
    public static int audioEffect = -1; //音效

    /**
     * The value is stored even when no engine exists, so playAccompaniment can apply it later.
     */
    public static void setRecordingVolume(int volume) {
        recordingVolume = volume;
        RadioImpl radio = RadioImpl.getInstance();
        if (radio.engineType == 0) {
            RtcEngine engine = AgoraImpl.getInstance().rtcEngine;
            if (engine != null) {
                engine.adjustRecordingSignalVolume(recordingVolume);
            }
        } else {
            QttRtcEngine engine = QttImpl.getInstance().rtcEngine;
            if (engine != null) {
                engine.adjustRecordingSignalVolume(recordingVolume);
            }
        }
    }

    /**
     * The shift is relative and accumulates without limit; only the applied value is clamped.
     * Example: pitchShift 9 plus 3 stores 12 and sends 10; a later −1 stores 11 and still sends
     * 10.
     */
    public static void adjustPitch(int shift) {
        pitchShift += shift;
        RadioImpl radio = RadioImpl.getInstance();
        int pitch = pitchShift;
        // 变调范围限制在 -10 到 10
        if (pitch > 10) {
            pitch = 10;
        } else if (pitch < -10) {
            pitch = -10;
        }
        if (radio.engineType == 0) {
            RtcEngine engine = AgoraImpl.getInstance().rtcEngine;
            if (engine != null) {
                engine.setAudioMixingPitch(pitch);
            }
        } else {
            QttRtcEngine engine = QttImpl.getInstance().rtcEngine;
            if (engine != null) {
                engine.setAudioMixingPitch(pitch);
            }
        }
    }

    /**
     * MSG_ATTACH sets the view before the null check, so it is the only message handled while
     * detached. Exceptions, including those from clone, are logged and swallowed.
     */
    public class CoreHandler extends Handler {
        public CoreHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base Handler implementation does nothing here, so this call has no effect on the
            // dispatch below.
            super.handleMessage(msg);
            try {
                if (MSG_ATTACH == msg.what) {
                    view = (IKTVView) msg.obj;
                }
                if (view == null) return;
                switch (msg.what) {
                    case MSG_ATTACH:
                        view.onAttach();
                        // A fresh attach gets the current singer state and mic list at once
                        // instead of waiting for the next event.
                        view.updateSingState(singState.clone());
                        view.updateMicList(Collections.unmodifiableList(micList), null);
                        break;
                    case MSG_DETACH:
                    // Both detach and destroy clear the view and every remaining message. Messages
                    // posted later are then dropped until the next attach.
                    case MSG_DESTROY:
                        view.onDetach();
                        view = null;
                        removeCallbacksAndMessages(null);
                        break;
                    case MSG_COUNTDOWN:
                        view.updateCountdown(msg.arg1);
                        break;
                    case MSG_PAUSE:
                        view.setPaused((Boolean) msg.obj);
                        break;
                    case MSG_REFRESH_ADMIN:
                        view.updateAdminControl(adminControl, micModel);
                        break;
                    case MSG_REFRESH_MIC_LIST:
                        view.updateMicList(Collections.unmodifiableList(micList), null);
                        break;
                    case MSG_REFRESH_SING:
                        view.updateSingState(singState.clone());
                        break;
                    case MSG_SHOW_TOAST:
                        // The text is the song name from obj, and arg2 is fromType. As the last
                        // case, it needs no break.
                        view.showKickToast(msg.obj.toString(), msg.arg2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void postDelayedMessage(int what, long postDelay) {
        // If a message with the same code is pending, nothing is posted and the earlier delay
        // wins. Example: a 100 ms mic-list refresh is pending and onKtvMicList asks for 0 ms; the
        // refresh still waits the 100 ms.
        if (!handler.hasMessages(what)) {
            Message msg = Message.obtain(handler, what);
            handler.sendMessageDelayed(msg, postDelay);
        }
    }

    /**
     * Mode values are 0 init, 2 preparing, 4 singing and 5 idle.
     */
    public static final class SingState implements Cloneable {
        public static final int MODE_USER_INIT = 0;
        public static final int MODE_USER_PREPARING = 2;
        public static final int MODE_USER_SINGING = 4;
        public static final int MODE_USER_IDLE = 5;

        public int uid;
        public NewUserInfo userInfo;
        public int micIndex;
        public int mode;
        public int songId;
        public long startTime;
        /**
         * Volatile so a write made by the decoder callback is visible to readers on other threads.
         */
        public volatile boolean accEnabled;

        public SingState() {
            accEnabled = false;
        }

        @Override
        public KTVCore.SingState clone() throws CloneNotSupportedException {
            return (KTVCore.SingState) super.clone();
        }

        public NewUserInfo getUserInfo() {
            // Never returns null. Before real info loads, it returns a new object carrying only
            // the uid.
            NewUserInfo userInfo = this.userInfo;
            if (userInfo == null) {
                userInfo = new NewUserInfo();
                userInfo.setUid(uid);
            }
            return userInfo;
        }
    }
}
