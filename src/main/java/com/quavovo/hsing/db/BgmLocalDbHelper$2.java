/*
 * Deletes from bgm_Local the row whose _id matches each BgmMusicInfo in the list, all in one
 * transaction, walking the list from last to first.
 */
package com.quavovo.hsing.db;

import com.km.kroom.entity.BgmMusicInfo;
import com.quavovo.hsing.utils.Utils;

import java.util.List;

public class BgmLocalDbHelper$2 implements Runnable {
    public final BgmLocalDbHelper helper;
    public final List musicInfos;

    public BgmLocalDbHelper$2(final BgmLocalDbHelper helper, final List musicInfos) {
        this.helper = helper;
        this.musicInfos = musicInfos;
    }

    @Override
    public void run() {
        this.helper.database.beginTransaction();
        for (int i = this.musicInfos.size() - 1;
             i >= 0;
             --i) {
            final BgmMusicInfo musicInfo = (BgmMusicInfo) this.musicInfos.get(i);
            // The id is passed as a bound selection argument; an id with no matching row deletes
            // nothing and raises no error.
            this.helper.database.delete("bgm_Local", Utils.formatString("%s=?", "_id"), new String[]{String.valueOf(musicInfo.id)});
        }
        this.helper.database.setTransactionSuccessful();
        this.helper.database.endTransaction();
    }
}
