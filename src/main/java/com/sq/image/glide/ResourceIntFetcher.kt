/*
 * A Glide data fetcher that opens a raw resource by id from the application's resources. loadData
 * passes either the stream or the caught exception to Glide's callback. cleanup closes whatever
 * stream was opened and ignores any errors from closing. Results are labelled as LOCAL data.
 */
package com.sq.image.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.quavovo.hsing.HSingApplication

import java.io.InputStream

internal class ResourceIntFetcher(resourceId: Int) : DataFetcher<InputStream> {
    private val resourceId: Int
    private var stream: InputStream? = null
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            stream = HSingApplication.getInstance()!!.getResources().openRawResource(resourceId)
            callback.onDataReady(stream)
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }
    }

    override fun cleanup() {
        try {
            if (stream != null) stream!!.close()
        } catch (ignored: Exception) {
        }
    }

    override fun cancel() {
        // cannot cancel
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }

    init {
        this.resourceId = resourceId
    }

}
