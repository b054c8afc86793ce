/*
 * Holds one lazily built OkHttpClient with a 15s connect timeout and 30s read and write timeouts,
 * and turns a URL, parameters and headers into OkHttp requests. buildRequest uses the query for
 * GET and a form or multipart body otherwise. It can wrap the body in FileRequestBody so upload
 * progress reaches a listener on the main thread. buildBodyCall sends a raw byte body with the
 * parameters in the query. File downloads go through a separate AsyncHttpClient.
 */
package com.quavovo.hsing.utils.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileRequestBody;
import com.sq.utils.UIHandler;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's one OkHttp client and the calls built on it: a request from a URL, its parameters
 * (query for GET, form or multipart body otherwise) and headers, or a request with a raw body.
 */
public class HttpUtil {
    /**
     * Volatile, so a thread that reads the client set by initClient sees it fully built.
     */
    public static volatile OkHttpClient client;

    private static AsyncHttpClient downloadClient;

    public static synchronized void initClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * The unsynchronized null check skips the lock once the client exists; initClient checks again
     * under the lock, so only one client is ever built.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            initClient();
        }
        return client;
    }

    public static String getUserAgent() {
        return Constants.userAgent;
    }

    /**
     * @param tag carried on the request; requestCode is the caller's own number for it
     */
    public static Call buildCall(String url, Map<String, ?> params, Map<String, String> headers, int requestCode,
                                 HttpsUtils.HttpMethod method, Object tag) {
        return getClient().newCall(buildRequest(url, params, headers, method, tag, null));
    }

    public static Call buildBodyCall(String url, byte[] body, String contentType, Map<String, ?> params,
                                     Map<String, String> headers, int requestCode, HttpsUtils.HttpMethod method, Object tag) {
        // Here the parameters always go into the query, whatever the method, and null values are
        // dropped; HttpUrl.get throws IllegalArgumentException for a URL it cannot parse.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() != null) {
                    urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // The contentType argument wins over a Content-Type header; with neither, the body has no
        // media type.
        MediaType type = null;
        if (contentType != null) {
            type = MediaType.parse(contentType);
        } else if (headers != null && headers.get("Content-Type") != null) {
            type = MediaType.parse(headers.get("Content-Type"));
        }
        // A null body becomes an empty one, so POST and PUT still carry a body.
        RequestBody requestBody = RequestBody.create(body == null ? new byte[0] : body, type);
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
        addHeaders(builder, headers);
        builder.method(method.name(), requestBody);
        return getClient().newCall(builder.build());
    }

    /**
     * GET puts the parameters in the query; POST and PUT send them as a form, or as multipart when
     * one of them is a File. A progress listener, when given, follows the upload of the body.
     */
    static Request buildRequest(String url, Map<String, ?> params, Map<String, String> headers,
                                HttpsUtils.HttpMethod method, Object tag, HttpsUtils.OnHttpsProgressListener progress) {
        Request.Builder builder = new Request.Builder().tag(tag);
        addHeaders(builder, headers);
        if (method == null) {
            method = HttpsUtils.HttpMethod.POST;
        }
        // GET has no body, so the parameters become query pairs with nulls dropped: {q: 1, p:
        // null} adds only q=1.
        if (method == HttpsUtils.HttpMethod.GET) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        // One File value anywhere switches the whole body to multipart, so every other parameter
        // travels as a plain text part.
        boolean hasFile = false;
        if (params != null) {
            for (Object value : params.values()) {
                if (value instanceof File) {
                    hasFile = true;
                    break;
                }
            }
        }
        RequestBody body;
        if (hasFile) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, ?> e : params.entrySet()) {
                Object value = e.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // Each file part is named by the file's own name and sent as
                    // application/octet-stream, whatever its real type.
                    multipart.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(file, MediaType.parse("application/octet-stream")));
                } else if (value != null) {
                    multipart.addFormDataPart(e.getKey(), String.valueOf(value));
                }
            }
            body = multipart.build();
        } else {
            // Without files the body is url-encoded; null values are left out, so {a: 1, b: null}
            // gives a=1.
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        form.add(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            }
            body = form.build();
        }
        // The wrapping happens once the body is complete, and its callbacks are routed through
        // onMainThread.
        if (progress != null) {
            body = new FileRequestBody(body, onMainThread(progress));
        }
        // For methods other than GET the URL string is used as given, with no parameters added to
        // it.
        return builder.url(url).method(method.name(), body).build();
    }

    /** Hands the upload's start and progress to the listener on the main thread, where its dialogs are shown. */
    private static HttpsUtils.OnHttpsProgressListener onMainThread(final HttpsUtils.OnHttpsProgressListener progress) {
        // Start and progress are reposted to the main thread; onResult is forwarded on whatever
        // thread calls it.
        return new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onProgressStart() {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.onProgressStart();
                    }
                });
            }

            @Override
            public void onProgressUpdate(long total, long current) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.onProgressUpdate(total, current);
                    }
                });
            }

            @Override
            public void onResult(int code, String result, int requestCode, Object tag) {
                progress.onResult(code, result, requestCode, tag);
            }
        };
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        // User-Agent is set first, and header() replaces earlier values, so a User-Agent in the
        // caller's headers overrides the app's.
        builder.header("User-Agent", getUserAgent());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
    }

    /**
     * Downloads a file through android-async-http; the handler says where it goes and hears the
     * outcome.
     */
    public static synchronized void downloadFile(String url, FileAsyncHttpResponseHandler handler) {
        // The async client is created on first use; because the method is synchronized, two
        // callers cannot create two clients.
        if (downloadClient == null) {
            downloadClient = new AsyncHttpClient();
            downloadClient.setUserAgent(getUserAgent());
        }
        downloadClient.get(url, handler);
    }
}
