package com.sq.anima;

/**
 * Main-thread report of a cache hit found by its parent job.
 */
public class LottieRes$1$1 implements Runnable {
   public LottieRes$1 parent;

   @Override
   public void run() {
      if (this.parent.listener != null) {
         this.parent.listener.onDownloadResult(true, this.parent.url);
      }
      this.parent.owner.notifyListeners(true, this.parent.url);
   }
}
