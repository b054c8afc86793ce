/*
 * Uploads the chosen cover file as the user's default photo and reports the outcome through one
 * EventBus event with code -625. run() posts uid, token, action and the file to the index URL, and
 * the callback hands a 200 body to SetPortraitRunnable on the thread pool. That worker checks
 * is_ok, stores the returned default_path_temp in the current user info, decodes the file into a
 * Bitmap and posts the event. Both paths write to the same updateEvent field, and only handled is
 * reset, by the worker.
 */
package com.quavovo.hsing.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SetDefaultCoverTask implements Runnable {

    public File coverFile;
    /**
     * The single event every outcome of this task posts; netInvalid, message, payload and data are
     * written here and never cleared in the code shown.
     */
    public EventBus.Event updateEvent = new EventBus.Event(-625);

    public SetDefaultCoverTask(File coverFile) {
        this.coverFile = coverFile;
    }

    @Override
    public void run() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("uid", HSingApplication.getInstance().getUid());
        parameters.put("action", "backPhoto.updateDefultPhoto");
        parameters.put("token", HSingApplication.getInstance().getToken());
        // The File object itself goes into the map, not its path string; how it is sent is decided
        // by HttpsUtils.
        parameters.put("defult_path", coverFile);

        // Only onResult acts; the two progress callbacks are left empty.
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "backPhoto.updateDefultPhoto",
                HttpsUtils.HttpMethod.POST, parameters, new HttpsUtils.OnHttpsProgressListener() {
                    @Override
                    public void onResult(int code, String response, int type, Object args) {
                        handleUpdateResult(code, response);
                    }

                    @Override
                    public void onProgressStart() {
                    }

                    @Override
                    public void onProgressUpdate(long totalSize, long transferredSize) {

                    }
                }, 0, null);
    }

    /**
     * Only code 200 goes on to parsing; any other code posts the event with netInvalid set and
     * handled left as it was.
     */
    private void handleUpdateResult(int code, String response) {
        if (code == 200) {
            // parse the response off the network callback
            ThreadPool.getInstance().execute(new SetPortraitRunnable(response.getBytes()));
        } else {
            updateEvent.netInvalid = true;
            EventBus.getInstance().post(updateEvent);
        }
    }

    public class SetPortraitRunnable implements Runnable {

        public byte[] responseBytes;

        public SetPortraitRunnable(byte[] responseBytes) {
            this.responseBytes = responseBytes;
        }

        @Override
        public void run() {
            String str = new String(responseBytes);
            // Cleared before parsing, so any response that fails a check below is posted with
            // handled false.
            updateEvent.handled = false;

            NewUserInfo info = NewUserInfoUtil.getInstance().getCurrentUserInfo();
            try {
                JSONObject response = new JSONObject(str);
                // Success needs response_data.is_ok equal to 1; a missing key or any other value
                // takes the else branch, which copies the server's error message onto the event.
                if (response.has("response_data") && response.getJSONObject("response_data").has("is_ok")
                        && response.getJSONObject("response_data").getInt("is_ok") == 1) {
                    // getJSONObject and getString throw when photo_list or default_path_temp is
                    // missing; the catch then skips the rest and the event is still posted with
                    // handled false.
                    JSONObject photoList = response.getJSONObject("response_data").getJSONObject("photo_list");
                    String default_path_temp = photoList.getString("default_path_temp");
                    // An empty or null default_path_temp posts with handled still false and no
                    // error filled in.
                    if (!TextUtils.isEmpty(default_path_temp)) {
                        updateEvent.handled = true;
                        // The extra bean is created when absent so the new path has somewhere to
                        // be stored.
                        if (info.uinfo_extra == null) {
                            info.uinfo_extra = new NewUserInfo.UinfoExtraBean();
                        }
                        info.uinfo_extra.default_path_temp = default_path_temp;
                        // The path is persisted before the image is decoded, so a decode failure
                        // does not lose it.
                        NewUserInfoUtil.getInstance().saveUserInfo(info);

                        // decodeFile returns null when the file cannot be decoded, so payload can
                        // be null while handled is true.
                        Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                        updateEvent.payload = bitmap;
                        updateEvent.data = default_path_temp;
                    }
                } else {
                    updateEvent.message = JSONUtil.getErrorMessage(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Posted on every path, including after an exception, from the pool thread rather than
            // the network callback.
            EventBus.getInstance().post(updateEvent);
        }
    }
}
