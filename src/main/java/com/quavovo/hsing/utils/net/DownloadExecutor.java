/*
 * Runs one HTTP download on a pool thread. It streams the body into a .temp file beside the
 * target, renames it into place only when the whole body arrived uncancelled, and posts progress
 * and the outcome to the listener through UIHandler. A shared map from URL to executor lets
 * cancelTask and Downloader.cancelAll reach a running download; run drops the entry when it ends.
 */
package com.quavovo.hsing.utils.net;

import com.sq.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download: fetches a URL into dir/fileName through a ".temp" file and tells its listener,
 * on the main thread, how far it got and how it ended (STATUS_SUCCESS or STATUS_FAILED).
 */
public class DownloadExecutor implements Runnable {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = 1;

    public interface OnDownloadListener {
        void onDownloadProgress(long taskId, long current, long total, String path);

        void onDownloadFinished(long taskId, int status, long size, String path);
    }

    /**
     * Keyed by URL, so a second download of the same URL replaces the first entry, and cancelTask
     * then reaches only the newer one.
     */
    static final Map<String, DownloadExecutor> running = new ConcurrentHashMap<>();

    public final String url;
    public final long taskId;
    public final String path;
    public final OnDownloadListener listener;
    /**
     * Both are written and read on different threads: cancel runs on the caller's thread while run
     * reads them on the pool thread.
     */
    private volatile Call call;
    private volatile boolean cancelled;

    public DownloadExecutor(String url, long taskId, String path, OnDownloadListener listener) {
        this.url = url;
        this.taskId = taskId;
        this.path = path;
        this.listener = listener;
    }

    /**
     * Stops the download of this URL, if one runs; its listener hears a failure.
     */
    public static void cancelTask(String url) {
        if (url == null) {
            return;
        }
        DownloadExecutor executor = running.get(url);
        if (executor != null) {
            executor.cancel();
        }
    }

    /**
     * If the call is not built yet, the flag alone stops run before it executes; otherwise
     * cancelling the call makes its reads fail.
     */
    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public void run() {
        File target = new File(path);
        File temp = new File(path + ".temp");
        long done = 0;
        boolean ok = false;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            call = HttpUtil.getClient().newCall(new Request.Builder().url(url)
                    .header("User-Agent", HttpUtil.getUserAgent()).build());
            if (cancelled) {
                throw new java.io.IOException("cancelled");
            }
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    long total = body.contentLength();
                    int lastPercent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while (!cancelled && (read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Progress is posted only when the whole percent changes: with total
                            // 100000, reads of 8192 bytes give 8, 16, 24 and so on. An unknown
                            // length (total -1) keeps percent at -1, so only the first chunk is
                            // reported.
                            int percent = total > 0 ? (int) (done * 100 / total) : -1;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                progress(done, total);
                            }
                        }
                    }
                    // Success also needs any old target deleted and the rename to work; a cancel
                    // after the last read still counts as failure.
                    ok = !cancelled && (!target.exists() || target.delete()) && temp.renameTo(target);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // remove(url, this) leaves a newer executor for the same URL in the map.
            running.remove(url, this);
            if (!ok) {
                temp.delete();
            }
        }
        // The reported size is the final file length on success, or else the bytes written before
        // the download stopped.
        finish(ok ? STATUS_SUCCESS : STATUS_FAILED, ok ? target.length() : done);
    }

    private void progress(final long current, final long total) {
        if (listener == null) {
            return;
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadProgress(taskId, current, total, path);
            }
        });
    }

    private void finish(final int status, final long size) {
        if (listener == null) {
            return;
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFinished(taskId, status, size, path);
            }
        });
    }
}
