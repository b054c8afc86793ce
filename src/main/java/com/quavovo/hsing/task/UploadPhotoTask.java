/*
 * Uploads the cropped album photo from the photos directory and records the new photo locally.
 * upload sends the photo with the current uid and token. A 200 reply is parsed on the short thread
 * pool by UploadPhotoRunnable. The runnable builds a Photo from the returned url and id, inserts
 * it into the local album database, and posts it as the payload of an event with code 107. Network
 * failures set netInvalid and parse failures set retained on that same event.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.UserAlbumDBHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传图片
 *
 */
public class UploadPhotoTask {

    private EventBus.Event event;

    public UploadPhotoTask() {
        event = new EventBus.Event(107);
    }

    public void upload() {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("action", "user.uploadPhoto");
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());

        // The file name is fixed, so the caller must write the cropped image there before calling
        // upload.
        File photo = new File(FileUtil.getPhotosDir(), "crop_photo.jpg");
        try {
            params.put("photo", photo);
        } catch (Exception e) {
            e.printStackTrace();
            event.retained = true;
            EventBus.getInstance().post(event);
            return;
        }

        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.uploadPhoto", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onResult(int status, String response, int id, Object extra) {
                if (status == 200) {
                    ThreadPool.getInstance().execute(new UploadPhotoRunnable(response.getBytes()));
                } else {
                    event.netInvalid = true;
                    EventBus.getInstance().post(event);
                }
            }

            @Override
            public void onProgressStart() {
            }

            @Override
            public void onProgressUpdate(long current, long total) {
            }
        }, 0, null);
    }

    private class UploadPhotoRunnable implements Runnable {
        private byte[] data;

        public UploadPhotoRunnable(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            String jsonString = new String(data);
            event.handled = false;
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONObject data = json.getJSONObject("response_data");
                String netImage = data.getString("url");
                int pid = data.getInt("id");
                Photo photo = new Photo();
                photo.id = pid;
                photo.path = netImage;
                // The owner is the signed-in uid, and the creation time comes from the device
                // clock in milliseconds, not from the server.
                photo.uid = HSingApplication.getInstance().getUid();
                photo.delete_at = 0;
                photo.create_at = System.currentTimeMillis();

                // handled is set before the database insert, so a failing insert still posts with
                // handled true and retained true.
                event.handled = true;
                event.payload = photo;
                UserAlbumDBHelper.getInstance(HSingApplication.getInstance()).insertPhoto(photo);
            } catch (Exception e) {
                e.printStackTrace();
                event.retained = true;
            }

            EventBus.getInstance().post(event);
        }
    }
}
