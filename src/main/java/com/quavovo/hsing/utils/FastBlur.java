/*
 * Declares the FastBlur class, which has no members.
 */
package com.quavovo.hsing.utils;

public class FastBlur {
}
