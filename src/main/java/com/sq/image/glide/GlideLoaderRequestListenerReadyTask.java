/*
 * Ready task for GlideLoaderRequestListener; run only throws NullPointerException when outer is
 * unset.
 */
package com.sq.image.glide;

import java.util.Objects;

public class GlideLoaderRequestListenerReadyTask implements Runnable {
    public GlideLoaderRequestListener outer;

    @Override
    public void run() {
        Objects.requireNonNull(outer);
    }
}
