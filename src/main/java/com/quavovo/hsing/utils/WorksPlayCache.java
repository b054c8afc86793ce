/*
 * Keeps one DiskLruCache over the directory given by FileUtil.getXmlDataDir(), sized at 500 MB
 * when more than that is free and at half the free space otherwise. Adding a file records its name
 * without ".temp" as a key; clearing runs on the ThreadPool, empties the directory and posts event
 * 208; trimming deletes the oldest files beyond maxSize and then closes and reopens the cache. One
 * lock object guards the cache, the initializing flag and the per-category path map.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.task.ThreadPool;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

public class WorksPlayCache {
    /**
     * The constructor opens the cache, so the first getInstance call does disk work on the
     * caller's thread.
     */
    private static volatile WorksPlayCache instance;

    private static final File cacheDir = new File(FileUtil.getXmlDataDir());

    private long maxSize; // in bytes
    private DiskLruCache diskCache;

    private final Object lock = new Object();
    /**
     * initDiskCache sets this false and wakes threads waiting on lock; clearCache sets it true
     * before it reopens the cache.
     */
    private boolean initializing = true;

    private WorksPlayCache(){
        initDiskCache();
    }

    public static WorksPlayCache getInstance(){
        if (instance == null){
            synchronized (WorksPlayCache.class){
                if (instance == null){
                    instance = new WorksPlayCache();
                }
            }
        }

        return instance;
    }


    /**
     * Initialize cache
     */
    public void initDiskCache(){
        // Set up disk cache
        synchronized (lock){
            // Reopens only when no cache exists yet or the current one is closed, so repeated
            // calls leave an open cache alone.
            if (diskCache == null || diskCache.isClosed()){
                File cacheDir = WorksPlayCache.cacheDir;
                if (cacheDir != null){
                    if (!cacheDir.exists()){
                        cacheDir.mkdirs();
                    }

                    // Max Size is 500M
                    final long maxSize = 500 * 1024 * 1024;
                    final long storageSpace = getUsableSpaceOf(cacheDir);
                    // Example: 300 MB free gives maxSize 150 MB; 0 bytes free leaves maxSize 0, no
                    // cache is opened and diskCache stays null, so later calls skip the cache.
                    if (getUsableSpaceOf(cacheDir) > maxSize){
                        this.maxSize = maxSize;
                    }else {
                        this.maxSize = (long)(storageSpace / 2);
                    }

                    if (this.maxSize > 0){
                        try {
                            // App version 1 and one value per entry.
                            diskCache = DiskLruCache.open(cacheDir, 1, 1, this.maxSize);
                            Log.d("WorksCache", "Disk cache initialized");
                        } catch (IOException e) {
                            Log.e("WorksCache", "initDiskCache - " + e);
                        }
                    }
                }
            }

            // Runs whether or not opening succeeded, so threads waiting on lock are always woken.
            initializing = false;
            lock.notifyAll();
        }
    }


    /**
     * Adds a works file to the cache.
     * @param file The file to add
     * @return true:添加成功，false:添加失败
     */
    public boolean addFileToCache(File file){
        boolean result = false;
        if (file == null || !file.exists()){
            return result;
        }

        String key = null;
        String fileName = file.getName();
        // 去除".temp"后缀作为key
        if (fileName.contains(".temp")){
            // replace removes every ".temp" in the name: "song1.temp" keys as "song1" and
            // "a.temp.mp3" as "a.mp3".
            key = fileName.replace(".temp", "");
        }

        synchronized (lock){
            if(diskCache != null){
                try {
                    DiskLruCache.Value snapshot = diskCache.get(key);
                    // A new key gets an editor that is committed at once and flushed; reading an
                    // existing key marks it as recently used.
                    if (snapshot == null){
                        DiskLruCache.Editor editor = diskCache.edit(key);
                        if (editor != null){
                            editor.commit();
                            result = true;
                        }

                        flushCache();
                    }else {
                        snapshot.getFile(0);
                    }
                } catch (IOException e) {
                    Log.e("WorksCache", "addBitmapToCache - " + e);
                } catch (Exception e) {
                    Log.e("WorksCache", "addBitmapToCache - " + e);
                }
            }
        }

        return result;
    }

    /**
     * 清除所有作品缓存
     */
    public void clearCache(){
        // Returns at once; the outcome arrives later as event 208 on the EventBus.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The directory is emptied before the lock is taken.
                FileUtil.clearDir(new File(FileUtil.getXmlDataDir()));
                synchronized (lock){
                    initializing = true;

                    final EventBus.Event ev = new EventBus.Event(208);
                    ev.handled = false;
                    // Event 208 is posted with handled false when there was no open cache or clearing
                    // threw; the cache is reopened only in the open case.
                    if(diskCache != null && !diskCache.isClosed())
                    {
                        try
                        {
                            // DiskLruCache.delete closes the cache and removes its files.
                            diskCache.delete();
                            LogUtil.debug("WorksCache", "Disk cache cleared");
                            ev.handled = true;
                        }
                        catch (Exception e)
                        {
                            LogUtil.error("WorksCache", "clearCache - " + e);
                        }
                        // Nulling the field makes initDiskCache's check open a new cache; the
                        // nested synchronized on the same lock does not block because Java
                        // monitors are reentrant.
                        diskCache = null;
                        initDiskCache();
                    }

                    EventBus.getInstance().post(ev);
                }
            }
        });

    }

    /**
     * Resources stored under a category's folder (e.g. "cache_gift", "cache_svga"), by path
     * relative to that folder, the most recently stored last.
     */
    private final HashMap<String, LinkedHashSet<String>> categoryEntries = new HashMap<String, LinkedHashSet<String>>();

    /**
     * Records that a resource of the category was just stored.
     */
    public void addCache(String category, String relativePath) {
        synchronized (lock) {
            LinkedHashSet<String> entries = categoryEntries.get(category);
            if (entries == null) {
                entries = new LinkedHashSet<String>();
                categoryEntries.put(category, entries);
            }
            // Removing before adding moves an existing path to the end, since re-adding to a
            // LinkedHashSet keeps its first position: {a, b} plus a gives {b, a}.
            entries.remove(relativePath);
            entries.add(relativePath);
        }
    }

    /**
     * Marks a cached file as just used, so trimming keeps it before older ones.
     */
    public void touch(File file) {
        if (file != null && file.exists()) {
            // The modification time is what trimCache sorts on, newest first.
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * Flushes the disk cache. Note that this includes disk access so this should not be executed on the main/UI thread.
     */
    public void flushCache() {
        synchronized (lock) {
            if (diskCache != null){
                try {
                    diskCache.flush();
                    Log.d("WorksCache", "Disk cache flushed");
                } catch (IOException e) {
                    Log.e("WorksCache", "flush - " + e);
                }
            }
        }
    }

    /**
     * Closes the disk cache. Note that this includes disk access so this should not be executed on the main/UI thread.
     */
    public void closeCache() {
        synchronized (lock) {
            if (diskCache != null){
                try {
                    if (!diskCache.isClosed()){
                        // The field is set to null only after a successful close; if close throws,
                        // the old instance stays.
                        diskCache.close();
                        diskCache = null;
                        Log.d("WorksCache", "Disk cache closed");
                    }
                } catch (IOException e) {
                    Log.e("WorksCache", "close - " + e);
                }
            }
        }
    }

    /**
     * Get cache size
     */
    public String getCacheSize(){
        String size = null;
        // null when no cache is open.
        if (diskCache != null){
            size = formatSize(diskCache.size());
        }

        return size;
    }

    public static String formatSize(long size){
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("0.00", decimalFormatSymbols);
        // 1,572,864 bytes gives "1.50M"; Locale.US symbols keep the dot as decimal separator in
        // every locale.
        return  df.format(size / 1024d / 1024d) + "M"; //1M=1024KB, 1KB=1024B;
    }

    private static class WorksFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Accepts only names ending in ".hsing".
            if (file.getName().endsWith(".hsing")){
                return true;
            }
            return false;
        }
    }

    //	Compare to a descending list
    private static class WorksDescComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByModifiedDesc((File)lhs, (File)rhs);
        }
        public int compareByModifiedDesc(File lhs, File rhs)
        {
            boolean isLhsNull = lhs == null || !lhs.exists();
            boolean isRhsNull = rhs == null || !rhs.exists();
            if (isLhsNull && isRhsNull) return 0;
            // Missing or null files sort first, then the newest by modification time.
            if (isLhsNull) return -1;
            if (isRhsNull) return 1;
            return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
        }

    }

    //	Compare to a ascending list
    private static class WorksAscComparator implements Comparator{

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByModifiedAsc((File)lhs, (File)rhs);
        }

        public int compareByModifiedAsc(File lhs, File rhs)
        {
            boolean isLhsNull = lhs == null || !lhs.exists();
            boolean isRhsNull = rhs == null || !rhs.exists();
            if (isLhsNull && isRhsNull) return 0;
            // Missing or null files sort last, then the oldest by modification time.
            if (isLhsNull) return 1;
            if (isRhsNull) return -1;
            if (lhs.lastModified() == rhs.lastModified()) return 0;
            if (lhs.lastModified() < rhs.lastModified()) return -1;
            return 1;
        }
    }

    private static long getUsableSpaceOf(File path){
        return path.getUsableSpace();
    }

    public void trimCacheAsync(){
        // trimCache takes no lock until closeCache.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                trimCache();
            }
        });
    }

    private void trimCache(){

        if (!cacheDir.exists()){
            return;
        }

        File[] files = cacheDir.listFiles();
        if (files != null && files.length == 0){
            return;
        }
        ArrayList<File> fileList = new ArrayList<File>();
        for (File file : files){
            fileList.add(file);
        }

        // 按降序排序， 最近修改的在前
        Collections.sort(fileList, new WorksDescComparator());

        // 依次保留文件，直到总大小达到maxSize
        ArrayList<File> removeFiles = new ArrayList<File>();
        long filesSize = 0l;
        for(File file : fileList){
            // Walking newest first, files are kept while the running total is below maxSize, so
            // the file that crosses the limit is kept too: with maxSize 100 and sizes 60, 50, 30
            // the first two are kept (total 110) and the 30 is deleted; removeFiles holds the kept
            // files.
            if (filesSize < maxSize){
                filesSize += file.length();
                removeFiles.add(file);
            }else {
                break;
            }
        }

        // What remains in fileList are the files past the limit; every file in the directory
        // counts, whatever its name.
        fileList.removeAll(removeFiles);//剩下的是超出maxSize的文件

        for (File file : fileList){
            if (file.exists()){
                file.delete();
            }
        }

        // 对剩余文件，按照修改时间升序排序
        Collections.sort(removeFiles, new WorksAscComparator());

        // Closing and reopening gives a fresh DiskLruCache over the directory as it now stands,
        // with maxSize recomputed from the current free space.
        closeCache();
        initDiskCache();

    }
}
