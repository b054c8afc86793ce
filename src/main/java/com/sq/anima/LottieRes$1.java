package com.sq.anima;

import com.quavovo.hsing.utils.net.Downloader;
import com.sq.utils.UIHandler;

/**
 * Reports a cached json of url on the main thread, else downloads and unzips its archive.
 */
public class LottieRes$1 implements Runnable {
   public LottieRes owner;
   public String url;
   public LottieRes.DownloadListener listener;

   @Override
   public void run() {
      String path = LottieRes.getCachePath(this.url);
      if (LottieRes.findJsonFile(path) == null) {
         Downloader.getInstance().download(this.url, LottieRes.hashUrl(this.url), path,
               new LottieRes$2(this.owner, path, this.url, this.listener));
         return;
      }
      LottieRes$1$1 task = new LottieRes$1$1();
      task.parent = this;
      UIHandler.post(task);
   }
}
