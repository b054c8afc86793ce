/*
 * Follows the same flow for face images. refresh compares the URL's file name with the name stored
 * under key_face_file_name and downloads when they differ. A state 0 completion clears the face
 * directory on a pool thread, unzips the archive there, removes the archive and its .temp file,
 * and then saves the name. forceUpdate only drops the stored name and calls
 * EnvConfig.fetchAppConfig, ignoring the URL.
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

public class FaceDownLoadUtil implements DownloadExecutor.OnDownloadListener {
    public static FaceDownLoadUtil instance;

    public FaceDownLoadUtil(Context context) {
    }

    public static FaceDownLoadUtil getInstance() {
        if (instance == null) {
            synchronized (FaceDownLoadUtil.class) {
                if (instance == null) {
                    instance = new FaceDownLoadUtil(HSingApplication.getInstance());
                }
            }
        }
        return instance;
    }


    @Override
    public void onDownloadProgress(long taskId, long dlsize, long size, String dlpath) {

    }

    /**
     * Any state other than 0 changes nothing, and a Throwable during unzip or deletion skips
     * saving the name, so the stored name still differs and the same URL is downloaded again on
     * the next refresh.
     */
    @Override
    public void onDownloadFinished(long taskId, final int state, long dlsize, final String downluadErr) {
        if (state == 0) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileUtil.deleteDir(new File(FileUtil.facePath()));
                        ZipUtil.unzip(downluadErr, FileUtil.facePath());
                        File file = new File(downluadErr);
                        if (file.exists()) {
                            file.delete();
                        }
                        File fileTemp = new File(downluadErr + ".temp");
                        if (fileTemp.exists()) {
                            fileTemp.delete();
                        }
                        // getName reads the path already held in file, so it still gives the last
                        // segment after the file has been deleted.
                        String fileName = file.getName();
                        PublicSPUtil.getInstance().putStringAsync("key_face_file_name", fileName);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    public void refresh(String giftUrl, boolean forceUpdate) {
        if (forceUpdate) {//置空重新拉取
            PublicSPUtil.getInstance().remove("key_face_file_name");
            EnvConfig.fetchAppConfig();
        } else {
            // No empty-URL check comes first; the download starts only when the extracted name is
            // non-empty and differs from the stored one, which is the empty string before any
            // save.
            String faceName = Utils.getFileNameFromUrl(giftUrl);
            SharedPreferences sharedPreferences = PublicSPUtil.getInstance().getPrefs();
            String spfaceName = sharedPreferences.getString("key_face_file_name", "");
            if (!TextUtils.isEmpty(faceName)&&!spfaceName.equals(faceName)) {
                Downloader.getInstance().download(giftUrl, 0L, faceName, FileUtil.getDownloadDir(), FaceDownLoadUtil.this, false, false, null, false, false);
            }
        }

    }
}
