package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

/**
 * Shared progress listener whose progress and cancel callbacks do nothing.
 */
public class UploadResultListener implements HttpsUtils.OnHttpsProgressListener {
    @Override
    public void onResult(int code, Object response, int type, Object args) {
        handleUploadResult(code, (String) response);
    }

    @Override
    public void onProgress(long totalSize, long transferredSize) {

    }

    @Override
    public void onCancel() {

    }

    public void handleUploadResult(int code, String response) {
        // On 200 the body must parse as JSON with a string response_data, or the exception is
        // printed and ignored.
        if (code == 200) {/* HttpURLConnection.HTTP_OK */
            try {
                JSONObject resData = new JSONObject(response);
                resData.getString("response_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // no upload callback is ever set, so every result ends here
        throw new NullPointerException();
    }
}
