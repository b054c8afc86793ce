/*
 * Caches downloaded Lottie animations on disk under a directory named from a hash of the url
 * without its query, finds the animation json inside that directory, and plays it in a
 * LottieAnimationView on the main thread. Downloading runs through LottieRes$1, LottieRes$2 and
 * LottieRes$3, which share this class's retryCounts map. They report each result both to one
 * per-call DownloadListener and, through notifyListeners, to every listener in downloadListeners.
 * DisplayListener turns a successful result into a call to loadLottieFile.
 */
package com.sq.anima;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import common.app.util.helper.LabelTextBinder;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LottieRes {
    public interface DownloadListener {
        void onDownloadResult(boolean success, String url);
    }

    // An instance is created once when the class is loaded.
    static {
        new LottieRes();
    }

    /**
     * Failed-attempt counts keyed by cache path, written and cleared by LottieRes$2.
     */
    public Map<String, Integer> retryCounts = new HashMap<>();
    public List<DownloadListener> downloadListeners = new ArrayList<>();

    /**
     * Dropping the query first makes urls that differ only in their query share one cache entry.
     * The rest is split at length / 2, so for length 5 the first half gets 2 characters and the
     * second 3. Each half's String.hashCode becomes decimal text, which may carry a minus sign,
     * and the two texts go to the LabelTextBinder builder in first-then-second order.
     */
    public static String hashUrl(String srcUrl) {
        String url = Uri.parse(srcUrl).buildUpon().clearQuery().build().toString();

        final int half = url.length() / 2;
        String secondHalf = url.substring(half);
        String firstHalf = url.substring(0, half);

        final int hash1 = firstHalf.hashCode();
        final int hash2 = secondHalf.hashCode();

        return LabelTextBinder.newBuilder(String.valueOf(hash1)).append(String.valueOf(hash2)).toString();
    }

    public static String getCachePath(String url) {
        return Utils.formatString("%s%s", FileUtil.lottiePath(), LottieRes.hashUrl(url));
    }

    /**
     * Depth-first search that returns the first file whose name ends in .json in any letter case.
     * It skips folders named images in any case and folders named exactly __MACOSX, and follows
     * listFiles order, which is unsorted. It returns null for a missing path, a plain file, an
     * unlistable directory or no match.
     */
    public static File findJsonFile(String dirPath) {
        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()){
            File[] files = file.listFiles();
            if (files == null) return null;
            for (File item : files) {
                if (item.isDirectory() && !"images".equalsIgnoreCase(item.getName()) && !"__MACOSX".equals(item.getName())){
                    File json = findJsonFile(item.getAbsolutePath());
                    if (json != null) {
                        return json;
                    }
                } else if (item.isFile() && item.getName().toLowerCase().endsWith(".json")) {
                    return item;
                }
            }
        }
        return null;
    }

    public static class DisplayListener implements LottieRes.DownloadListener {
        public final LottieAnimationView view;

        public DisplayListener(LottieAnimationView view) {
            this.view = view;
        }

        @Override
        public void onDownloadResult(boolean success, final String url) {
            File file = success ? findJsonFile(getCachePath(url)) : null;
            if (file != null) {
                loadLottieFile(view, file);
            }
        }
    }

    /**
     * Off the main thread it re-posts itself through UIHandler and returns. Image assets are
     * decoded by file name from the json file's own folder, giving null when decoding fails. The
     * file name serves as Lottie's composition cache key, and the composition is set and played
     * only once parsing succeeds.
     */
    public static void loadLottieFile(final LottieAnimationView view, final File file) {
        if (Utils.isMainThread()) {
            try {
                view.setVisibility(View.VISIBLE);
                view.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = true;
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeFile(file.getParent() + File.separator + asset.getFileName(), options);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                });
                LottieCompositionFactory.fromJsonInputStream(new FileInputStream(file), file.getName()).addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        view.setComposition(result);
                        view.playAnimation();
                    }
                });
            } catch (Exception e) {
                // Chiefly catches the FileNotFoundException from opening the json; the view stays
                // visible but gets no new animation.
                LogUtil.debug("FileNotFoundException", e.getMessage());
                e.printStackTrace();
            }
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadLottieFile(view, file);
                }
            });
        }
    }

    public void notifyListeners(boolean success, String url) {
        for (DownloadListener listener : downloadListeners) {
            listener.onDownloadResult(success, url);
        }
    }
}
