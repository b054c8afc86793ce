package com.quavovo.hsing.utils.net;

import com.quavovo.hsing.task.ThreadPool;

import java.io.File;

/**
 * Queues downloads of files into the app's folders; each runs as a {@link DownloadExecutor}.
 */
public class Downloader {
    private static volatile Downloader instance;

    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    public void download(String url, String fileName, String dir, DownloadExecutor.OnDownloadListener listener) {
        start(url, 0L, fileName, dir, listener);
    }

    /**
     * The flags and extra of this form are not used by this downloader.
     */
    public void download(String url, long taskId, String fileName, String dir, DownloadExecutor.OnDownloadListener listener,
                         boolean flag1, boolean flag2, Object extra, boolean flag3, boolean flag4) {
        start(url, taskId, fileName, dir, listener);
    }

    /**
     * The flags and extra of this form are not used by this downloader.
     */
    public void downloadToPath(String url, long taskId, String fileName, String dir, DownloadExecutor.OnDownloadListener listener,
                               boolean flag1, boolean flag2, Object extra, boolean flag3) {
        start(url, taskId, fileName, dir, listener);
    }

    /**
     * Stops every download that runs.
     */
    public void cancelAll() {
        for (DownloadExecutor executor : DownloadExecutor.running.values()) {
            executor.cancel();
        }
    }

    private void start(String url, long taskId, String fileName, String dir, DownloadExecutor.OnDownloadListener listener) {
        DownloadExecutor executor = new DownloadExecutor(url, taskId, new File(dir, fileName).getPath(), listener);
        DownloadExecutor.running.put(url, executor);
        ThreadPool.getInstance().getDownloadPool().execute(executor);
    }
}
