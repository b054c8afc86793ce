/*
 * Declares a public class with no fields or methods, so it holds no behavior.
 */
package com.sq.compat;

public class ShareCompat {
}
