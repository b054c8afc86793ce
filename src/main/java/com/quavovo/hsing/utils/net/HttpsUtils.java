package com.quavovo.hsing.utils.net;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.sq.utils.UIHandler;

import org.json.JSONException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests to the app's API. {@code request} hands the answer to an {@link OnHttpsResListener},
 * which turns it into its own type on the network thread ({@link OnHttpsListener} parses the
 * {@link BaseRes} envelope); {@code sendRequest} hands the body text to an
 * {@link OnHttpsRequestListener}. Results and failures reach the listener on the main thread.
 * Without a URL a request goes to {@link Constants#indexPhpUrl}; without a method it is a POST,
 * or a GET when only a URL is given.
 */
public class HttpsUtils {

    public enum HttpMethod {
        GET, POST, PUT
    }

    /**
     * Hears the body text of an answer with its HTTP status; the status is -1 and the body null
     * when no answer came.
     */
    public interface OnHttpsRequestListener<T> {
        void onResult(int code, T result, int requestCode, Object tag);
    }

    /**
     * Also hears the upload of the request body: its start, then the total and the bytes sent.
     */
    public interface OnHttpsProgressListener extends OnHttpsRequestListener<String> {
        void onProgressStart();

        void onProgressUpdate(long total, long current);
    }

    public interface OnHttpsResListener<T> {
        /**
         * Runs on the network thread with an answer of status 2xx, before onResult.
         */
        T onTransformRes(Response response, boolean decode) throws IOException, NoSuchAlgorithmException, JSONException;

        void onResult(int code, T result, int requestCode, Object tag);

        /**
         * @param code the HTTP status, or -1 when no answer came or it could not be read
         */
        void onFailure(int code, String error, int requestCode, Object tag);
    }

    // ---- answers parsed by the listener

    public static void request(Map<String, ?> params, OnHttpsResListener<?> listener) {
        request(Constants.indexPhpUrl, params, 0, listener, null, false);
    }

    public static void request(Map<String, ?> params, int requestCode, OnHttpsResListener<?> listener) {
        request(Constants.indexPhpUrl, params, requestCode, listener, null, false);
    }

    public static void request(Map<String, ?> params, OnHttpsResListener<?> listener, Object tag) {
        request(Constants.indexPhpUrl, params, 0, listener, tag, false);
    }

    public static void request(String url, Map<String, ?> params, OnHttpsResListener<?> listener) {
        request(url, params, 0, listener, null, false);
    }

    public static void request(String url, OnHttpsResListener<?> listener, Map<String, ?> params) {
        request(url, params, 0, listener, null, false);
    }

    public static void request(String url, Map<String, ?> params, int requestCode, OnHttpsResListener<?> listener) {
        request(url, params, requestCode, listener, null, false);
    }

    public static void request(String url, Map<String, ?> params, int requestCode, OnHttpsResListener<?> listener,
                               Object tag, boolean decode) {
        enqueue(buildRequest(url, null, HttpMethod.POST, params, tag, null), listener, requestCode, tag, decode);
    }

    public static void request(String url, String action, HttpMethod method, Map<String, ?> params,
                               OnHttpsResListener<?> listener, int requestCode, Object tag) {
        enqueue(buildRequest(url, action, method, params, tag, null), listener, requestCode, tag, false);
    }

    /**
     * A GET of a URL that carries its parameters, such as one from ApiUtils.buildUrl.
     */
    public static void request(String url, OnHttpsResListener<?> listener) {
        request(getRequestBuilder(url).build(), listener);
    }

    public static void request(Request request, OnHttpsResListener<?> listener) {
        enqueue(request, listener, 0, null, false);
    }

    public static Request.Builder getRequestBuilder(String url) {
        return new Request.Builder().url(url).header("User-Agent", HttpUtil.getUserAgent());
    }

    // ---- answers as text

    public static void sendRequest(Map<String, ?> params, OnHttpsRequestListener<? super String> listener) {
        sendRequest(Constants.indexPhpUrl, null, HttpMethod.POST, params, listener, 0, null);
    }

    public static void sendRequest(Map<String, ?> params, int requestCode, OnHttpsRequestListener<? super String> listener) {
        sendRequest(Constants.indexPhpUrl, null, HttpMethod.POST, params, listener, requestCode, null);
    }

    public static void sendRequest(String url, OnHttpsRequestListener<? super String> listener) {
        sendRequest(url, null, HttpMethod.GET, null, listener, 0, null);
    }

    public static void sendRequest(String url, Map<String, ?> params, OnHttpsRequestListener<? super String> listener) {
        sendRequest(url, null, HttpMethod.POST, params, listener, 0, null);
    }

    public static void sendRequest(String url, Map<String, ?> params, int requestCode,
                                   OnHttpsRequestListener<? super String> listener) {
        sendRequest(url, null, HttpMethod.POST, params, listener, requestCode, null);
    }

    public static void sendRequest(String url, HttpMethod method, Map<String, ?> params,
                                   OnHttpsRequestListener<? super String> listener) {
        sendRequest(url, null, method, params, listener, 0, null);
    }

    /**
     * @param action put in the parameters as "action" unless empty
     */
    public static void sendRequest(String url, String action, HttpMethod method, Map<String, ?> params,
                                   OnHttpsRequestListener<? super String> listener, int requestCode, Object tag) {
        OnHttpsProgressListener progress = listener instanceof OnHttpsProgressListener ? (OnHttpsProgressListener) listener : null;
        enqueueText(buildRequest(url, action, method, params, tag, progress), listener, requestCode, tag);
    }

    /**
     * POSTs a text body (JSON unless another content type is given) as it is.
     */
    public static void sendEntityRequest(String url, String entity, String contentType,
                                         OnHttpsRequestListener<? super String> listener, int requestCode, Object tag) {
        MediaType type = MediaType.parse(contentType == null ? "application/json; charset=utf-8" : contentType);
        RequestBody body = RequestBody.create(entity == null ? "" : entity, type);
        Request request = getRequestBuilder(url).tag(tag).post(body).build();
        enqueueText(request, listener, requestCode, tag);
    }

    /**
     * The headers of an API request: the given ones and the app's user agent.
     */
    public static HashMap<String, String> buildHeaders(Map<String, ?> params, Map<String, String> defHeaders) {
        HashMap<String, String> headers = new HashMap<>();
        if (defHeaders != null) {
            headers.putAll(defHeaders);
        }
        headers.put("User-Agent", HttpUtil.getUserAgent());
        return headers;
    }

    /**
     * The body of an answer as text, in the charset it names (UTF-8 else); closes the answer when
     * asked to.
     */
    public static String decodeBody(Response response, boolean close) throws IOException {
        try {
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            MediaType type = body.contentType();
            Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
            return new String(body.bytes(), charset);
        } finally {
            if (close) {
                response.close();
            }
        }
    }

    // ---- internals

    private static Request buildRequest(String url, String action, HttpMethod method, Map<String, ?> params,
                                        Object tag, OnHttpsProgressListener progress) {
        LinkedHashMap<String, Object> all = new LinkedHashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (!TextUtils.isEmpty(action)) {
            all.put("action", action);
        }
        if (!all.containsKey("lang")) {
            all.put("lang", Constants.getLocaleString());
        }
        int loginUid = HSingApplication.getInstance().getUid();
        if (loginUid > 0 && !all.containsKey("_login_uid")) {
            all.put("_login_uid", loginUid);
        }
        return HttpUtil.buildRequest(url, all, buildHeaders(all, null), method, tag, progress);
    }

    private static <T> void enqueue(Request request, final OnHttpsResListener<T> listener, final int requestCode,
                                    final Object tag, final boolean decode) {
        HttpUtil.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, -1, String.valueOf(e.getMessage()), requestCode, tag);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                if (listener == null) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    String message = response.message();
                    response.close();
                    fail(listener, code, message, requestCode, tag);
                    return;
                }
                final T result;
                try {
                    result = listener.onTransformRes(response, decode);
                } catch (Exception e) {
                    response.close();
                    fail(listener, code, String.valueOf(e.getMessage()), requestCode, tag);
                    return;
                }
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(code, result, requestCode, tag);
                    }
                });
            }
        });
    }

    private static void fail(final OnHttpsResListener<?> listener, final int code, final String error,
                             final int requestCode, final Object tag) {
        if (listener == null) {
            return;
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, error, requestCode, tag);
            }
        });
    }

    private static void enqueueText(Request request, final OnHttpsRequestListener<? super String> listener,
                                    final int requestCode, final Object tag) {
        HttpUtil.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, -1, null, requestCode, tag);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try {
                    body = decodeBody(response, true);
                } catch (IOException e) {
                    deliver(listener, -1, null, requestCode, tag);
                    return;
                }
                deliver(listener, code, body, requestCode, tag);
            }
        });
    }

    private static void deliver(final OnHttpsRequestListener<? super String> listener, final int code, final String body,
                                final int requestCode, final Object tag) {
        if (listener == null) {
            return;
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, body, requestCode, tag);
            }
        });
    }
}
