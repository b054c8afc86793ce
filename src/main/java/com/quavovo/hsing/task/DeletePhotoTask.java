/*
 * Deletes a list of album photos on the server, sending one POST request per photo, and removes
 * each confirmed photo from the local album database. Every request shares one parameter map, and
 * the photo id in that map is overwritten before each send. Each response goes through
 * handleDeleteResponse, which collects confirmed photos into deletedPhotos. When the callback for
 * the list's last photo arrives, one event with code 101 is posted carrying the collected list, or
 * with handled false if no photo was confirmed. Network failures and unparsable replies mark that
 * same event rather than stopping the loop.
 */
package com.quavovo.hsing.task;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.UserAlbumDBHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除相册中的照片
 *
 */
public class DeletePhotoTask implements Runnable {

    private final ArrayList<Photo> photos;
    private final EventBus.Event event;
    private ArrayList<Photo> deletedPhotos;

    public DeletePhotoTask(ArrayList<Photo> photos) {
        this.photos = photos;
        deletedPhotos = new ArrayList<>();
        event = new EventBus.Event(101);
    }

    @Override
    public void run() {
        // A null or empty list is rejected up front with a NullPointerException, so the caller
        // must pass at least one photo.
        if (photos == null || photos.size() == 0) throw new NullPointerException("no photo need delete");
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("action", "user.deletePhoto");
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());

        for (final Photo photo : photos) {
            params.put("pid", "" + photo.id);
            HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.deletePhoto", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {
                @Override
                public void onResult(int status, String response, int id, Object extra) {
                    if (status == 200) {
                        handleDeleteResponse(photo, response.getBytes());
                    } else {
                        event.netInvalid = true;
                    }

                    // The end of the batch is detected by identity with the last list element; for
                    // three photos, only the callback for photos.get(2) posts the event.
                    if (photo == photos.get(photos.size() - 1)) {
                        if (deletedPhotos.size() != 0) {
                            event.handled = true;
                            event.payload = deletedPhotos;
                        } else {
                            event.handled = false;
                        }
                        EventBus.getInstance().post(event);
                    }
                }
            }, 0, null);
        }
    }

    /**
     * 处理删除结果
     *
     * @param photo 被删除的照片
     * @param bytes 返回的json
     */
    public void handleDeleteResponse(Photo photo, byte[] bytes) {
        String jsonString = new String(bytes);
        try {
            JSONObject json = new JSONObject(jsonString);
            String error = JSONUtil.getErrorMessage(json);
            if (TextUtils.isEmpty(error)) {
                deletedPhotos.add(photo);
                UserAlbumDBHelper.getInstance(HSingApplication.getInstance()).deletePhoto(HSingApplication.getInstance().getUid(), photo.id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // This is reached when the reply is not JSON; the photo is then not counted as
            // deleted.
            event.retained = true;
        }
    }

}
