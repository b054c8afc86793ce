/*
 * Exposes a sign key string through a static native method.
 */
package com.quavovo.hsing.utils;

/**
 * SignKey生成工具
 *
 */
public class SignKeyUtil {
  public static native String getSignKey();
}
