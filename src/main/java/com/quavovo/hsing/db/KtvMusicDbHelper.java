/*
 * Saves KTV song entries into the ktv_music table of the shared public database, held by a lazily
 * created singleton.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KtvSongItem;

public class KtvMusicDbHelper {

	public static KtvMusicDbHelper instance;

	public SQLiteDatabase db;

	public KtvMusicDbHelper() {

		db = UDateDbHelperManager.getInstance(HSingApplication.getInstance()).getPublicDatabase();
	}

	public static KtvMusicDbHelper getInstance() {
		if (instance == null) {
			synchronized (KtvMusicDbHelper.class) {
				if (instance == null) {
					instance = new KtvMusicDbHelper();
				}
			}
		}
		return instance;
	}
	/**
	 * Copies the song's id, mp3 and lyric paths, name, artist and total into columns on the
	 * calling thread; rule 5 (CONFLICT_REPLACE) replaces any clashing row.
	 */
	public void insertSong(KtvSongItem item) {
		ContentValues values = new ContentValues();
		values.put("music_id", item.getId());
		values.put("path_mp3", item.getPath_mp3());
		values.put("path_lyric", item.getPath_lyric());
		values.put("title", item.getName());
		values.put("artist", item.getArtist());
		values.put("duration", item.getTotal());
		db.insertWithOnConflict("ktv_music", null, values, 5);
	}
	
}
