/*
 * Callback reporting download progress as bytes read so far against the total byte count.
 */
package com.sq.image;

public interface OnProgressListener {
    void onProgress(long bytesRead, long totalBytes);
}
