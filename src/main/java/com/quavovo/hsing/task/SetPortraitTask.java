/*
 * Uploads the cropped portrait image stored in the photos directory, then saves the returned
 * avatar address into the current user's info. run compresses the file in place and builds the
 * parameters for either a family picture upload or a personal avatar upload, depending on type. It
 * then sends the request. A 200 reply is handled on the short thread pool by SetPortraitRunnable.
 * That runnable updates and saves the user info, decodes the local file into a bitmap for the
 * event payload, and posts the event with code 104. Failures are reported on that same event
 * through netInvalid or retained.
 */
package com.quavovo.hsing.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置头像（个人或家族）
 * 压缩裁剪后的图片并上传，成功后更新用户信息
 *
 */
public class SetPortraitTask implements Runnable {
    private EventBus.Event event;
    /**
     * type selects both the request action and the file name returned by getPortraitFileName; the
     * constructor leaves it at 1.
     */
    private int type = 1;//1.个人头像上传 2.家族头像上传
    private int fid;

    public SetPortraitTask() {
        this.event = new EventBus.Event(104);
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());

        File photo = new File(FileUtil.getPhotosDir(), getPortraitFileName());
        // When compression returns a different file, its contents are copied over the original
        // path, so the upload below and the later bitmap decode both read the compressed image.
        File compressedPhoto = ImageUtil.compressImageFile(photo, 51200);
        if (photo != compressedPhoto)
            FileUtil.copyFile(compressedPhoto.getPath(), photo.getPath());

        String action = "family.uploadPicture";
        try {
            if (type == 2) {
                params.put("action", "family.uploadPicture");
                params.put("fid", fid);
                params.put("type", 0);
                params.put("img", photo);
            } else {
                action = "user.uploadAvatar";
                params.put("action", "user.uploadAvatar");
                // This replaces the token string put above with the value returned by getToken.
                params.put("token", HSingApplication.getInstance().getToken());
                params.put("photo", photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            event.retained = true;
            EventBus.getInstance().post(event);
            return;
        }

        HttpsUtils.sendRequest(Constants.indexPhpUrl, action, HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onResult(int status, String response, int id, Object extra) {
                if (status == 200) {
                    ThreadPool.getInstance().execute(new SetPortraitRunnable(response.getBytes()));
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

    /**
     * Type 2 maps to the family crop file; every other type maps to the personal crop file.
     */
    public String getPortraitFileName() {
        String _fileName = "";
        switch (type) {
            case 1:
                _fileName = "crop_portrait.jpg";
                break;
            case 2:
                _fileName = "crop_clan_portrait.jpg";
                break;
            default:
                _fileName = "crop_portrait.jpg";
                break;
        }
        return _fileName;
    }

    private class SetPortraitRunnable implements Runnable {
        private byte[] data;

        public SetPortraitRunnable(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            String jsonString = new String(data);
            event.handled = false;
            NewUserInfo userInfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
            try {
                JSONObject json = new JSONObject(jsonString);
                // When response_data is present, a non-empty string is taken as the new avatar
                // address; an empty one posts with handled false.
                if (json.has("response_data")) {
                    String portraitNet = json.getString("response_data");
                    if (!TextUtils.isEmpty(portraitNet)) {
                        event.handled = true;
                        //更新人员信息
                        userInfo.avatar = portraitNet;
                        NewUserInfoUtil.getInstance().saveUserInfo(userInfo);

                        //本地缓存
                        File photo = new File(FileUtil.getPhotosDir(), getPortraitFileName());
                        Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
                        event.payload = bitmap;
                        event.data = portraitNet;
                    }
                } else {
                    // Without response_data, tag carries the status code read from the reply.
                    event.tag = JSONUtil.getStatusCode(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                event.retained = true;
            }
            EventBus.getInstance().post(event);
        }
    }
}
