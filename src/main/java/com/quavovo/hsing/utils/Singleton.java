/*
 * Declares an empty generic abstract base class with no members.
 */
package com.quavovo.hsing.utils;

public abstract class Singleton<T> {
}
