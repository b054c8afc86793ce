/*
 * Fetches one page of a user's album from the server and reports it with an event of code 106
 * whose data is the user id. fetch sends start, an optional qty and the token. A 200 reply is
 * parsed on the short thread pool by NewAlbumRunnable. The runnable turns the photos array into
 * Photo objects and records the count and the album's lock flag. When start is 0, it also rewrites
 * the local cache for that user. Every path through the runnable ends in a single post of the
 * shared event.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.UserAlbumDBHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程获取相册图片的任务
 *
 */
public class GetNewAlbumTask {

    private int userId;
    private int start;
    private int qty;
    private EventBus.Event event;

    public GetNewAlbumTask(int userId, int start, int qty) {
        this.userId = userId;
        this.start = start;
        this.qty = qty;
        event = new EventBus.Event(106);
        event.data = userId;
    }

    public void fetch() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("start", start);
        // A qty of 0 omits the field, leaving the page size to the server.
        if (qty != 0) {
            params.put("qty", qty);
        }

        params.put("action", "user.getUserPhotos");
        // The target user is named with touid only when it differs from the signed-in uid;
        // fetching one's own album sends no user id.
        if (userId != HSingApplication.getInstance().getUid()) {
            params.put("touid", userId + "");
        }
        params.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getUserPhotos", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onResult(int status, String response, int id, Object extra) {
                if (status == 200) {
                    ThreadPool.getInstance().execute(new NewAlbumRunnable(response));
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

    private class NewAlbumRunnable implements Runnable {
        private String response;

        public NewAlbumRunnable(String response) {
            this.response = response;
        }

        @Override
        public void run() {
            String response = this.response;
            event.handled = false;
            try {
                JSONObject responseData = new JSONObject(response).getJSONObject("response_data");
                JSONArray jsonArray = responseData.getJSONArray("photos");
                int num = jsonArray.length();
                boolean privacy = responseData.getBoolean("lock");
                // tag holds the number of photos in this page and result holds the lock flag; both
                // are set before the array is examined.
                event.tag = num;
                event.result = privacy;
                if (jsonArray.length() > 0) {
                    ArrayList<Photo> photos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        photos.add(Photo.parseJson(jsonArray.optJSONObject(i)));
                    }
                    if (photos.size() > 0) {
                        event.handled = true;
                        event.payload = photos;
                        // Only the first page replaces the cache: all rows for the user are
                        // deleted and this page is inserted, so a later page (start 20, say) never
                        // touches the database.
                        if (start == 0) {
                            //用第一页数据替换本地缓存的相册
                            UserAlbumDBHelper helper = UserAlbumDBHelper.getInstance(HSingApplication.getInstance());
                            helper.deleteByUid(userId);
                            helper.insertMissingPhotos(userId, photos);
                        }
                    }
                } else {
                    // An empty page is reported as cancelled; on the first page it also clears the
                    // user's cached photos.
                    event.cancelled = true;
                    if (start == 0) {//删除所有照片
                        UserAlbumDBHelper.getInstance(HSingApplication.getInstance()).deleteByUid(userId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure, including a missing photos or lock field, is reported as
                // retained.
                event.retained = true;
            }
            EventBus.getInstance().post(event);
        }
    }
}
