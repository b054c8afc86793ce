/*
 * Fetches and caches zipped gift animations keyed by URL. getGiftInfo maps a URL to a folder named
 * by buildCacheKey under the gift cache root and searches it for an animation file. If none is
 * found, it calls download, which registers the listener under that URL and starts a Downloader
 * request. A result of 1 retries up to five times; any other result unzips the archive on
 * ThreadPool, deletes the archive, and notifies every listener registered for the URL. All callers
 * share the single instance, and downloadListeners is guarded by its own monitor.
 */
package com.sq.gift;

import android.net.Uri;
import android.text.TextUtils;

import common.app.util.helper.LabelTextBinder;

import com.sq.anima.SvgaRes;
import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftRes {
    /**
     * Shared instance used by GiftPreloadTask and SvgaGift.
     */
    public static GiftRes instance = new GiftRes();

    /**
     * Failed attempt count per destination folder path; the entry is removed once a download
     * succeeds or gives up.
     */
    public Map<String, Integer> retryCounts = new HashMap<>();
    /**
     * Listeners waiting on each URL; notifyListeners calls them all and drops the entry, so a
     * later download starts a fresh list.
     */
    public Map<String, List<DownloadListener>> downloadListeners = new HashMap<>();

    public interface DownloadListener {
        void onFinish(boolean isSuccess,String downloadUrl);
    }

    public static String buildCacheKey(String path){
        Uri uri = Uri.parse(path);
        String tmpKey = uri.buildUpon().clearQuery().build().toString();
        int centerIndex = tmpKey.length()/2;
        String part1 = tmpKey.substring(0, centerIndex);
        String part2 = tmpKey.substring(centerIndex);
        return LabelTextBinder.newBuilder(String.valueOf(part1.hashCode())).append(String.valueOf(part2.hashCode())).toString();
    }

    /**
     * The contains check keeps a listener from being added twice, including when a retry calls
     * download again. Every call still starts its own Downloader request.
     */
    public void download(final String url, final String path,final DownloadListener listener){
        synchronized (downloadListeners) {
            List<DownloadListener> list = downloadListeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                downloadListeners.put(url, list);
            }
            if (listener != null && !list.contains(listener)) list.add(listener);
        }

        Downloader.getInstance().download(url,buildCacheKey(url),path,new DownloadExecutor.OnDownloadListener() {
            @Override
            public void onDownloadProgress(long l, long l1, long l2, String s) {
            }
            @Override
            public void onDownloadFinished(long netType, int result, long jsonData, String downloadPath) {
                if (result == 1) {
                    // The count starts at 0, so failures one to five store 1 to 5 and re-download.
                    // The sixth failure computes 6, exceeds the limit, and reports false, for six
                    // attempts in all.
                    int retryCount = (retryCounts.get(path)!=null ? retryCounts.get(path) : 0) + 1;
                    if (retryCount <= 5) { // 小于等于最大重试次数则执行重试
                        retryCounts.put(path, retryCount);
                        download(url, path, listener);
                    } else {
                        retryCounts.remove(path);
                        notifyListeners(false, url);
                    }
                } else {
                    // Any result other than 1 takes the success path, and extraction runs on
                    // ThreadPool rather than in the download callback.
                    retryCounts.remove(path);
                    final String tmpDownloadUrl = url;
                    final String tmpResPath = path;
                    final String tmpDownloadPath = downloadPath;
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Listeners hear success only after the archive is extracted into
                                // the folder that getGiftInfo searches.
                                ZipUtil.unzip(tmpDownloadPath, tmpResPath);
                                File file = new File(tmpDownloadPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                // The downloader's ".temp" sibling is removed along with the
                                // archive so neither lingers in the cache folder.
                                File tempFile = new File(tmpDownloadPath + ".temp");
                                if (tempFile.exists()) {
                                    tempFile.delete();
                                }
                                notifyListeners(true, tmpDownloadUrl);
                            }catch (Throwable throwable){
                                throwable.printStackTrace();
                                // Cleanup failures are swallowed so the listeners are still told
                                // false below.
                                try {
                                    File file = new File(tmpDownloadPath);
                                    if(file.exists()){
                                        file.delete();
                                    }
                                    File tempFile = new File(tmpDownloadPath + ".temp");
                                    if(tempFile.exists()){
                                        tempFile.delete();
                                    }
                                }catch (Throwable f){
                                }
                                throwable.printStackTrace();
                                notifyListeners(false,tmpDownloadUrl);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Depth-first search for the first SVGA or VAP file under the folder, skipping "__MACOSX"
     * folders. Returns null if the folder is missing, is not a directory, or cannot be listed.
     * Which match wins depends on listFiles order.
     */
    public static File findResourceFile(String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists() || !folder.isDirectory()) {
            return null;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String tmpName = file.getName().toLowerCase();
            if(file.isDirectory() && !"__MACOSX".equalsIgnoreCase(tmpName)) {
                //递归查找子文件夹中的资源文件
                File temp = findResourceFile(file.getAbsolutePath());
                // A subfolder with no match does not end the search; the loop goes on to the next
                // entry.
                if(temp != null){
                    return temp;
                }
                continue;
            }
            if(file.isFile() && tmpName.endsWith(SvgaRes.ResType.SVGA.getName()) || tmpName.endsWith(SvgaRes.ResType.VAP.getName())){
                return file;
            }
        }
        return null;
    }

    /**
     * The callbacks run while the lock is held, so a listener that blocks also stalls every
     * download, removeListener, and notifyListeners call.
     */
    public void notifyListeners(boolean isSuccess,String url) {
        synchronized(downloadListeners) {
            List<DownloadListener> listeners = downloadListeners.get(url);
            if (listeners != null) {
                for (DownloadListener dl : listeners) {
                    dl.onFinish(isSuccess,url);
                }
            }
            downloadListeners.remove(url);
        }
    }

    /**
     * The URL's list stays in the map even when this empties it; notifyListeners removes it later.
     */
    public void removeListener(String downloadUrl, DownloadListener listener) {
        synchronized(downloadListeners) {
            List<DownloadListener> listeners = downloadListeners.get(downloadUrl);
            if (listener != null && listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Fire-and-forget preload with no listener; a null item or empty resource_url does nothing.
     */
    public void preloadGift(FriendsSongMenuGiftItem item) {
        if(item == null){
            return;
        }
        if (!TextUtils.isEmpty(item.resource_url)) {
            String url = item.resource_url;
            ThreadPool.getInstance().execute(new GiftPreloadTask(this, url, null));
        }
    }

    /**
     * Returns null either for an empty URL or for a resource that is not yet on disk. In the
     * second case it starts a download and the listener is called when that finishes. A non-null
     * result means the file already exists.
     */
    public SvgaGiftInfo getGiftInfo(String url,DownloadListener listener) {
        if(TextUtils.isEmpty(url)){
            return null;
        }
        SvgaGiftInfo info;
        // The root path and the cache key are joined with no separator between them.
        String resPath = Utils.formatString("%s%s", FileUtil.kroomSvgaPath(), buildCacheKey(url));
        File file = findResourceFile(resPath);
        if(file == null){
            download(url, resPath,listener);
            return null;
        }
        info = new SvgaGiftInfo();
        info.path = file.getAbsolutePath();
        WorksPlayCache cache = WorksPlayCache.getInstance();
        try {
            // Records the file's path relative to the gift cache root, for example
            // "<key>/sub/x.svga"; a failure here is only logged and does not stop the result being
            // returned.
            cache.addCache("cache_gift",file.getAbsolutePath().replace(Utils.formatString("%s%s",new File(FileUtil.kroomSvgaPath()).getAbsolutePath(),File.separator),""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
