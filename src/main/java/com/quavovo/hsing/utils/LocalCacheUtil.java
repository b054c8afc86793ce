/*
 * Declares an empty utility class with no fields or methods.
 */
package com.quavovo.hsing.utils;

public class LocalCacheUtil {
}
