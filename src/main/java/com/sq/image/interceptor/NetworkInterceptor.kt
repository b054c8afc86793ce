package com.sq.image.interceptor

import com.sq.image.glide.ProgressManager
import com.sq.image.glide.ProgressResponseBody
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor of the image client: wraps each response body so that its download
 * progress reaches ProgressManager under the request's url.
 */
object NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val body = response.body ?: return response
        return response.newBuilder()
            .body(ProgressResponseBody(request.url.toString(), ProgressManager.progressListener, body))
            .build()
    }
}
