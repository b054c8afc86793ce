package com.sq.anima;

/**
 * Calling run always throws a NullPointerException.
 */
public class LottieRes$1$1 implements Runnable {
   public LottieRes$1 parent;

   @Override
   public void run() {
      throw null;
   }
}
