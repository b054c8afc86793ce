/*
 * Sets up Glide for the app. It caps the memory and disk caches, makes RGB_565 the default decode
 * format, sends network loads through a shared OkHttp client that carries a network interceptor,
 * and lets an Int resource id be used as an image model. registerComponents builds
 * ProgressManager.okHttpClient once from HttpUtil's client, creating that client first if it is
 * absent, and then replaces Glide's GlideUrl loader so it uses the shared client.
 * ResourceIntLoader turns each Int into a cache key built from its android.resource URI and leaves
 * the actual read to ResourceIntFetcher.
 */
package com.sq.image.glide

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri

import com.sq.image.interceptor.NetworkInterceptor

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.net.HttpUtil

import java.io.InputStream

@GlideModule
open class GlideConfigModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 1024 * 1024 * 60 = 62,914,560 bytes, the LRU memory cache limit.
        val memoryCacheSizeBytes = 1024 * 1024 * 60

        // 1024 * 1024 * 300 = 314,572,800 bytes for the glide_cache folder in the app's internal
        // cache directory.
        val internalCacheSizeMegaBytes: Long = 1024L * 1024 * 300

        builder.setMemoryCache(LruResourceCache(memoryCacheSizeBytes.toLong()))
            .setDiskCache(
                InternalCacheDiskCacheFactory(
                    context,
                    "glide_cache",
                    internalCacheSizeMegaBytes
                )
            )
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888. That halves bitmap memory but
        // drops alpha.
        builder.setDefaultRequestOptions(
            RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
        )
    }

    /**
     * Returning false stops Glide from scanning the manifest for GlideModule entries.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The client is built only on the first call and then shared through ProgressManager.
        if (ProgressManager.okHttpClient == null) {
            if (HttpUtil.client == null) {
                HttpUtil.initClient()
            }
            val builder = HttpUtil.client!!.newBuilder()
            builder.addNetworkInterceptor(NetworkInterceptor)
            ProgressManager.okHttpClient = builder.build()
        }
        //替换原先的OkHttpUrlLoader，使用ProgressManager的OkHttpClient
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(ProgressManager.okHttpClient)
        )
        val ris = ResourceIntLoader()
        // The loader is registered for both the primitive int class and the boxed Integer class,
        // because an Int model may arrive as either one. prepend places it ahead of Glide's
        // built-in loaders.
        registry.prepend(Int::class.javaPrimitiveType!!, InputStream::class.java, ris)
            .prepend(Int::class.javaObjectType!!, InputStream::class.java, ris)
    }


    open class ResourceIntLoader : ModelLoaderFactory<Int, InputStream> {
        override fun build(factory: MultiModelLoaderFactory): ModelLoader<Int, InputStream> {
            return object : ModelLoader<Int, InputStream> {
                fun canHandle(): Boolean {
                    return true
                }

                override fun buildLoadData(
                    aInt: Int,
                    width: Int,
                    height: Int,
                    options: Options
                ): ModelLoader.LoadData<InputStream> {

                    var uri: Uri

                    try {
                        val res: Resources = HSingApplication.getInstance()!!.getResources()

                        uri = Uri.parse(
                            ContentResolver.SCHEME_ANDROID_RESOURCE +
                                    "://" + res.getResourcePackageName(aInt)
                                    + '/' + res.getResourceTypeName(aInt) + '/'
                                    + res.getResourceEntryName(aInt)
                        )
                    } catch (e: Exception) {
                        // If the id cannot be resolved, the key falls back to the raw number. The
                        // fetcher still tries to open it and reports any failure.
                        uri = Uri.parse("android.resource://$aInt")
                    }

                    return ModelLoader.LoadData<InputStream>(ObjectKey(uri), ResourceIntFetcher(aInt))


                }

                /**
                 * Accepts every Int model.
                 */
                override fun handles(intModel: Int): Boolean {
                    return canHandle()
                }
            }
        }

        override fun teardown() {}
    }
}
