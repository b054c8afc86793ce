/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress. Content type and length come
 * straight from the wrapped body. source() lazily wraps the body's stream in a counting
 * ForwardingSource. Each read that changes the running byte total posts the url, the total and the
 * content length to the InternalProgressListener on the main thread.
 */
package com.sq.image.glide;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import java.io.IOException;

/**
 * 包装完成的ResponseBody
 */
public class ProgressResponseBody extends ResponseBody {

    /**
     * Bound to the main looper, so each progress callback runs on the UI thread whichever thread
     * reads the body.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public String url;
    public InternalProgressListener listener;
    public ResponseBody responseBody;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(String url, InternalProgressListener listener, ResponseBody responseBody) {
        this.url = url;
        this.listener = listener;
        this.responseBody = responseBody;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one byte counter instead of
        // restarting from zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long totalBytesRead;
                private long lastNotifiedBytes = 0;

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long contentLength = responseBody.contentLength();
                    // End of stream pins the total to the content length. Example: with a length
                    // of 1000, reads of 400, 600 and then -1 post 400 and 1000, and the -1 read
                    // posts nothing because the total is unchanged.
                    if (bytesRead == -1) {
                        totalBytesRead = contentLength;
                    } else {
                        totalBytesRead += bytesRead;
                    }

                    if (listener != null && lastNotifiedBytes != totalBytesRead) {
                        lastNotifiedBytes = totalBytesRead;

                        // The lambda reads totalBytesRead when it runs on the main thread, while
                        // contentLength is the value captured at this read.
                        mainHandler.post(() -> listener.onProgress(url, totalBytesRead, contentLength));
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }

    /**
     * 内部进度监听器
     */
    public interface InternalProgressListener {
        void onProgress(String url, long bytesRead, long totalBytes);
    }
}
