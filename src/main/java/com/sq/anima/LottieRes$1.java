package com.sq.anima;

/**
 * Calling run always throws a NullPointerException.
 */
public class LottieRes$1 implements Runnable {
   @Override
   public void run() {
      throw null;
   }
}
