/*
 * HttpsUtils listener that, on a 200 result, parses the body as JSON and reads response_data as a
 * string, then discards the value; nothing is returned or posted.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

/**
 * Shared progress listener whose progress callbacks do nothing.
 */
public class UploadResultListener implements HttpsUtils.OnHttpsProgressListener {
    @Override
    public void onResult(int code, String response, int type, Object args) {
        handleUploadResult(code, response);
    }

    @Override
    public void onProgressStart() {

    }

    @Override
    public void onProgressUpdate(long totalSize, long transferredSize) {

    }

    /**
     * Any code other than 200 returns without action; a body that is not JSON, or lacks
     * response_data, only prints a stack trace.
     */
    public void handleUploadResult(int code, String response) {
        if (code == 200) {/* HttpURLConnection.HTTP_OK */
            try {
                JSONObject resData = new JSONObject(response);
                resData.getString("response_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
