/*
 * Keeps a local gift image package in step with a URL. refresh takes the file name from the URL
 * and downloads only when that name differs from the one stored in preferences under
 * key_gift_file_name, with this object as the download listener. When the download reports state
 * 0, a pool thread empties the gift directory, unzips the downloaded archive into it, deletes the
 * archive and its .temp sibling, and only then saves the new name. A forced refresh removes the
 * stored name instead, so the next plain refresh downloads again even if the name has not changed.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sq.config.EnvConfig;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;

public class DrawGiftDownLoadUtil implements DownloadExecutor.OnDownloadListener {
    public static DrawGiftDownLoadUtil instance;

    public DrawGiftDownLoadUtil(Context context) {
    }

    /**
     * Creates the shared instance on first use, checking again inside the class lock so that
     * callers racing on the first call still get one object.
     */
    public static DrawGiftDownLoadUtil getInstance() {
        if (instance == null) {
            synchronized (DrawGiftDownLoadUtil.class) {
                if (instance == null) {
                    instance = new DrawGiftDownLoadUtil(HSingApplication.getInstance());
                }
            }
        }
        return instance;
    }


    @Override
    public void onDownloadProgress(long taskId, long dlsize, long size, String dlpath) {

    }

    /**
     * Only state 0 is handled; any other state leaves the gift files and the stored name as they
     * were.
     */
    @Override
    public void onDownloadFinished(long taskId, final int state, long dlsize, final String downluadErr) {
        if (state == 0) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Cleared before unzipping so that files from the previous package cannot
                        // remain beside the new ones.
                        FileUtil.deleteDir(new File(FileUtil.drawGiftPath()));//清空图片列表
                        ZipUtil.unzip(downluadErr, FileUtil.drawGiftPath());
                        File file = new File(downluadErr);
                        if (file.exists()) {
                            file.delete();
                        }
                        File fileTemp = new File(downluadErr + ".temp");
                        if (fileTemp.exists()) {
                            fileTemp.delete();
                        }
                        // Keeps the last path segment, so /data/dl/gift_a.zip gives gift_a.zip; a
                        // Throwable earlier in this block skips the save.
                        String[] paths = downluadErr.split("/");
                        String fileName = paths[paths.length - 1];
                        PublicSPUtil.getInstance().putStringAsync("key_gift_file_name", fileName);
                    } catch (Throwable e ) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    public void refresh(String giftUrl, boolean forceUpdate) {
        if (forceUpdate) {//置空重新拉取
            PublicSPUtil.getInstance().remove("key_gift_file_name");
            EnvConfig.fetchAppConfig();
        } else {
            if (TextUtils.isEmpty(giftUrl)) {
                return;
            }
            LogUtil.debug("android_draw_gift_Url:",giftUrl);
            String gitftName = Utils.getFileNameFromUrl(giftUrl);
            SharedPreferences sharedPreferences = PublicSPUtil.getInstance().getPrefs();

            String spGiftName = sharedPreferences.getString("key_gift_file_name","");
            // Before any save the lookup returns the default empty string, so any non-empty name
            // starts a download.
            if (!TextUtils.isEmpty(gitftName)&&!spGiftName.equals(gitftName)) {
                Downloader.getInstance().download(giftUrl, 0L, gitftName, FileUtil.getDownloadDir(), DrawGiftDownLoadUtil.this, false, false, null, false, false);
            }
        }

    }
}
