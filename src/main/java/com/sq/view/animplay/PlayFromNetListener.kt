/*
 * Reacts to the end of a download reported by SvgaRes: a failed download does nothing, and a
 * successful one submits a task to the shared ThreadPool, printing any exception.
 */
package com.sq.view.animplay

import com.sq.anima.SvgaRes
import com.quavovo.hsing.task.ThreadPool

internal class PlayFromNetListener : SvgaRes.DownloadListener {
    override fun onDownloaded(success: Boolean, path: String) {
        if (success) {
            ThreadPool.getInstance().execute(Runnable {
                try {
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }
}
