/*
 * An empty final class; it declares no fields or methods.
 */
package com.sq.image.glide;

public final class GlideApp {
}
