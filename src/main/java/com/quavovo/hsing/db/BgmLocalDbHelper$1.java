/*
 * Writes a list of BgmMusicInfo entries into the bgm_Local table of the helper's database in one
 * transaction. It uses conflict rule 5 (SQLiteDatabase.CONFLICT_REPLACE), so an entry whose key
 * already exists overwrites that row.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.os.SystemClock;

import com.km.kroom.entity.BgmMusicInfo;

import java.util.List;

public class BgmLocalDbHelper$1 implements Runnable {
    public final BgmLocalDbHelper helper;
    public final List musicInfos;

    public BgmLocalDbHelper$1(BgmLocalDbHelper helper, List musicInfos) {
        this.helper = helper;
        this.musicInfos = musicInfos;
    }

    @Override
    public void run() {
        this.helper.database.beginTransaction();
        // Walks the list from last to first, so for [a, b, c] the inserts run c, b, a; an empty
        // list commits an empty transaction.
        for (int i = this.musicInfos.size() - 1;
             i >= 0;
             --i) {
            final BgmMusicInfo musicInfo = (BgmMusicInfo) this.musicInfos.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", musicInfo.id);
            contentValues.put("path", musicInfo.path);
            contentValues.put("title", musicInfo.title);
            contentValues.put("artist", musicInfo.artist);
            contentValues.put("duration", musicInfo.duration);
            // elapsedRealtime counts milliseconds since boot, not wall-clock time.
            contentValues.put("date_modified", SystemClock.elapsedRealtime());
            this.helper.database.insertWithOnConflict("bgm_Local", null, contentValues, 5);
        }
        this.helper.database.setTransactionSuccessful();
        this.helper.database.endTransaction();
    }
}
