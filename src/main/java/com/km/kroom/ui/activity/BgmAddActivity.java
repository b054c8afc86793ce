/*
 * Builds the add-music screen: the adapter first gets the current music list from
 * LocalMusicManager as its existing items, then a scan dialog is shown while a pool thread queries
 * the media store. The result is posted back to the UI thread, where the dialog is dismissed and
 * the rows are handed to the adapter. The Add button passes the checked rows to LocalMusicManager
 * and closes the screen.
 */
package com.km.kroom.ui.activity;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.LocalMusicManager;
import com.km.kroom.entity.BgmMusicInfo;
import com.km.kroom.ui.adapter.BgmAddAdatper;
import com.km.kroom.ui.dialog.BgmScanDialog;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.task.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds background music: scans the device's audio files, lists those not in the play list yet,
 * and adds the checked ones to it.
 */
public class BgmAddActivity extends BasicActivity implements View.OnClickListener {

    public BgmAddAdatper adapter;
    public BgmScanDialog scanDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kroom_activity_bgm_add);
        initTitle(R.string.add_music, true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        TextView addView = (TextView) findViewById(R.id.tvAdd);
        addView.setText(HSingApplication.getStringRes(R.string.add));
        addView.setOnClickListener(this);

        adapter = new BgmAddAdatper();
        // Filled before the scan starts, so it is already in place when setData runs on the UI
        // thread.
        adapter.existingItems.addAll(LocalMusicManager.instance.getMusicList());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        scanDialog = new BgmScanDialog();
        scanDialog.show(getSupportFragmentManager(), "bgmScan");
        // The media store query runs off the UI thread; the dialog stays up until its result is
        // posted back.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<BgmMusicInfo> found = scanMusic();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The scan can finish after the screen was closed; the result is then
                        // dropped and the dialog and adapter are left alone.
                        if (isFinishing()) {
                            return;
                        }
                        // dismissAllowingStateLoss, since this post can land after the activity's
                        // state was saved, where a plain dismiss would throw.
                        scanDialog.dismissAllowingStateLoss();
                        adapter.setData(found);
                    }
                });
            }
        });
    }

    /**
     * The device's music files from the media store.
     */
    public List<BgmMusicInfo> scanMusic() {
        List<BgmMusicInfo> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        Cursor cursor = null;
        try {
            // Only rows with IS_MUSIC non-zero, sorted by title; columns are read below by index
            // in projection order, 0 for _ID through 4 for DURATION.
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            while (cursor != null && cursor.moveToNext()) {
                BgmMusicInfo info = new BgmMusicInfo();
                info.id = cursor.getLong(0);
                info.title = cursor.getString(1);
                info.artist = cursor.getString(2);
                info.path = cursor.getString(3);
                info.duration = cursor.getLong(4);
                // Content uri built from the row id, so id 42 gives the external audio uri with 42
                // appended as its last segment.
                info.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, info.id);
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvAdd) {
            List<BgmMusicInfo> selected = adapter.getSelectedItems();
            // With nothing checked, the music list is left as it was, yet the screen still closes.
            if (!selected.isEmpty()) {
                LocalMusicManager.instance.addMusics(selected);
            }
            finish();
        }
    }
}
