/*
 * Loads one user's cached album photos from the local database and posts them with an event of
 * code 105 whose data is the user id.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.UserAlbumDBHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Photo;

import java.util.ArrayList;

/**
 * 读取本地缓存的相册图片任务
 *
 */
public class GetSavedAlbumTask implements Runnable {

    private int userId;
    private EventBus.Event event;

    public GetSavedAlbumTask(int userId) {
        this.userId = userId;
        event = new EventBus.Event(105);
        event.data = userId;
    }

    @Override
    public void run() {
        event.handled = false;

        ArrayList<Photo> photos = UserAlbumDBHelper.getInstance(HSingApplication.getInstance()).getPhotosByUid(userId);
        // Only a null result leaves handled false; an empty list still counts as handled.
        if (photos != null) {
            event.handled = true;
            event.payload = photos;
        }

        EventBus.getInstance().post(event);
    }

}
