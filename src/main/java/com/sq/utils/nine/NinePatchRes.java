/*
 * Shows nine-patch bubble images on a View. A bundled default drawable loads first, then a
 * resource ID, local file or URL replaces it. A URL is treated as a zip archive: it is downloaded
 * into a cache directory named from a hash of the URL without its query, unzipped there, and
 * common.png, left.png or right.png is chosen by direction. Each NineRequet stores its URL and
 * direction in the view's tags, so results that arrive after the view was rebound are dropped.
 * Requests waiting on the same URL are queued in pendingListeners and notified together, and every
 * bitmap is drawn with the single chunk read from chat_bubble_base.
 */
package com.sq.utils.nine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.km.live.R;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.LoadListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class NinePatchRes {
    /**
     * Chunk bytes from chat_bubble_base, applied to every bitmap shown whatever its source; stays
     * null if decoding failed, so the next loadDefaults call retries.
     */
    public static byte[] chunk;
    /**
     * Maps a request's url string, query included, to listeners waiting on its download; guarded
     * by synchronizing on the map itself, and each entry is removed once notified.
     */
    public static Map<String, List<OnDownloadListener>> pendingListeners;

    /**
     * Loader options that resize every image to the default drawable's width and height, decode it
     * as RGB_565 and cross-fade it in.
     */
    public static ImageOptions options;

    static {
        // loadDefaults does not touch pendingListeners, so calling it before that map is assigned
        // is harmless.
        loadDefaults();
        pendingListeners = new HashMap<>();
    }

    /**
     * common.png is the fallback, and a direction-specific file replaces it only when direction is
     * exactly "left.png" or "right.png"; for example, common.png plus left.png with direction
     * "right.png" returns common.png. Every file found is touched in WorksPlayCache, even one not
     * chosen, and null comes back when none exist.
     */
    public static File findNinePatchFile(String zipDir, String direction) {
        File file = null;
        File common = new File(zipDir, "common.png");
        if (common.exists()) {
            WorksPlayCache.getInstance().touch(common);
            file = common;
        }

        File leftNine = new File(zipDir, "left.png");
        if (leftNine.exists()) {
            WorksPlayCache.getInstance().touch(leftNine);
            if ("left.png".equals(direction)) {
                file = leftNine;
            }
        }

        File rightNine = new File(zipDir, "right.png");
        if (rightNine.exists()) {
            WorksPlayCache.getInstance().touch(rightNine);
            if ("right.png".equals(direction)) {
                file = rightNine;
            }
        }

        return file;
    }

    public static String hashUrl(String url) {
        // 去掉所有query参数
        Uri uri = Uri.parse(url);
        Uri newUri = uri.buildUpon()
                .clearQuery()
                .build();
        String newUrl = newUri.toString();
        int len = newUrl.length() / 2;
        String str1 = newUrl.substring(0, len);
        String str2 = newUrl.substring(len);
        return String.valueOf(str1.hashCode()) + str2.hashCode();
    }

    /**
     * No separator is inserted, so whether the result lies inside the chat-bg directory depends on
     * how that returned path ends.
     */
    public static String getCachePath(String url) {
        return Utils.formatString("%s%s",
                FileUtil.getChatBgPath(),
                hashUrl(url));
    }

    /**
     * Looks for a bubble image in the URL's cache directory, and as a side effect leaves that
     * directory existing. Any exception is logged and null is returned.
     */
    public static File getCachedFile(String url, String direction) {
        String zipDir = getCachePath(url);
        File cachedFile = findNinePatchFile(zipDir, direction);
        if (cachedFile != null) {
            return cachedFile;
        }

        // 如果图片不存在，则看一下壓縮包是否存在，以及是否正常
        try {
            File zipfile = new File(zipDir);
            // A missing cache path, or a plain file occupying it, is replaced by an empty
            // directory.
            if (!zipfile.exists() || !zipfile.isDirectory()) {
                // 如果壓縮包不存在，或者不是一个文件夹就删除
                zipfile.delete();
                zipfile.mkdirs();
            }
            // listFiles can return null; the resulting exception is caught below, giving null.
            File[] listFiles = zipfile.listFiles();
            for (File subFile : listFiles) {
                // Only subdirectories count, skipping the __MACOSX metadata folder that macOS adds
                // to archives.
                if (!subFile.isDirectory() || "__MACOSX".equals(subFile.getName())) {
                    continue;
                }

                // 再次确立
                cachedFile = findNinePatchFile(zipDir, direction);
                if (cachedFile != null) {
                    return cachedFile;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only a call that finds chunk null does work. The bitmap is decoded as ARGB_8888 just to read
     * its chunk and size, then recycled. Failures are logged and leave chunk null.
     */
    public static void loadDefaults() {
        try {
            if (chunk == null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap defalut = BitmapFactory.decodeResource(HSingApplication.getInstance().getResources(), R.drawable.chat_bubble_base, opts);
                chunk = defalut.getNinePatchChunk();

                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.crossFade = true;
                int w = defalut.getWidth();
                int h = defalut.getHeight();
                builder.overrideWidth = w;
                builder.overrideHeight = h;
                builder.config = Bitmap.Config.RGB_565;
                options = new ImageOptions(builder);
                defalut.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One display attempt for one view; it receives both image-loader results and download
     * completion.
     */
    public static class NineRequet extends LoadListener implements OnDownloadListener {
        public WeakReference<View> viewRef;
        /**
         * Set once the requested image is drawn, so a default image arriving later does not cover
         * it.
         */
        public AtomicBoolean displayed = new AtomicBoolean(false);

        public int resId;
        public String url;
        public String direction;
        /**
         * The resource as given: an Integer resource ID, a File, a URL string, or null.
         */
        public Object source;

        /**
         * The view must be non-null, and direction too, since isTagMatching calls equals on it. A
         * newer request on the same view overwrites both tags, which makes older requests stop.
         */
        public NineRequet(int resourceId, Object resource, View view, String direction) {
            this.resId = resourceId;

            // 将url存入view的tag
            if (resource == null) {
                view.setTag(R.id.res_display_tag, "");
            } else if (resource instanceof File) {
                view.setTag(R.id.res_display_tag, ((File) resource).getAbsolutePath());
            } else {
                view.setTag(R.id.res_display_tag, resource.toString());
            }
            this.source = resource;
            view.setTag(R.id.res_display_direction, direction);
            this.url = resource == null ? "" : resource.toString();
            this.direction = direction;
            viewRef = new WeakReference<View>(view);
        }

        /**
         * The success flag is not consulted; the cache is searched again and its result, possibly
         * null, goes to loadImage.
         */
        @Override
        public void onDownloaded(boolean success) {
            loadImage(getCachedFile(url, direction));
        }

        @Override
        public void onResourceReady(@NonNull @NotNull Object resource) {
            Bitmap bitmap = (Bitmap) resource;
            View view = viewRef.get();
            if (isTagMatching()) {
                displayed.set(true);
                NinePatchDrawable ninDraw = null;
                ninDraw = new NinePatchDrawable(new NinePatch(bitmap, chunk, null));
                if (view instanceof ImageView) {
                    ImageView chatBg = (ImageView) view;
                    chatBg.setImageDrawable(ninDraw);
                } else {
                    view.setBackground(ninDraw);
                }
            }
        }

        /**
         * False once the view has been garbage-collected or its tags point at another URL or
         * direction.
         */
        public boolean isTagMatching() {
            View view = viewRef.get();
            if (view == null) {
                return false;
            }
            return url.equals(view.getTag(R.id.res_display_tag))
                    && direction.equals(view.getTag(R.id.res_display_direction));
        }

        public void loadImage(Object source) {
            // Stale requests start no async load at all.
            if (isTagMatching()) {
                ImageLoader.Holder.INSTANCE.loader.loadBitmapAsync(source, options, this);
            }
        }
    }

    public interface OnDownloadListener {
        void onDownloaded(boolean success);
    }

    /**
     * Called from download worker threads. Listeners run while the lock is held, so each one's
     * getCachedFile and loadImage happen under it. The entry is then removed, so a later request
     * for this URL starts a new list.
     */
    public static void notifyDownloadListeners(boolean success, String url) {
        synchronized (pendingListeners) {
            List<OnDownloadListener> ds = pendingListeners.get(url);
            if (ds != null) {
                for (OnDownloadListener d : ds) {
                    d.onDownloaded(success);
                }
            }
            pendingListeners.remove(url);
        }
    }

    public static void displayNinePatch(int defaultResId, Object resource, View view, String direction) {
        NineRequet request = new NineRequet(defaultResId, resource, view, direction);
        // Ensures chunk and options exist before either load below uses them.
        loadDefaults();
        // 先加载默认，已显示网络图片时不再覆盖
        ImageLoader.Holder.INSTANCE.loader.loadBitmapAsync(request.resId, options, new LoadListener() {
            @Override
            public void onResourceReady(@NonNull @NotNull Object loaded) {
                Bitmap bitmap = (Bitmap) loaded;
                View target = request.viewRef.get();
                if (!request.displayed.get() && request.isTagMatching()) {
                    NinePatchDrawable ninDraw = new NinePatchDrawable(new NinePatch(bitmap, chunk, null));
                    if (target instanceof ImageView) {
                        ((ImageView) target).setImageDrawable(ninDraw);
                    } else {
                        target.setBackground(ninDraw);
                    }
                }
            }
        });

        // 执行加载网络图片的流程
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A null source gets only the default image.
                if (request.source == null || !request.isTagMatching()) {
                    // 如果图片不存在，或者已经不匹配直接终止
                    return;
                }

                // Resource IDs and local files are loaded directly, bypassing the zip cache.
                if (request.source instanceof Integer || request.source instanceof File) {
                    request.loadImage(request.source);
                    return;
                }

                // A source that is neither an Integer, a File nor a URL gets only the default
                // image.
                if (Utils.isUrl(request.source)) {
                    // 判断壓縮包是否存在，如果存在使用壓縮包的図
                    File cachedFile = getCachedFile(request.url, request.direction);
                    if (cachedFile != null && cachedFile.exists()) {
                        request.loadImage(cachedFile);
                        return;
                    }

                    final String url = request.url;
                    final String dirPath = getCachePath(url);

                    // 如果壓縮包不存在就开始下载
                    synchronized (pendingListeners) {
                        List<OnDownloadListener> ds = pendingListeners.get(url);
                        if (ds == null) {
                            ds = new ArrayList<OnDownloadListener>();
                            pendingListeners.put(url, ds);
                        }
                        if (!ds.contains(request)) {
                            ds.add(request);
                        }
                    }
                    // Uses the URL's file name, or the URL hash when no name can be extracted.
                    String name = Utils.getFileNameFromUrl(url);
                    Downloader.getInstance().download(
                            url,
                            TextUtils.isEmpty(name) ? hashUrl(url) : name,
                            dirPath,
                            new DownloadExecutor.OnDownloadListener() {
                                @Override
                                public void onDownloadFinished(long total, int status, long currentSize, String zipLocalPath) {
                                    // Status 1 is treated as failure; every other status proceeds
                                    // to unzip.
                                    if (status == 1) {
                                        notifyDownloadListeners(false, url);
                                    } else {
                                        // Unzipping runs as a separate pool task rather than
                                        // inside the download callback.
                                        ThreadPool.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // 解压缩到dirPath里面
                                                    ZipUtil.unzip(zipLocalPath, dirPath);
                                                    // 删除源文件
                                                    File zf = new File(zipLocalPath);
                                                    if (zf.exists()) {
                                                        zf.delete();
                                                    }
                                                    // A sibling file with a ".temp" suffix is also
                                                    // removed.
                                                    File zfTemp = new File(zipLocalPath + ".temp");
                                                    if (zfTemp.exists()) {
                                                        zfTemp.delete();
                                                    }

                                                    notifyDownloadListeners(true, url);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                    // Cleanup errors are swallowed so that the failure
                                                    // notification below is still sent.
                                                    try {
                                                        File zf = new File(zipLocalPath);
                                                        if (zf.exists()) {
                                                            zf.delete();
                                                        }
                                                        File zfTemp = new File(zipLocalPath + ".temp");
                                                        if (zfTemp.exists()) {
                                                            zfTemp.delete();
                                                        }
                                                    } catch (Throwable t) {
                                                    }
                                                    notifyDownloadListeners(false, url);
                                                }
                                            }
                                        });
                                    }
                                }

                                // Progress is ignored; only completion matters.
                                @Override
                                public void onDownloadProgress(long totalSize, long currentSize, long speed,
                                              String zipLocalPath) {

                                }
                            });
                }
            }
        });
    }


    /**
     * The default drawable follows the caller's direction, while in RTL layouts the direction used
     * to pick the downloaded file is swapped afterwards. For example, "left.png" under RTL shows
     * chat_bubble_left by default but looks for right.png in the zip. A null or empty resource
     * becomes the default ID, which the worker loads directly as an Integer.
     */
    public static void showChatBubble(Object resource, View view, String direction) {
        int defaultResId = R.drawable.chat_bubble_right;
        if ("left.png".equals(direction)) {
            defaultResId = R.drawable.chat_bubble_left;
        }

        if (resource == null || TextUtils.isEmpty(resource.toString())) {
            resource = defaultResId;
        }

        // 镜像布局时交换左右方向
        String originalFile = Constants.ORIGINAL_FILE;
        if (Utils.isRtl()){
            if ("left.png".equals(direction)) {
                direction = "right.png";
            } else if ("right.png".equals(direction)) {
                direction = "left.png";
            }
        }

        displayNinePatch(defaultResId, resource, view, direction);
    }

    /**
     * One default drawable is used for every direction, and direction is passed through unchanged.
     */
    public static void showKroomBubble(Object resource, View view, String direction) {
        int defaultResId = R.drawable.kroom_chat_bubble;

        if (resource == null || TextUtils.isEmpty(resource.toString())) {
            resource = defaultResId;
        }

        displayNinePatch(defaultResId, resource, view, direction);
    }

}
