/*
 * Uploads a file to object storage in three HTTP steps, using the host, key and per-step auth
 * tokens from a `UCloudTokenBean`. First a POST to `?uploads` starts the session and returns a
 * `MultiUploadInfo`. Then a PUT per block sends each part and collects its ETag. Finally a POST of
 * the comma-joined ETags finishes the upload. `upload` runs the whole sequence on the thread pool
 * through `UcloudUploadManager$1`. Every step returns null on failure instead of throwing.
 */
package com.quavovo.hsing.utils.ucloud;

import android.net.Uri;

import com.google.gson.stream.JsonReader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * ucloud 分片上传
 */

public class UcloudUploadManager {

    /**
     * Content-provider columns queried for the file; only `_display_name`, `_size` and `mime_type`
     * are read.
     */
    public static final String[] QUERY_COLUMNS = {
            "_id",
            "title",
            "_display_name",
            "_size",
            "duration",
            "mime_type",
    };

    /**
     * Returns null on a non-2xx response or on any exception.
     */
    public static MultiUploadInfo initMultiUpload(UCloudTokenBean token, String mimeType) {
        try {
            String url = Utils.formatString("http://%1$s/%2$s?uploads", token.host, token.key);
            //构建请求头
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Authorization", token.init_auth_token);
            headerMap.put("Content-Type", mimeType);

            //构建请求
            Response r = HttpUtil.buildCall(url, new HashMap<String, Object>(), headerMap, 0, HttpsUtils.HttpMethod.POST, null).execute();
            if (r.isSuccessful()) {
                return (MultiUploadInfo) JsonParser.fromJson(new JsonReader(r.body().charStream()), MultiUploadInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return null 表示上传失败
     */
    public static List<String> uploadParts(Uri uri, MultiUploadInfo config, UCloudTokenBean token, String mimeType) {
        InputStream is = null;
        try {
            // One buffer of `BlkSize` bytes is reused for every read.
            byte[] buffer = new byte[config.getBlkSize()];
            int read = 0;
            //将文件切片上传 并保存每一片的 etag
            List<String> etags = new ArrayList<>();
            try {
                is = HSingApplication.getInstance().getContentResolver().openInputStream(uri);
                //分片序号从 0 开始
                int index = 0;
                // Each part holds whatever one `read` returned, at most `BlkSize` bytes.
                while ((read = is.read(buffer)) > 0) {
                    // Copies out just the bytes read, so a short last block is sent at its real
                    // length.
                    byte[] b = Arrays.copyOf(buffer, read);
                    int count;
                    // Up to three attempts per part; a successful ETag breaks out early.
                    for (count = 0; count < 3; count++) {
                        try {
                            //构建请求
                            String url = Utils.formatString("http://%1$s/%2$s?uploadId=%3$s&partNumber=%4$s", token.host, token.key, config.getUploadId(), index);
                            Map<String, String> headerMap = new HashMap<>();
                            headerMap.put("Authorization", token.part_auth_token);
                            headerMap.put("Content-Type", mimeType);

                            Response r = HttpUtil.buildBodyCall(url, b, null, null, headerMap, 0, HttpsUtils.HttpMethod.PUT, null).execute();
                            String etag = null;
                            if (r.isSuccessful()) {
                                //替换引号
                                etag = r.header("ETag").replaceAll("\"", "");
                            }
                            if (etag != null) {
                                etags.add(etag);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The count reaches 3 only when all three attempts failed, and then the whole
                    // upload is abandoned.
                    if (count == 3) {
                        return null;
                    }
                    index++;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return etags;
        } finally {
            // Closes the stream on every path, including the early null returns.
            FileUtil.closeable(is);
        }
    }

    /**
     * 通知 ucloud 进行合并操作
     *
     * @param uploadInfo 用于获取 uploadId
     * @param etags      分片上传的结果
     */
    public static MultiUploadResponse completeMultiUpload(MultiUploadInfo uploadInfo, List<String> etags, UCloudTokenBean token) {
        MultiUploadResponse uploadResponse = null;
        try {
            String url = Utils.formatString("http://%1$s/%2$s?uploadId=%3$s", token.host, token.key, uploadInfo.getUploadId());
            //构建请求头
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Authorization", token.finish_auth_token);
            //构建请求
            StringBuffer buffer = new StringBuffer();
            // Joins the tags in part order; ["a","b","c"] becomes "a,b,c".
            for (String etag : etags) {
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append(etag);
            }
            headerMap.put("Content-Type", "text/plain");
            Response r = HttpUtil.buildBodyCall(url, buffer.toString().getBytes("UTF-8"), null, null, headerMap, 0, HttpsUtils.HttpMethod.POST, null).execute();
            if (r.isSuccessful()) {
                uploadResponse = (MultiUploadResponse) JsonParser.fromJson(new JsonReader(r.body().charStream()), MultiUploadResponse.class);
                // A non-empty ETag header overrides the parsed value, with quotes removed. If
                // parsing gave null, the `setETag` call throws, and the catch returns null.
                String etag = r.header("ETag");
                if(!Utils.isEmpty(etag)){
                    uploadResponse.setETag(etag.replaceAll("\"",""));
                }
            }
            return uploadResponse;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uploads the file behind uri in parts, off the main thread; the listener (if still held)
     * hears the result on the main thread.
     */
    public static void upload(Uri uri, WeakReference<UcloudUploadListener> listenerRef) {
        // `executeLong` runs the runnable off the calling thread, so this method returns at once.
        ThreadPool.getInstance().executeLong(new UcloudUploadManager$1(uri, listenerRef));
    }

    /**
     * Both callbacks are posted to the main thread by `UcloudUploadManager$1`.
     */
    public interface UcloudUploadListener {
        void onUploadSuccess(MultiUploadResponse bean);

        void onUploadFailed();
    }

}
