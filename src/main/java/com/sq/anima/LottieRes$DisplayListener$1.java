/*
 * Checks whether url's animation is already unpacked in the cache and reports success to the
 * listener only if a json file is found there; otherwise it stays silent.
 */
package com.sq.anima;

import android.text.TextUtils;

import java.io.File;

public class LottieRes$DisplayListener$1 implements Runnable {
   public String url;
   public LottieRes.DisplayListener listener;

   @Override
   public void run() {
      String path = LottieRes.getCachePath(this.url);
      if (!TextUtils.isEmpty(path)) {
         File file = LottieRes.findJsonFile(path);
         if (file != null && file.exists()) {
            this.listener.onDownloadResult(true, this.url);
         }

      }
   }
}
