/*
 * Background step that unzips a downloaded archive into the cache directory and removes the
 * archive and its ".temp" sibling. It then reports the outcome to the given listener first and to
 * every listener registered on the owner second.
 */
package com.sq.anima;

import com.quavovo.hsing.encrypt.ZipUtil;

import java.io.File;

public class LottieRes$3 implements Runnable {
   public final LottieRes owner;
   public final String zipPath;
   public final String unzipDir;
   public final LottieRes.DownloadListener listener;
   public final String url;

   public LottieRes$3(LottieRes owner, String zipPath, String unzipDir, LottieRes.DownloadListener listener, String url) {
      this.owner = owner;
      this.zipPath = zipPath;
      this.unzipDir = unzipDir;
      this.listener = listener;
      this.url = url;
   }

   @Override
   public void run() {
      try {
         ZipUtil.unzip(this.zipPath, this.unzipDir);
         File zipFile = new File(this.zipPath);
         if (zipFile.exists()) {
            zipFile.delete();
         }

         File tempFile = new File(this.zipPath + ".temp");
         if (tempFile.exists()) {
            tempFile.delete();
         }

         // Listeners are called on this pool thread; DisplayListener copes because loadLottieFile
         // re-posts itself to the main thread.
         if (this.listener != null) {
            this.listener.onDownloadResult(true, this.url);
         }

         this.owner.notifyListeners(true, this.url);
      } catch (Throwable e) {
         e.printStackTrace();

         try {
            File zipFile = new File(this.zipPath);
            if (zipFile.exists()) {
               zipFile.delete();
            }

            File tempFile = new File(this.zipPath + ".temp");
            if (tempFile.exists()) {
               tempFile.delete();
            }
         } catch (Throwable ignored) {
         }

         e.printStackTrace();
         if (this.listener != null) {
            this.listener.onDownloadResult(false, this.url);
         }

         this.owner.notifyListeners(false, this.url);
      }

   }
}
