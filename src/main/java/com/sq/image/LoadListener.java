/*
 * Callback base class whose methods do nothing, so subclasses override only the events they need.
 */
package com.sq.image;

import androidx.annotation.NonNull;

public class LoadListener<T> {
    public void onLoadStarted() {

    }

    public void onResourceReady(@NonNull T resource) {

    }

    public void onLoadFailed() {

    }
}
