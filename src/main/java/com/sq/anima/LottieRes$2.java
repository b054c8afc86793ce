/*
 * Download callback for a Lottie archive. On failure it counts attempts per cache path in the
 * owner's retryCounts map and starts a fresh download with a new callback, until the limit is
 * passed. After that it reports failure to the single listener and to every listener registered on
 * the owner. Any other result clears the count and hands the downloaded file to LottieRes$3 on the
 * thread pool for unzipping.
 */
package com.sq.anima;

import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

public class LottieRes$2 implements DownloadExecutor.OnDownloadListener {
   public final LottieRes owner;
   public final String key;
   public final String url;
   public final LottieRes.DownloadListener listener;

   public LottieRes$2(LottieRes owner, String key, String url, LottieRes.DownloadListener listener) {
      this.owner = owner;
      this.key = key;
      this.url = url;
      this.listener = listener;
   }

   // A result of 1 means the download failed; it is retried up to 5 times.
   @Override
   public void onDownloadFinished(long taskId, int result, long length, String filePath) {
      if (result == 1) {
         Integer count = this.owner.retryCounts.get(this.key);
         int retries;
         // The first failure stores 1; a key whose count is already 5 reaches 6 here and fails the
         // check below, so at most the first attempt plus five retries run.
         if (count == null) {
            retries = 1;
         } else {
            retries = count + 1;
         }

         if (retries <= 5) {
            this.owner.retryCounts.put(this.key, retries);
            Downloader.getInstance().download(this.url, LottieRes.hashUrl(this.url), this.key,
                  new LottieRes$2(this.owner, this.key, this.url, this.listener));
         } else {
            this.owner.retryCounts.remove(this.key);
            if (this.listener != null) {
               this.listener.onDownloadResult(false, this.url);
            }

            this.owner.notifyListeners(false, this.url);
         }
      } else {
         // Clearing the count on success means a later failure for the same path starts counting
         // from zero again.
         this.owner.retryCounts.remove(this.key);
         ThreadPool.getInstance().execute(
               new LottieRes$3(this.owner, filePath, this.key, this.listener, this.url));
      }

   }

   @Override
   public void onDownloadProgress(long taskId, long current, long total, String filePath) {
   }
}
