package com.km.kroom;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.km.kroom.entity.KTVSongInfo;
import com.km.kroom.entity.KtvMicInfo;
import com.quavovo.hsing.db.KtvMusicDbHelper;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The KTV room's song queue (the mic entries and the songs they ordered) and the song files: the
 * accompaniment mp3 and the lyric of each song, downloaded into the accompaniment folder and
 * named by song id.
 */
public class KtvSongListManager {

    /**
     * Listeners of the queue and of song downloads; called on the main thread.
     */
    public interface KtvSongListCallBack {
        void onListChanged();

        void onItemChanged(int id);

        void onSongDownloaded(boolean success, int songId);

        void onProgress(long songId, long current, long total);
    }

    private static final KtvSongListManager instance = new KtvSongListManager();

    public static KtvSongListManager getInstance() {
        return instance;
    }

    public final List<KtvSongListCallBack> callBacks = new ArrayList<>();

    /**
     * The queue as the room last reported it; replaced in place, so holders see new contents.
     */
    public final List<KtvMicInfo> micInfos = new ArrayList<>();

    /**
     * Songs of the queue by id.
     */
    public SparseArray<KTVSongInfo> songInfos = new SparseArray<>();

    public void addCallBack(KtvSongListCallBack callBack) {
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public List<KtvMicInfo> getMicInfos() {
        return micInfos;
    }

    public KTVSongInfo getSongInfo(int musicId) {
        return songInfos.get(musicId);
    }

    /**
     * The songs stored in ktv_music (those the user ordered before), newest first.
     */
    public List<KtvSongItem> loadSongsFromDb() {
        List<KtvSongItem> songs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = KtvMusicDbHelper.getInstance().db.query("ktv_music",
                    new String[]{"music_id", "path_mp3", "path_lyric", "title", "artist", "duration"}, null, null, null, null, "_id DESC");
            while (cursor.moveToNext()) {
                KtvSongItem item = new KtvSongItem();
                item.setId(cursor.getInt(0));
                item.setPath_mp3(cursor.getString(1));
                item.setPath_lyric(cursor.getString(2));
                item.setName(cursor.getString(3));
                item.setArtist(cursor.getString(4));
                item.setTotal(cursor.getInt(5));
                songs.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }

    /**
     * The downloaded accompaniment, or null while it is not on the device.
     */
    public File findMp3File(int songId) {
        return existing(songId + ".mp3");
    }

    /**
     * The downloaded lyric, or null while it is not on the device.
     */
    public File findLyricFile(int songId) {
        return existing(songId + ".lrc");
    }

    private File existing(String fileName) {
        File file = new File(FileUtil.getAccompanyDir(), fileName);
        return file.exists() ? file : null;
    }

    /**
     * Downloads the accompaniment, reporting progress and the result to the listeners; a missing
     * lyric is fetched along with it.
     */
    public void downloadSong(KtvSongItem item) {
        final int songId = item.getId();
        if (findLyricFile(songId) == null) {
            downloadLyric(songId, item.getName(), item.getPath_lyric());
        }
        if (TextUtils.isEmpty(item.getPath_mp3())) {
            for (KtvSongListCallBack callBack : new ArrayList<>(callBacks)) {
                callBack.onSongDownloaded(false, songId);
            }
            return;
        }
        Downloader.getInstance().download(item.getPath_mp3(), songId + ".mp3", FileUtil.getAccompanyDir(),
                new DownloadExecutor.OnDownloadListener() {
                    @Override
                    public void onDownloadProgress(long taskId, long current, long total, String path) {
                        for (KtvSongListCallBack callBack : new ArrayList<>(callBacks)) {
                            callBack.onProgress(songId, current, total);
                        }
                    }

                    @Override
                    public void onDownloadFinished(long taskId, int status, long size, String path) {
                        for (KtvSongListCallBack callBack : new ArrayList<>(callBacks)) {
                            callBack.onSongDownloaded(status == DownloadExecutor.STATUS_SUCCESS, songId);
                        }
                    }
                });
    }

    /**
     * Downloads the lyric of a song (name is the song's title) unless there is no lyric URL.
     */
    public void downloadLyric(int songId, String name, String lyricUrl) {
        if (TextUtils.isEmpty(lyricUrl)) {
            return;
        }
        Downloader.getInstance().download(lyricUrl, songId + ".lrc", FileUtil.getAccompanyDir(), null);
    }
}
