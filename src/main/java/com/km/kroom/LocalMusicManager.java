package com.km.kroom;

import android.database.Cursor;

import com.km.kroom.entity.BgmMusicInfo;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.db.BgmLocalDbHelper;
import com.quavovo.hsing.db.BgmLocalDbHelper$1;
import com.quavovo.hsing.db.BgmLocalDbHelper$2;
import com.quavovo.hsing.task.ThreadPool;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.RtcEngine;

/**
 * The room's background music: the local songs the user added (kept in the bgm_Local table), the
 * one playing into the room through the voice engine's audio mixing, its volume and play order.
 */
public class LocalMusicManager {

    public static final LocalMusicManager instance = new LocalMusicManager();

    /**
     * Receives the play list: once after it is read from the database, then on every change.
     */
    public interface MusicCallBack {
        void onMusicListLoaded(List<BgmMusicInfo> list);

        void onMusicListChanged(List<BgmMusicInfo> list);
    }

    /**
     * state 1 playing, 2 paused, 0 stopped (info is then the last song or null).
     */
    public interface PlayChanger {
        void onPlayStateChanged(int state, BgmMusicInfo info);
    }

    /**
     * 0 list loop, 1 single cycle, 2 shuffle.
     */
    public int playType;

    /**
     * Volume 0..100 chosen by the user; muting (setVolume(0)) leaves it, so it can be restored.
     */
    public int volume = 100;

    public BgmMusicInfo currentMusic;

    public final List<PlayChanger> playChangers = new ArrayList<>();

    private final List<MusicCallBack> musicCallBacks = new ArrayList<>();

    private final List<BgmMusicInfo> musicList = new ArrayList<>();

    private boolean loaded;

    private boolean playing;

    private final SecureRandom random = new SecureRandom();

    public void addMusicCallBack(MusicCallBack callBack) {
        if (!musicCallBacks.contains(callBack)) {
            musicCallBacks.add(callBack);
        }
    }

    public void removeMusicCallBack(MusicCallBack callBack) {
        musicCallBacks.remove(callBack);
    }

    public void addPlayChanger(PlayChanger changer) {
        if (!playChangers.contains(changer)) {
            playChangers.add(changer);
        }
    }

    /**
     * A copy of the play list, newest first; the first call reads it from the database.
     */
    public List<BgmMusicInfo> getMusicList() {
        boolean firstLoad;
        List<BgmMusicInfo> copy;
        synchronized (musicList) {
            firstLoad = !loaded;
            if (firstLoad) {
                musicList.addAll(readMusicList());
                loaded = true;
            }
            copy = new ArrayList<>(musicList);
        }
        if (firstLoad) {
            for (MusicCallBack callBack : new ArrayList<>(musicCallBacks)) {
                callBack.onMusicListLoaded(copy);
            }
        }
        return copy;
    }

    private List<BgmMusicInfo> readMusicList() {
        List<BgmMusicInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = BgmLocalDbHelper.getInstance().database.query("bgm_Local",
                    new String[]{"_id", "path", "title", "artist", "duration"}, null, null, null, null, "date_modified DESC");
            while (cursor.moveToNext()) {
                BgmMusicInfo info = new BgmMusicInfo();
                info.id = cursor.getLong(0);
                info.path = cursor.getString(1);
                info.title = cursor.getString(2);
                info.artist = cursor.getString(3);
                info.duration = cursor.getLong(4);
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Puts the songs at the top of the list (a song already there moves up) and stores them.
     */
    public void addMusics(List<BgmMusicInfo> musics) {
        getMusicList();
        final List<BgmMusicInfo> added = new ArrayList<>(musics);
        synchronized (musicList) {
            musicList.removeAll(added);
            musicList.addAll(0, added);
        }
        ThreadPool.getInstance().execute(new BgmLocalDbHelper$1(BgmLocalDbHelper.getInstance(), added));
        notifyListChanged();
    }

    /**
     * Drops the songs from the list and the database; removing the current song stops it.
     */
    public void removeMusics(List<BgmMusicInfo> musics) {
        getMusicList();
        final List<BgmMusicInfo> removed = new ArrayList<>(musics);
        synchronized (musicList) {
            musicList.removeAll(removed);
        }
        ThreadPool.getInstance().execute(new BgmLocalDbHelper$2(BgmLocalDbHelper.getInstance(), removed));
        if (currentMusic != null && removed.contains(currentMusic)) {
            stop();
        }
        notifyListChanged();
    }

    public BgmMusicInfo getPlayingMusic() {
        return currentMusic;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Plays a song into the room. Unless restart is set, picking the song that is already playing
     * keeps it going. In single-cycle mode the song repeats.
     */
    public void play(BgmMusicInfo info, boolean restart) {
        if (info == null) {
            return;
        }
        if (!restart && playing && info.equals(currentMusic)) {
            return;
        }
        currentMusic = info;
        RtcEngine engine = AgoraImpl.getInstance().rtcEngine;
        // Without a voice engine (not in a room) nothing can be mixed in.
        if (engine == null || engine.startAudioMixing(info.path, false, false, playType == 1 ? -1 : 1) < 0) {
            playing = false;
            notifyPlayState(0, info);
            return;
        }
        engine.adjustAudioMixingVolume(volume);
        playing = true;
        notifyPlayState(1, info);
    }

    /**
     * Starts with the first song of the list, or a random one in shuffle mode.
     */
    public void startPlay() {
        List<BgmMusicInfo> list = getMusicList();
        if (list.isEmpty()) {
            return;
        }
        play(list.get(playType == 2 ? random.nextInt(list.size()) : 0), true);
    }

    public void pause() {
        RtcEngine engine = AgoraImpl.getInstance().rtcEngine;
        if (engine != null) {
            engine.pauseAudioMixing();
        }
        playing = false;
        notifyPlayState(2, currentMusic);
    }

    public void resume() {
        RtcEngine engine = AgoraImpl.getInstance().rtcEngine;
        if (engine == null || currentMusic == null) {
            return;
        }
        engine.resumeAudioMixing();
        playing = true;
        notifyPlayState(1, currentMusic);
    }

    public void stop() {
        RtcEngine engine = AgoraImpl.getInstance().rtcEngine;
        if (engine != null) {
            engine.stopAudioMixing();
        }
        playing = false;
        notifyPlayState(0, null);
        currentMusic = null;
    }

    public void playNext() {
        playAt(1);
    }

    public void playPrevious() {
        playAt(-1);
    }

    /**
     * The song step places after the current one (wrapping around), or a random other one in
     * shuffle mode.
     */
    private void playAt(int step) {
        List<BgmMusicInfo> list = getMusicList();
        if (list.isEmpty()) {
            return;
        }
        int index = currentMusic != null ? list.indexOf(currentMusic) : -1;
        int next;
        if (playType == 2 && list.size() > 1 && index >= 0) {
            next = random.nextInt(list.size() - 1);
            if (next >= index) {
                next++;
            }
        } else if (index < 0) {
            next = 0;
        } else {
            next = (index + step + list.size()) % list.size();
        }
        play(list.get(next), true);
    }

    /**
     * Applies a volume 0..100 to the music; a positive value is also kept as the user's volume.
     */
    public void setVolume(int value) {
        if (value > 0) {
            volume = value;
        }
        RtcEngine engine = AgoraImpl.getInstance().rtcEngine;
        if (engine != null) {
            engine.adjustAudioMixingVolume(value);
        }
    }

    private void notifyListChanged() {
        List<BgmMusicInfo> copy;
        synchronized (musicList) {
            copy = new ArrayList<>(musicList);
        }
        for (MusicCallBack callBack : new ArrayList<>(musicCallBacks)) {
            callBack.onMusicListChanged(copy);
        }
    }

    private void notifyPlayState(int state, BgmMusicInfo info) {
        for (PlayChanger changer : new ArrayList<>(playChangers)) {
            changer.onPlayStateChanged(state, info);
        }
    }
}
