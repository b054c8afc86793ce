/*
 * Click handler that starts a recording session on a feed item's song. It copies the song fields
 * from the DynamicItem into a RecordMusicInfo and decides whose recording, uid and avatar to use.
 * It then opens one of two recording screens with that info under the "music_info" extra. Each
 * instance is bound to one item and its DynamicItemView, whose context launches the activity.
 */
package com.sq.dynamic.ui.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ActivityUtil;

public class ChorusClickListener implements View.OnClickListener {
    public final DynamicItem dynamicItem;
    public final DynamicItemView itemView;

    public ChorusClickListener(DynamicItemView itemView, DynamicItem dynamicItem) {
        this.itemView = itemView;
        this.dynamicItem = dynamicItem;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        RecordMusicInfo recordMusicInfo = new RecordMusicInfo();
        recordMusicInfo.artist = dynamicItem.getArtist();
        recordMusicInfo.lyricFirst = dynamicItem.getLyric_first();
        recordMusicInfo.lyricSecond = dynamicItem.getLyric_second();
        recordMusicInfo.name = dynamicItem.getName();
        recordMusicInfo.songId = dynamicItem.getMusic_id();
        // Each of the four pairs below prefers the item's from-field and falls back to the item's
        // own field, treating a zero id or an empty string as unset. For example, from_usid 0 with
        // usid 55 gives torrentId 55, while from_usid 12 gives 12 whatever usid is.
        if (0 == dynamicItem.getFrom_usid()) {
            recordMusicInfo.torrentId = dynamicItem.getUsid();
        } else {
            recordMusicInfo.torrentId = dynamicItem.getFrom_usid();
        }
        if (0 == dynamicItem.getFromUid()) {
            recordMusicInfo.uid = dynamicItem.getUid();
        } else {
            recordMusicInfo.uid = dynamicItem.getFromUid();
        }
        if (TextUtils.isEmpty(dynamicItem.getFromAvatar())) {
            recordMusicInfo.userAvatar = dynamicItem.getAvatar();
        } else {
            recordMusicInfo.userAvatar = dynamicItem.getFromAvatar();
        }
        if (TextUtils.isEmpty(dynamicItem.getFromUrl())) {
            recordMusicInfo.path = dynamicItem.getBottle();
        } else {
            recordMusicInfo.path = dynamicItem.getFromUrl();
        }

        // Model 0 or 2 opens RecordJoinActivity; every other model value, including unknown ones,
        // opens RecorChorusActivity with the same extra.
        if (dynamicItem.getModel() == 0 || dynamicItem.getModel() == 2) {
            Intent intentChrous = new Intent(itemView.getContext(), RecordJoinActivity.class);
            intentChrous.putExtra("music_info", recordMusicInfo);
            ActivityUtil.startActivitySafely(itemView.getContext(), intentChrous);
        } else {
            Intent intentChrous = new Intent(itemView.getContext(), RecorChorusActivity.class);
            intentChrous.putExtra("music_info", recordMusicInfo);
            ActivityUtil.startActivitySafely(itemView.getContext(), intentChrous);
        }
        // The analytics auto-track call runs after the launch in either branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
