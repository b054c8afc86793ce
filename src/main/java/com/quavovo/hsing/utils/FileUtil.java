/*
 * Builds and hands out the app's storage paths and does small file reads, writes, copies and
 * deletions. initDirs fills every static path field in one pass. Paths under baseDir sit on
 * external storage, or in the cache directory when external storage is both unmounted and
 * removable. The other paths sit under the app's private files directory. Each getter checks only
 * its own field and calls initDirs when that field is empty, so the first getter call sets every
 * field, and setLocalPath rebuilds them. createDirs makes a fixed set of these directories on
 * disk, while the *Path getters make their own directory on each call through made.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * The FileUtil is a class for I/O.
 */
public class FileUtil {

    /** 自訂的根目錄名稱 */
    private static String rootDirName;

    /** 自訂的Root目錄路徑 (SD卡/rootDirName) */
    private static String baseDir;

    /** 下載目錄 (SD卡/rootDirName/Download) */
    private static String downloadDir;

    /** 照片目錄 (SD卡/rootDirName/Photos) */
    private static String photosDir;

    /** 歌詞目錄 (SD卡/rootDirName/lyricmark) */
    private static String lyricMarkDir;

    /** 遊戲APK目錄 (SD卡/rootDirName/apk/game) */
    private static String apkGameDir;

    /** Log目錄 (SD卡/rootDirName/log) */
    private static String logDir;

    /** XML Data目錄 */
    private static String xmlDataDir;

    /** SQLite DB目錄 */
    private static String dbDir;

    /** 分享的歌曲目錄 */
    private static String friendsSongDir;

    /** 我的歌曲目錄 */
    private static String mySongDir;

    /** 伴奏 */
    private static String accompanyDir;

    /** 頭像目錄 */
    private static String avatarDir;

    /** Radio专辑目录 */
    private static String radioCoverDir;

    /** 活动目录 */
    private static String activityCoverDir;

    /** 礼物资源目录 */
    private static String giftResDir;

    /** 声音目录 */
    private static String soundDir;

    /** 打包文件解压的values目录 */
    private static String valuesDir;
    /**
     * These ten paths are read only through the *Path getters below, which also try to create the
     * directory before returning it.
     */
    private static String dynamicDir;
    private static String ktvBgmDir;
    private static String accostDir;
    private static String drawGiftDir;
    private static String faceDir;
    private static String svgaDir;
    private static String kroomSvgaDir;
    private static String lottieDir;
    private static String qrCodeDir;
    private static String chatBgDir;

    /**
     * 寫入一段byte[]至一個檔案中。 <br>
     *
     * @param file dat file
     * @param bytes byte[]
     * @throws IOException
     */
    public static void writeBytes(File file, byte[] bytes) throws IOException {
        // 開始寫出檔案
        FileOutputStream out = null;

        try {
            // Opening without append replaces any existing contents of file.
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (Exception e) {
            // Open and write failures are only printed and not rethrown, so the caller gets an
            // IOException only when the close below fails.
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Save bitmap to local storage.
     *
     * @param file Image file.
     * @param bitmap Bitmap
     * @param quality image quality from 0 to 100.
     */
    public static void saveBitmap(File file, Bitmap bitmap, int quality) {
        // check input bitmap && external storage
        if (bitmap == null || !isExternalStorageMounted()) {
            // Nothing is written when bitmap is null or external storage is not mounted, even when
            // file points into internal storage.
            return;
        }
        // get bytes
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Always encodes as JPEG whatever file's extension is; quality is passed straight to
        // Bitmap.compress.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        byte[] bytes = stream.toByteArray();
        try {
            // write to local storage
            writeBytes(file, bytes);
            // The in-memory stream is closed only after a successful write; closing a
            // ByteArrayOutputStream has no effect on its data either way.
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得XmlDataDir路徑
     */
    public static String getXmlDataDir() {
        // An empty field means initDirs has not run yet; running it fills this field and every
        // other path at once, so later calls skip it.
        if (TextUtils.isEmpty(xmlDataDir)) {

            initDirs();
        }
        return xmlDataDir;
    }

    /**
     * 取得DBDir路徑
     */
    public static String getDbDir() {
        if (TextUtils.isEmpty(dbDir)) {
            initDirs();
        }
        return dbDir;
    }

    /**
     * 取得缓存好友歌曲路徑
     */
    public static String getFriendsSongDir() {
        if (TextUtils.isEmpty(friendsSongDir)) {
            initDirs();
        }
        return friendsSongDir;
    }

    /**
     * 取得缓存我的歌曲路徑
     */
    public static String getMySongDir() {
        if (TextUtils.isEmpty(mySongDir)) {
            initDirs();
        }
        return mySongDir;
    }

    /**
     * 取得缓存打包文件解压过后目录路径
     */
    public static String getValuesDir() {
        if (TextUtils.isEmpty(valuesDir)) {
            initDirs();
        }
        return valuesDir;
    }

    /**
     * 取得伴奏路徑
     */
    public static String getAccompanyDir() {
        if (TextUtils.isEmpty(accompanyDir)) {
            initDirs();
        }
        return accompanyDir;
    }

    /**
     * 取得头像路徑
     */
    public static String getAvatarDir() {
        if (TextUtils.isEmpty(avatarDir)) {
            initDirs();
        }
        return avatarDir;
    }

    /**
     * 取得声音路径
     */
    public static String getSoundDir() {
        if (TextUtils.isEmpty(soundDir)) {
            initDirs();
        }
        return soundDir;
    }

    /**
     * 取得礼物资源存储路徑
     */
    public static String getGiftResDir() {
        if (TextUtils.isEmpty(giftResDir)) {
            initDirs();
        }
        return giftResDir;
    }

    /**
     * 寫入每一行字串至一個檔案中。<br>
     *
     * @param file dat file
     * @param line 每一行的內容
     * @param append 是否要append在後面
     */
    public static void writeLine(File file, String line, boolean append) {
        // 開始寫出檔案
        FileOutputStream out = null;
        PrintWriter writer = null;
        try {
            // append true adds to the end of file; false truncates it first.
            out = new FileOutputStream(file, append);
            writer = new PrintWriter(out);
            // println adds the platform line separator after line, so repeated calls with append
            // true build one line per call.
            writer.println(line);
            writer.flush();
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                // Closing the PrintWriter also closes out, so the close of out below does nothing
                // more.
                writer.close();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 寫入本文字串至一個檔案中。<br>
     *
     * @param file dat file
     * @param text 文字
     * @param append 是否要append在後面
     */
    public static void writeText(File file, String text, boolean append) {
        // 開始寫出檔案
        FileOutputStream out = null;
        PrintWriter writer = null;
        try {
            out = new FileOutputStream(file, append);
            // PrintWriter over a raw stream encodes characters with the platform default charset.
            writer = new PrintWriter(out);
            // print writes text exactly as given, with no trailing line separator, unlike
            // writeLine.
            writer.print(text);
            writer.flush();
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 讀取指定File的檔案內容。<br>
     *
     * @param file 檔案
     * @param useCharBuffer true經由AudioJNI讀取; false直接讀取檔案
     * @return 檔案內容,發生異常回傳空字串
     */
    public static String readFile(File file, boolean useCharBuffer) {
        // false reads the raw bytes through readFileContent; true passes the path to
        // AudioJNI.fetchBeatString, which produces the returned string.
        if (!useCharBuffer) {
            return readFileContent(file);
        } else {
            // In the native branch an empty string comes back for a null file or unmounted
            // storage; the file's existence is not checked here.
            if (file == null || !isExternalStorageMounted()) {
                return "";
            } else {
                // read via AudioJNI
                LogUtil.info("FileUtil", "讀取文件" + file.getAbsolutePath() + "," + file.length() / 1024);
                // The application instance is passed as the context for the native reader.
                return AudioJNI.fetchBeatString(HSingApplication.getInstance(), file.getPath());

            }
        }
    }

    /**
     * 讀取指定File的檔案內容。<br>
     *
     * @param file 檔案
     * @return 檔案內容,發生異常回傳空字串
     */
    public static String readFileContent(File file) {
        // Stays empty for a null file, unmounted storage, a missing file or any exception while
        // reading.
        String result = "";
        // 開始讀取檔案
        if (file != null && isExternalStorageMounted()) {
            StringBuffer sb = new StringBuffer();
            if (file.exists()) {
                // Size is logged in whole kilobytes by integer division, e.g. a 1500-byte file
                // logs 1.
                LogUtil.info("FileUtil", "讀取文件" + file.getAbsolutePath() + "," + file.length() / 1024);
                InputStream instream = null;
                ByteArrayOutputStream outstream = null;
                try {
                    // Reads in 4096-byte chunks into memory, so the whole file is held at once
                    // before it becomes a string.
                    byte[] buffer = new byte[4096];
                    int length = -1;
                    instream = new FileInputStream(file);
                    outstream = new ByteArrayOutputStream();

                    while ((length = instream.read(buffer)) != -1) {
                        outstream.write(buffer, 0, length);
                    }
                    outstream.flush();
                    outstream.close();
                    // ByteArrayOutputStream.toString decodes the bytes with the platform default
                    // charset.
                    sb.append(new String(outstream.toString())).toString();
                    // Removes each $LINE$ marker together with the line break right after it,
                    // joining that line to the next: "a$LINE$\nb\n" becomes "ab\n", and
                    // "a$LINE$\r\nb" becomes "ab". A marker not followed by a line break stays in
                    // the text.
                    result = sb.toString().replace("$LINE$" + "\r\n", "").replace("$LINE$" + "\n", "");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (instream != null) {
                        try {
                            instream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outstream != null) {
                        try {
                            outstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // 要讀取的檔案不存在
                LogUtil.warn("FileUtil", "文件" + file.getAbsolutePath() + "不存在");
            }
        }
        return result;
    }

    /**
     * 是否要使用外部儲存空間<br>
     *
     * @return true if using external storage
     */
    public static boolean isExternalStorageMounted() {
        // 是否外部儲存空間已被使用.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 初始化相關路徑 <br>
     * 當第一次啟動APP時,在此進行初始化.<br>
     */
    public static void initDirs() {
        // The root name comes from a string resource, so every baseDir path depends on that
        // resource's value when this runs.
        rootDirName = HSingApplication.getStringRes(R.string.root_dir);
        // getStorageRootPath decides here between external storage and the cache directory;
        // baseDir and every path built on it keep that choice until initDirs runs again.
        baseDir = getStorageRootPath() + "/" + rootDirName;
        downloadDir = baseDir + "/Download";
        photosDir = baseDir + "/Photos";
        lyricMarkDir = baseDir + "/lyricmark";
        apkGameDir = baseDir + "/apk/game";
        logDir = baseDir + "/log";
        xmlDataDir = baseDir + "/data/xml";
        dbDir = baseDir + "/data/db";
        // The song, accompany, sound and dynamic paths end in '/', while paths such as
        // downloadDir, logDir and ktvBgmDir do not, so code appending a file name has to match
        // each form.
        friendsSongDir = baseDir + "/song/friends/";
        mySongDir = baseDir + "/song/mySong/";
        accompanyDir = baseDir + "/accompany/";
        // Paths built from filesDir stay in app-private internal storage whatever the external
        // storage state is.
        File filesDir = HSingApplication.getInstance().getFilesDir();
        avatarDir = filesDir.getPath() + "/avatar/";
        radioCoverDir = filesDir.getPath() + "/radioCover/";
        activityCoverDir = filesDir.getPath() + "/activityCoverPath/";
        giftResDir = filesDir.getPath() + "/giftRes/";
        soundDir = baseDir + "/sound/";
        valuesDir = filesDir.getPath() + "/values/";
        dynamicDir = baseDir + "/dynamic/";
        ktvBgmDir = baseDir + "/ktvBgm";
        accostDir = filesDir.getPath() + "/accost/";
        drawGiftDir = filesDir.getPath() + "/drawGift/";
        faceDir = filesDir.getPath() + "/face/";
        svgaDir = filesDir.getPath() + "/svga/";
        kroomSvgaDir = filesDir.getPath() + "/kroomSvga/";
        lottieDir = filesDir.getPath() + "/lottie/";
        qrCodeDir = filesDir.getPath() + "/qrCode/";
        chatBgDir = filesDir.getPath() + "/chatBg/";
    }

    /**
     * 取得實際的根目錄路徑。<br>
     *
     * @return 若外部記憶卡存在,回傳外部記憶卡的根路徑(e.g. /mnt/sdcard);<br>
     *         若不存在,回傳當前Context的快取路徑(e.g. /data/data/com.HSing/cache)
     */
    public static String getStorageRootPath() {
        // External storage is chosen when it is mounted or when it cannot be removed; only a
        // removable, unmounted card falls back to the app's cache directory.
        return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || // 外部儲存空間已被使用
                !Environment.isExternalStorageRemovable() // 外部快存空間不可移除
        // (e.g. 平板/TV)
        ) ? Environment.getExternalStorageDirectory().getPath() : HSingApplication.getInstance().getCacheDir()
                .getPath();
    }

    /**
     * 取得baseDir.<br>
     * If the directory path is empty, initialize all directory paths.<br>
     * Format: SD卡/rootDirName<br>
     */
    public static String getBaseDir() {
        // Same lazy rule as the other getters: an empty baseDir triggers initDirs, which sets
        // every path.
        if (TextUtils.isEmpty(baseDir)) {
            initDirs();
        }
        return baseDir;
    }

    /**
     * Get downloadDir path.<br>
     * If the directory path is empty, initialize all directory paths.<br>
     * Format: SD卡/rootDirName/Download<br>
     */
    public static String getDownloadDir() {
        if (TextUtils.isEmpty(downloadDir)) {
            initDirs();
        }
        return downloadDir;
    }

    /**
     * Get photosDir path.<br>
     * If the directory path is empty, initialize all directory paths.<br>
     * Format: SD卡/rootDirName/Photos<br>
     */
    public static String getPhotosDir() {
        if (TextUtils.isEmpty(photosDir)) {
            initDirs();
        }
        return photosDir;
    }

    /**
     * Get lyricmark directory path.<br>
     * If the directory path is empty, initialize all directory paths.<br>
     * Format: SD卡/rootDirName/lyricmark<br>
     */
    public static String getLyricMarkDir() {
        if (TextUtils.isEmpty(lyricMarkDir)) {
            initDirs();
        }
        return lyricMarkDir;
    }

    /**
     * Get game directory path.<br>
     * If the directory path is empty, initialize all directory paths.<br>
     * Format: SD卡/rootDirName/apk/game<br>
     */
    public static String getApkGameDir() {
        if (TextUtils.isEmpty(apkGameDir)) {
            initDirs();
        }
        return apkGameDir;
    }

    /**
     * Get logDir path.<br>
     * If the directory path is empty, initialize all directory paths.<br>
     * Format: SD卡/rootDirName/log<br>
     */
    public static String getLogDir() {
        if (TextUtils.isEmpty(logDir)) {
            initDirs();
        }
        return logDir;
    }

    /**
     * Create all directories.<br>
     */
    public static void createDirs() {
        // Initialize directories
        initDirs();
        // Base dir
        File f = new File(getBaseDir());
        // Because initDirs ran above, every getter here finds its field set. mkdirs also creates
        // missing parents, so the order of these blocks does not matter, and its false result on
        // failure is ignored.
        if (!f.exists())
            f.mkdirs();
        // Download dir
        f = new File(getDownloadDir());
        if (!f.exists())
            f.mkdirs();
        // Photos dir
        f = new File(getPhotosDir());
        if (!f.exists())
            f.mkdirs();
        // Lyricmark dir
        f = new File(getLyricMarkDir());
        if (!f.exists())
            f.mkdirs();
        // Game dir
        f = new File(getApkGameDir());
        if (!f.exists())
            f.mkdirs();
        // Log dir
        f = new File(getLogDir());
        if (!f.exists())
            f.mkdirs();
        // Data xml dir
        f = new File(getXmlDataDir());
        if (!f.exists())
            f.mkdirs();
        f = new File(getDbDir());
        if (!f.exists())
            f.mkdirs();
        f = new File(getFriendsSongDir());
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(getMySongDir());
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(getAccompanyDir());
        if (!f.exists()) {
            f.mkdirs();
        }
        // 头像路径
        f = new File(getAvatarDir());
        // The avatar path is under the private files directory rather than baseDir; radioCover,
        // activityCover, giftRes and values paths are not created by this method.
        if (!f.exists()) {
            f.mkdirs();
        }

        // 声音路径
        f = new File(getSoundDir());
        if (!f.exists()) {
            f.mkdirs();
        }

    }

    /**
     * 刪除目錄(包括其中所有檔案與子目錄)
     *
     * @param dir 目錄
     */
    public static void deleteDir(File dir) {

        // Depth-first removal: files are deleted and subdirectories recursed into before dir
        // itself, since File.delete fails on a non-empty directory.
        if (dir.exists()) {
            // listFiles gives null when dir is a plain file or cannot be listed; then the else
            // branch still calls dir.delete, which removes a plain file directly.
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null) {
                        if (file.isFile()) {
                            file.delete();
                        } else if (file.isDirectory()) {
                            deleteDir(file);
                        }
                    }
                }
                dir.delete();
            } else {
                dir.delete();
            }
        }

    }

    /**
     * 清除目錄中的所有檔案(包括其子目錄底下的所有檔案)
     *
     * @param dir 目錄
     */
    public static void clearDir(File dir) {
        // Unlike deleteDir, this keeps dir and every subdirectory and removes only files, so an
        // empty folder tree remains.
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        clearDir(file);
                    } else {
                        file.delete();
                    }
                }

            }
        }
    }

    /**
     * 複製檔案到另一個路徑。<br>
     *
     * @param inPath 原檔案路徑
     * @param outPath 目的檔案路徑
     * @return true 複製成功
     */
    public static boolean copyFile(String inPath, String outPath) {
        // Returns false for an empty inPath or a missing source. outPath is not checked here; an
        // empty one fails when the output stream opens and ends in the catch below.
        if (TextUtils.isEmpty(inPath)) {
            return false;
        }
        if (!new File(inPath).exists()) {
            return false;
        }
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(inPath);
            // Opening outPath replaces any existing file there.
            output = new FileOutputStream(outPath);
            // Copies 1024 bytes at a time until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int length;

            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            output.flush();

            // The finally block still runs before this true is returned, and its return false
            // replaces it when a close fails.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // a failed close counts as a failed copy
                return false;
            }
        }
        // Reached only after an exception while opening, reading or writing.
        return false;
    }


    /**
     * Builds every path again, e.g. after the area (and with it the root directory name) changed.
     */
    public static void setLocalPath() {
        initDirs();
    }

    /**
     * The app's files directory, or its directory on external storage.
     */
    public static String getAppFilePath(boolean external) {
        // With external true the path comes from getBaseDir, which is the cache directory when
        // external storage is removable and unmounted.
        return external ? getBaseDir() : HSingApplication.getInstance().getFilesDir().getPath();
    }

    /**
     * Each *Path getter ends in made, so mkdirs is attempted on every call, not only the first,
     * and the returned directory exists if that succeeded.
     */
    public static String dynamicPath() {
        if (TextUtils.isEmpty(dynamicDir)) {
            initDirs();
        }
        return made(dynamicDir);
    }

    public static String ktvBgmPath() {
        if (TextUtils.isEmpty(ktvBgmDir)) {
            initDirs();
        }
        return made(ktvBgmDir);
    }

    public static String accostPath() {
        if (TextUtils.isEmpty(accostDir)) {
            initDirs();
        }
        return made(accostDir);
    }

    public static String drawGiftPath() {
        if (TextUtils.isEmpty(drawGiftDir)) {
            initDirs();
        }
        return made(drawGiftDir);
    }

    public static String facePath() {
        if (TextUtils.isEmpty(faceDir)) {
            initDirs();
        }
        return made(faceDir);
    }

    public static String svgaPath() {
        if (TextUtils.isEmpty(svgaDir)) {
            initDirs();
        }
        return made(svgaDir);
    }

    public static String kroomSvgaPath() {
        if (TextUtils.isEmpty(kroomSvgaDir)) {
            initDirs();
        }
        return made(kroomSvgaDir);
    }

    public static String lottiePath() {
        if (TextUtils.isEmpty(lottieDir)) {
            initDirs();
        }
        return made(lottieDir);
    }

    public static String qrCodePath() {
        if (TextUtils.isEmpty(qrCodeDir)) {
            initDirs();
        }
        return made(qrCodeDir);
    }

    public static String getChatBgPath() {
        if (TextUtils.isEmpty(chatBgDir)) {
            initDirs();
        }
        return made(chatBgDir);
    }

    /**
     * The path, with its directory made if it was missing.
     */
    private static String made(String path) {
        // The mkdirs result is ignored: the path is returned whether or not the directory could be
        // made, and an existing directory is left as it is.
        new File(path).mkdirs();
        return path;
    }

    /**
     * True when the storage holding the app's files has at least 50 MB free.
     */
    public static boolean checkUsableSpace() {
        // The L keeps the product in long: 50 * 1024 * 1024 = 52,428,800 bytes. getStorageRootPath
        // decides which volume is measured.
        return new File(getStorageRootPath()).getUsableSpace() >= 50L * 1024 * 1024;
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The result of delete is dropped; a path naming a non-empty directory is left in
            // place.
            new File(path).delete();
        }
    }

    /**
     * Closes the stream, ignoring a failure to close.
     */
    public static void closeable(Closeable closeable) {
        // null does nothing, so callers can pass a stream that was never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
