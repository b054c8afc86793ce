/*
 * Receives progress updates and a completion call for a compression job.
 */
package com.ElvoTra.AudioProcess;

public interface ICompressionCallBack {
    void onProgress(int progress);

    void onComplete();
}
