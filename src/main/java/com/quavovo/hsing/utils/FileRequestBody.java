/*
 * Wraps an OkHttp RequestBody so that uploading it reports progress to an HttpsUtils listener.
 * writeTo routes the wrapped body's output through ByteSink. ByteSink signals the start once per
 * write pass and, after each chunk, reports the total length and the running byte count.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class FileRequestBody extends RequestBody {
    private RequestBody requestBody;
    private long contentLength;
    private HttpsUtils.OnHttpsProgressListener progressListener;

    public FileRequestBody(RequestBody requestBody, HttpsUtils.OnHttpsProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        try {
            // 0 doubles as the not-yet-read marker, so a body whose length really is 0 is queried
            // again on every call; a failed read returns -1 without caching it.
            if (contentLength == 0) {
                contentLength = requestBody.contentLength();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh ByteSink is built on each call, so progress restarts from zero if the body is
        // written again.
        BufferedSink bufferedSink = Okio.buffer(new ByteSink(sink));
        requestBody.writeTo(bufferedSink);
        // The flush pushes buffered bytes through ByteSink; without it, the last chunk and its
        // progress report could stay in the buffer.
        bufferedSink.flush();
    }

    // Reports upload progress to the listener as bytes pass through
    private final class ByteSink extends ForwardingSink {
        private long bytesWritten = 0;

        ByteSink(Sink delegate) {
            super(delegate);
            progressListener.onProgressStart();
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // Passes the total first and the written count second; for a 10000-byte body written
            // as 8192 and then 1808 bytes, the listener sees 8192 and then 10000.
            progressListener.onProgressUpdate(contentLength(), bytesWritten);
        }
    }

    public interface LoadingListener {

    }
}
