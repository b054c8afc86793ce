/*
 * Runs one whole upload on a worker thread started by `UcloudUploadManager.upload`. It reads the
 * file's name, size and MIME type, asks the app server for upload auth tokens, and then calls
 * `initMultiUpload`, `uploadParts` and `completeMultiUpload` in order. Each outcome is posted to
 * the main thread through `UIHandler`, as `onUploadSuccess` or `onUploadFailed`. The listener is
 * held weakly and looked up at each outcome, so nothing is reported if it has been collected. Any
 * exception in the sequence also ends in `onUploadFailed`.
 */
package com.quavovo.hsing.utils.ucloud;

import android.database.Cursor;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.ucloud.UcloudUploadManager.UcloudUploadListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public final class UcloudUploadManager$1 implements Runnable {
    public final Uri uri;
    /**
     * Weak so a pending upload does not keep the listener (for example a screen) alive.
     */
    public final WeakReference listenerRef;

    public UcloudUploadManager$1(Uri uri, WeakReference listenerRef) {
        this.uri = uri;
        this.listenerRef = listenerRef;
    }

    @Override
    public void run() {
        try {
            // A null cursor throws NullPointerException below, which the outer catch turns into
            // `onUploadFailed`.
            Cursor cursor = HSingApplication.getInstance().getContentResolver().query(this.uri, UcloudUploadManager.QUERY_COLUMNS, (String)null, (String[])null, (String)null);
            HashMap<String, Object> param = ApiUtils.newRequestParams("Action/VideoChat.getUploadAuthToken");
            // Defaults sent when the cursor has no row.
            param.put("filename", "");
            param.put("filesize", 0L);
            param.put("mimetype", "");
            // Fallback MIME type, used for the later upload headers when no row is found.
            String mime = "application/octet-stream";
            if (cursor.moveToNext()) {
                param.put("filename", cursor.getString(cursor.getColumnIndex("_display_name")));
                param.put("filesize", cursor.getLong(cursor.getColumnIndex("_size")));
                mime = cursor.getString(cursor.getColumnIndex("mime_type"));
                param.put("mimetype", mime);
            }

            // Closed before any network work, whichever branch ran.
            cursor.close();
            HashMap<String, String> defHeaderMap = new HashMap();
            param.put("lang", Constants.getLocaleString());
            int login_uid = HSingApplication.getInstance().getUid();
            // The uid is sent only when positive, so a value of 0 or below is left out.
            if(login_uid > 0) {
                param.put("_login_uid", login_uid);
            }

            HashMap<String, String> requestHeader = HttpsUtils.buildHeaders(param, defHeaderMap);
            // Synchronous call; acceptable here because this runs off the main thread.
            Response r = HttpUtil.buildCall(Constants.indexPhpUrl, param, requestHeader, 0, HttpsUtils.HttpMethod.POST, null).execute();
            UCloudTokenBean info = null;
            if(r.isSuccessful()) {
                // The anonymous TypeToken subclass keeps the generic `BaseRes<UCloudTokenBean>`
                // type, so `response_data` parses as UCloudTokenBean.
                BaseRes res = (BaseRes) JsonParser.fromJson(new JsonReader(r.body().charStream()), new TypeToken<BaseRes<UCloudTokenBean>>() {
                }.getType());
                if(res.isSuccess()) {
                    info = (UCloudTokenBean)res.response_data;
                }

                r.close();
            }

            // Without a token, or with an empty object key, no storage request is made.
            if(info == null || Utils.isEmpty(info.key)) {
                final UcloudUploadListener listener = (UcloudUploadListener)this.listenerRef.get();
                if(null != listener) {
                    UIHandler.post(new Runnable() {
                        public void run() {
                            listener.onUploadFailed();
                        }
                    });
                }

                return;
            }

            // A null result here makes `uploadParts` throw on `config.getBlkSize()`, and the outer
            // catch reports failure.
            MultiUploadInfo uploadInfo = UcloudUploadManager.initMultiUpload(info, mime);
            final List<String> etags = UcloudUploadManager.uploadParts(this.uri, uploadInfo, info, mime);
            // Null means a part failed or the file could not be read; empty means nothing was
            // uploaded; both are failures.
            if(null == etags || etags.isEmpty()) {
                final UcloudUploadListener listener = (UcloudUploadListener)this.listenerRef.get();
                if(null != listener) {
                    UIHandler.post(new Runnable() {
                        public void run() {
                            listener.onUploadFailed();
                        }
                    });
                }

                return;
            }

            final MultiUploadResponse multiUploadResponse = UcloudUploadManager.completeMultiUpload(uploadInfo, etags, info);
            final UcloudUploadListener listener1 = (UcloudUploadListener)this.listenerRef.get();
            if(null == multiUploadResponse) {
                if(null != listener1) {
                    UIHandler.post(new Runnable() {
                        public void run() {
                            listener1.onUploadFailed();
                        }
                    });
                }
            } else if(null != listener1) {
                UIHandler.post(new Runnable() {
                    public void run() {
                        listener1.onUploadSuccess(multiUploadResponse);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            final UcloudUploadListener listener = (UcloudUploadListener)this.listenerRef.get();
            if(null != listener) {
                UIHandler.post(new Runnable() {
                    public void run() {
                        listener.onUploadFailed();
                    }
                });
            }
        }

    }
}
