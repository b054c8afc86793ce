/*
 * Collects zip resource URLs into a batch, unzips finished downloads on a thread pool and counts
 * download results until the count matches the batch size. At that point the batch is cleared and
 * any resource reported with result code 1 is queued again for the next round. While downloading
 * is true, addResource accepts nothing, and the shown code only ever sets downloading to false.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.km.live.R;
import com.nostra13.universalimageloader.utils.L;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.views.RCToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftResUtils implements DownloadExecutor.OnDownloadListener {
    /**
     * Kept alongside pendingUrls: every accepted resource adds one entry to each list, and
     * pendingUrls is used to refuse duplicates.
     */
    private List<GiftResInfo> pendingResources = new ArrayList<>();
    private List<String> pendingUrls = new ArrayList<>();
    /**
     * Created on first use; holds the resources whose download finished with result code 1,
     * waiting to be queued again.
     */
    private List<GiftResInfo> readyResources;
    /**
     * Counts finish calls of any result code and is compared with the batch size.
     */
    private int completedCount;
    public boolean downloading;

    /**
     * Ignores empty URLs, URLs already queued, any call made while downloading, and URLs whose
     * last path segment does not end in ".zip".
     */
    public void addResource(String url, int resId) {
        if(!TextUtils.isEmpty(url) && !this.pendingUrls.contains(url)) {
            if(!this.downloading) {
                GiftResInfo resInfo = this.createResourceInfo(url, resId);
                if(resInfo != null) {
                    this.pendingResources.add(resInfo);
                    this.pendingUrls.add(url);
                }

            }
        }
    }

    private GiftResInfo createResourceInfo(String url, int resId) {
        GiftResInfo resInfo = new GiftResInfo();
        String[] split = url.split("/");
        // The last segment of "a/b/pack.zip" is "pack.zip"; "pack.zip?v=2" fails the suffix test
        // and is rejected.
        String fileName = split[split.length - 1];
        if(!fileName.endsWith(".zip")) {
            return null;
        } else {
            String path;
            File dir;
            // The stored name depends only on resId, so resId 12 gives "12resource.zip" whatever
            // the URL's file name is.
            resInfo.setFileName(resId + "resource.zip");
            resInfo.setResId(resId);
            dir = new File(FileUtil.getGiftResDir());
            if(!dir.exists()) {
                dir.mkdirs();
            }

            path = dir.getAbsolutePath();
            resInfo.setPath(path);
            resInfo.setUrl(url);
            return resInfo;
        }
    }

    @Override
    public void onDownloadProgress(long taskId, long progress, long totalSize, String path) {
    }

    @Override
    public void onDownloadFinished(long taskId, int resultCode, long totalSize, String path) {
        ++this.completedCount;
        switch(resultCode) {
        case 0:
            this.onDownloadComplete(path);
            break;
        case 1:
            // The task id is matched against resId, so an entry is found only when the download
            // task id equals the resource id.
            this.addReadyResource((int)taskId);
            break;
        default:
            break;
        }

        this.finishIfAllDone();
    }

    private void addReadyResource(int resId) {
        if(this.readyResources == null) {
            this.readyResources = new ArrayList<>();
        }

        // Only the first entry with a matching resId is taken.
        Iterator<GiftResInfo> iterator = this.pendingResources.iterator();

        while(iterator.hasNext()) {
            GiftResInfo resourceInfo = iterator.next();
            if(resourceInfo.getResId() == resId) {
                this.readyResources.add(resourceInfo);
                break;
            }
        }

    }

    private void onDownloadComplete(String path) {
        this.unzipResource(path);
    }

    public void finishIfAllDone() {
        // Needs an exact match; with three resources queued, the third finish call triggers the
        // reset.
        if(this.completedCount == this.pendingResources.size()) {
            this.completedCount = 0;
            // downloading and pendingUrls are reset before queuing again; otherwise addResource
            // would refuse the entries being added back.
            this.downloading = false;
            this.pendingResources.clear();
            this.pendingUrls.clear();
            // Queue the collected resources again for the next round
            if(this.readyResources != null && this.readyResources.size() > 0) {
                Iterator<GiftResInfo> iterator = this.readyResources.iterator();

                while(iterator.hasNext()) {
                    GiftResInfo resourceInfo = iterator.next();
                    this.addResource(resourceInfo.getUrl(), resourceInfo.getResId());
                }

                this.readyResources.clear();
            }
        }

    }

    public void unzipResource(final String path) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Extracts into the path without ".zip", so "/d/12resource.zip" goes to
                    // "/d/12resource"; replace removes every ".zip" in the path, not just the
                    // last.
                    ZipUtil.unzip(path, path.replace(".zip", ""));
                    File e = new File(path);
                    if(e.exists()) {
                        e.delete();
                    }

                    File exitFile = new File(path + ".temp");
                    if(exitFile.exists()) {
                        exitFile.delete();
                    }
                } catch (Exception e) {
                    L.d(this.getClass().getName(), "-----解压失败----");
                    // The toast is posted to the main looper because this catch runs on a pool
                    // thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RCToast.show(HSingApplication.getInstance(), R.string.resource_download_failed);
                        }
                    });
                    e.printStackTrace();
                }

            }
        });
    }
}
