/*
 * Click handler that copies song and user fields from the item into a RecordMusicInfo and opens
 * one of two recording screens with it under the "music_info" extra. For the torrent id, uid,
 * avatar and path, a from-value on the item wins whenever it is set, and the item's own value is
 * the fallback. The item's model then picks the screen, and the click is tracked last.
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

public class DynamicDetailsView$8 implements View.OnClickListener {
    public final DynamicItem item;
    public final DynamicDetailsView detailsView;

    public DynamicDetailsView$8(DynamicDetailsView detailsView, DynamicItem item) {
        this.detailsView = detailsView;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent;
        RecordMusicInfo info = new RecordMusicInfo();
        info.artist = this.item.getArtist();
        info.lyricFirst = this.item.getLyric_first();
        info.lyricSecond = this.item.getLyric_second();
        info.name = this.item.getName();
        info.songId = this.item.getMusic_id();
        // A from_usid of 0 counts as unset: from_usid 0 with usid 42 gives torrentId 42, while
        // from_usid 7 gives 7. fromUid follows the same rule.
        if (this.item.getFrom_usid() == 0) {
            info.torrentId = this.item.getUsid();
        } else {
            info.torrentId = this.item.getFrom_usid();
        }
        if (this.item.getFromUid() == 0) {
            info.uid = this.item.getUid();
        } else {
            info.uid = this.item.getFromUid();
        }
        // TextUtils.isEmpty is true for both null and a zero-length string, so either case falls
        // back to the item's own avatar. The same rule picks bottle when fromUrl is empty.
        if (TextUtils.isEmpty(this.item.getFromAvatar())) {
            info.userAvatar = this.item.getAvatar();
        } else {
            info.userAvatar = this.item.getFromAvatar();
        }
        if (TextUtils.isEmpty(this.item.getFromUrl())) {
            info.path = this.item.getBottle();
        } else {
            info.path = this.item.getFromUrl();
        }
        // Model 0 or 2 opens RecordJoinActivity, and any other value, such as 1, opens
        // RecorChorusActivity.
        if ((this.item.getModel() != 0) && (this.item.getModel() != 2)) {
            intent = new Intent(this.detailsView.getContext(), RecorChorusActivity.class);
            intent.putExtra("music_info", info);
            ActivityUtil.startActivitySafely(this.detailsView.getContext(), intent);
        } else {
            intent = new Intent(this.detailsView.getContext(), RecordJoinActivity.class);
            intent.putExtra("music_info", info);
            ActivityUtil.startActivitySafely(this.detailsView.getContext(), intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
