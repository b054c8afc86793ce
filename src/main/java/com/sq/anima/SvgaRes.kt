/*
 * Plays SVGA animations in SVGAImageView instances, taking either a remote URL or an asset name. A
 * remote resource is looked up in a per-URL cache directory. If it is missing, it is downloaded as
 * a zip, retried on failure, unzipped on a pool thread, and reported to every listener waiting on
 * that URL. The view's res_display_tag holds the URL it currently wants. Each ParseListener checks
 * that tag before drawing, so a result for a view that has since moved on to another URL is
 * dropped.
 */
package com.sq.anima

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.km.live.R
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sq.utils.UIHandler
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.WorksPlayCache
import com.quavovo.hsing.utils.net.DownloadExecutor
import com.quavovo.hsing.utils.net.Downloader
import com.quavovo.hsing.encrypt.ZipUtil
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.util.HashMap

class SvgaRes {
    interface DisplayListener {
        fun onDisplay()
    }

    interface DownloadListener {
        fun onDownloaded(success: Boolean, url: String)
    }

    companion object {
        val parser: SVGAParser = SVGAParser.d
        @JvmField
        val instance: SvgaRes = SvgaRes()
        init {
            // Binds the shared parser and its cache to the application context
            val context: Context = HSingApplication.getInstance()
            val appContext = context.applicationContext
            parser.a = appContext
            SVGACache.onCreate(appContext)
        }

        // Cache key built from the hashes of both halves of the URL without its query
        fun cacheKey(url: String): String {
            val uri = Uri.parse(url).buildUpon().clearQuery().build()
            val original = uri.toString()
            val len = original.length
            return original.substring(0, len / 2).hashCode().toString() + original.substring(len / 2).hashCode()
        }

        /**
         * The resource's unzip directory: the SVGA root followed directly by the cache key, with
         * no separator added here.
         */
        fun getCachePath(url: String): String {
            return Utils.formatString("%s%s", FileUtil.svgaPath(), cacheKey(url))
        }

        /**
         * The test ignores case, so "A.SVGA" gives SVGA and "clip.mp4" gives VAP; an empty path or
         * any other ending gives UNKNOW.
         */
        fun getResType(path: String): ResType {
            if (TextUtils.isEmpty(path)) {
                return ResType.UNKNOW
            }
            if (path.lowercase().endsWith(ResType.SVGA.getName())) {
                return ResType.SVGA
            }
            return if (path.lowercase().endsWith(ResType.VAP.getName())) {
                ResType.VAP
            } else ResType.UNKNOW
        }

        // Searches the unzipped directory recursively, skipping "__MACOSX" folders
        fun findResFile(unzipPath: String): File? {
            val dir = File(unzipPath)
            if (!dir.exists() || !dir.isDirectory) {
                return null
            }
            val files: Array<File> = dir.listFiles() ?: return null
            for (file in files) {
                val fileName: String = file.name.lowercase()
                if (file.isDirectory && !fileName.equals("__MACOSX", ignoreCase = true)) {
                    val childFilePath = findResFile(file.absolutePath)
                    if (childFilePath != null) {
                        return childFilePath
                    }
                    continue
                }
                if (file.isFile && (fileName.endsWith(ResType.SVGA.getName()) || fileName == ResType.VAP.getName())) {
                    return file
                }
            }
            return null
        }
    }

    /**
     * Keyed by cache path: counts the failed download statuses seen so far for that path; the
     * entry is removed once the download settles.
     */
    val retryCounts: MutableMap<String, Int?> = HashMap()
    /**
     * Keyed by URL: everyone waiting on an in-flight download. Reads and writes are done while
     * holding this map's lock.
     */
    val listenersByUrl: MutableMap<String, MutableList<DownloadListener>> = HashMap()
    /**
     * Removing the tag makes every pending ParseListener for this view fail its tag check, so late
     * results are ignored.
     */
    fun clear(svgaImageView: SVGAImageView) {
        svgaImageView.setTag(R.id.res_display_tag, null)
        svgaImageView.stopAnimation(true)
    }

    fun display(svgaImageView: SVGAImageView, url: String?, displayListener: DisplayListener?) {
        if (url.isNullOrEmpty()) {
            clear(svgaImageView)
            return
        }
        // The same URL is already bound to this view, so nothing is reloaded.
        if (url == svgaImageView.getTag(R.id.res_display_tag)) {
            // The listener fires again only when the view is animating, and always on the main
            // thread.
            if (svgaImageView.isAnimating && displayListener != null) {
                if (Utils.isMainThread()) {
                    displayListener.onDisplay()
                } else {
                    UIHandler.post { displayListener.onDisplay() }
                }
            }
            return
        }
        // The ParseListener constructor writes the new URL into the tag, which turns away results
        // for the previous URL.
        svgaImageView.stopAnimation(true)
        if (Utils.isUrl(url)) {
            // The same ParseListener both receives the download result and parses the unzipped
            // file.
            loadOrDownload(url, ParseListener(url, svgaImageView, displayListener))
        } else if (!TextUtils.isEmpty(url)) {
            // Anything that is not a URL is treated as an asset name for the parser.
            val parseListener = ParseListener(url, svgaImageView, displayListener)
            parser.decodeFromAssets(parseListener.url, parseListener, null)
        }
    }

    fun download(url: String, path: String, listener: DownloadListener?) {
        // If a retry passes the same listener again, the contains check keeps it from being
        // registered twice.
        synchronized(listenersByUrl) {
            var listeners: MutableList<DownloadListener>? = listenersByUrl[url]
            if (listeners == null) {
                listeners = ArrayList()
                listenersByUrl[url] = listeners
            }
            if (listener != null && !listeners!!.contains(listener)) {
                listeners!!.add(listener)
            }
        }
        Downloader.getInstance().download(url, cacheKey(url), path, object : DownloadExecutor.OnDownloadListener {
            override fun onDownloadFinished(bytesTotal: Long, status: Int, bytesDone: Long, zipPath: String) {
                // Status 1 triggers a retry, at most 5 attempts per path
                if (status == 1) {
                    val retryCount = retryCounts[path] ?: 0
                    if (retryCount + 1 <= 5) {
                        retryCounts[path] = retryCount + 1
                        download(url, path, listener)
                    } else {
                        retryCounts.remove(path)
                        notifyDownloadResult(false, url)
                    }
                } else {
                    // Any status other than 1 is taken as a finished download, and unzipping is
                    // moved off the download callback.
                    retryCounts.remove(path)
                    ThreadPool.getInstance().execute {
                        try {
                            ZipUtil.unzip(zipPath, path)
                            val zipFileZ = File(zipPath)
                            if (zipFileZ.exists()) {
                                zipFileZ.delete()
                            }
                            val tempFile = File("$zipPath.temp")
                            if (tempFile.exists()) {
                                tempFile.delete()
                            }
                            // Listeners are invoked on this pool thread, not the main thread.
                            notifyDownloadResult(true, url)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            try {
                                val zipFileZ = File(zipPath)
                                if (zipFileZ.exists()) {
                                    zipFileZ.delete()
                                }
                                val tempFile = File("$zipPath.temp")
                                if (tempFile.exists()) {
                                    tempFile.delete()
                                }
                            } catch (ignored: Throwable) {
                            }
                            notifyDownloadResult(false, url)
                        }
                    }
                }
            }

            override fun onDownloadProgress(bytesTotal: Long, bytesDone: Long, total: Long, message: String) {}
        })
    }

    fun loadOrDownload(url: String, listener: DownloadListener?) {
        // This runs on a pool thread because it lists and walks the cache directory.
        ThreadPool.getInstance().execute {
            var file: File? = null
            if (!TextUtils.isEmpty(url)) {
                val path = getCachePath(url)
                val unzipFile = findResFile(path)
                if (unzipFile == null) {
                    // A cache miss hands the listener over to download, which reports back later
                    // through notifyDownloadResult.
                    download(url, path, listener)
                    return@execute
                }
                try {
                    // The path is recorded relative to the SVGA root. With root "/d/svga" and file
                    // "/d/svga/12-34/a.svga", the entry is "12-34/a.svga".
                    WorksPlayCache.getInstance().addCache("cache_svga", unzipFile.absolutePath.replace(Utils.formatString("%s%s", File(FileUtil.svgaPath()).absolutePath, File.separator), ""))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                file = unzipFile
            }
            if (!TextUtils.isEmpty(file?.absolutePath)) {
                // On a cache hit the caller's listener is called directly because it was never
                // registered. notifyDownloadResult then releases anyone still queued under this
                // URL.
                UIHandler.post {
                    listener?.onDownloaded(true, url)
                    notifyDownloadResult(true, url)
                }
            }
        }
    }

    /**
     * The entry is removed after the callbacks, so each registration fires at most once. A URL
     * with no entry just results in a removal of nothing.
     */
    fun notifyDownloadResult(success: Boolean, url: String) {
        synchronized(listenersByUrl) {
            val listeners: List<DownloadListener>? = listenersByUrl[url]
            if (listeners != null) {
                for (it in listeners) {
                    it.onDownloaded(success, url)
                }
            }
            listenersByUrl.remove(url)
        }
    }

    /**
     * The suffix, not the constant name, is what path checks compare against.
     */
    enum class ResType(private val suffix: String) {
        UNKNOW(""), SVGA(".svga"), VAP(".mp4");

        fun getName(): String = suffix
    }

    /**
     * Holds the view and the display listener only weakly, so a pending load does not keep them
     * alive.
     */
    class ParseListener(url: String, view: SVGAImageView, displayListener: DisplayListener?) : DownloadListener, SVGAParser.ParseCompletion {
        val viewRef: WeakReference<SVGAImageView?> = WeakReference(view)
        val listenerRef: WeakReference<DisplayListener?> = WeakReference(displayListener)
        val url: String
        /**
         * The check fails once the view is collected, or once display or clear has rebound or
         * removed its tag.
         */
        fun isTagMatched(): Boolean {
            val view = viewRef.get()
                ?: return false
            return url == view.getTag(R.id.res_display_tag)
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            // The view is read before the tag check. If it is null, isTagMatched is false, so the
            // non-null assertion below is reached only with a live view.
            val view = viewRef.get()
            if (isTagMatched()) {
                view!!.visibility = View.VISIBLE
                view.setVideoItem(videoItem)
                view.startAnimation()
                listenerRef.get()?.onDisplay()
            }
        }

        override fun onError() {
            val view = viewRef.get()
            // An empty tag stops display's same-URL early return from matching, so asking again
            // for this URL retries the load.
            view?.setTag(R.id.res_display_tag, "")
        }

        override fun onDownloaded(success: Boolean, url: String) {
            if (!success) {
                val view = viewRef.get()
                view?.setTag(R.id.res_display_tag, "")
                return
            }
            // Called from notifyDownloadResult, possibly on the main thread. File lookup and
            // parsing are moved to a pool thread.
            ThreadPool.getInstance().execute {
                try {
                    val path = getCachePath(url)
                    if (TextUtils.isEmpty(path)) {
                        return@execute
                    }
                    val resFile = findResFile(path)
                    // The tag is checked again because the view may have been rebound during the
                    // download.
                    if (resFile != null && resFile.exists() && isTagMatched()) {
                        // Only SVGA files are decoded. A VAP resource leaves the view without a
                        // new animation.
                        if (getResType(resFile.absolutePath) == ResType.SVGA) {
                            parser.decodeFromInputStream(FileInputStream(resFile), resFile.absolutePath, this@ParseListener, true, null, null)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        init {
            this.url = url
            // Claims the view for this URL at construction, before any load starts.
            view.setTag(R.id.res_display_tag, url)
        }
    }
}
