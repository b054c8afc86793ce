/*
 * Drives PublishActivity under Robolectric against ApiStandInServer. The answers for
 * moment.getPublicSongTxt and moment.publish are registered first. A song file and a picture file
 * are written under FileUtil.dynamicPath(), and the screen is built from the intent that
 * launchWithSound started. SignedInApp.start() gives each test its own signed-in server, and the
 * After step stops it and closes the database helpers before the next test runs.
 */
package com.sq.dynamic.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.FileUtil;
import com.sq.record.entity.RecordMusicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * A recording handed to the publish screen is posted with the text typed and a photo picked
 * through the image picker: moment.publish carries the text, the song and the photo, and the
 * success message shows as the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    /**
     * Set in signIn before each test. Every answer, lastRequest and stop call goes through this
     * instance.
     */
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void postCarriesTextPhotoAndRecording() throws Exception {
        // Answers are registered before the screen is launched, so they are already in place for
        // any request the screen sends while it sets up. moment.publish answers with id 77.
        server.answer("moment.getPublicSongTxt", Collections.emptyMap());
        server.answer("moment.publish", Collections.singletonMap("id", 77));
        // The test never interprets these bytes. It only checks that the same arrays come back as
        // the files of the publish request.
        byte[] song = {(byte) 0xff, (byte) 0xfb, 0x50, 0x00, 1, 2, 3};
        byte[] picture = {(byte) 0xff, (byte) 0xd8, 9, 9};
        File songFile = new File(FileUtil.dynamicPath(), "take.mp3");
        Files.write(songFile.toPath(), song);
        File pictureFile = new File(FileUtil.dynamicPath(), "sunset.jpg");
        Files.write(pictureFile.toPath(), picture);

        RecordMusicInfo take = new RecordMusicInfo();
        take.songId = 31;
        take.name = "Moon River";
        take.artist = "Mancini";
        take.recordPath = songFile.getPath();
        take.duration = 5;
        Application app = RuntimeEnvironment.getApplication();
        // launchWithSound leaves a started intent on the application's shadow. buildActivity then
        // creates the screen from that intent, so the screen receives the take as its extra.
        PublishActivity.Companion.launchWithSound(app, take);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits until the right action of the bar exists, because it is tapped last to publish.
        SignedInApp.await(() -> publish.findViewById(R.id.actionRight) != null);

        // the take's card and the photo button show on the screen
        assertTrue(publish.findViewById(R.id.layoutSound).isShown() && publish.findViewById(R.id.layoutSound).getHeight() > 0);
        SignedInApp.tap(publish.findViewById(R.id.tvPhoto));
        // The photo button starts an activity for a result. Its intent is answered with RESULT_OK
        // and a content Uri whose path is the picture file's path, so the screen reads the bytes
        // written above.
        ShadowActivity.IntentForResult picker = shadowOf(publish).getNextStartedActivityForResult();
        Uri picked = new Uri.Builder().scheme("content").authority("com.google.android.apps.photos.content")
                .appendPath(pictureFile.getPath()).build();
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ((EditText) publish.findViewById(R.id.editDesc)).setText("sung at sunset");
        SignedInApp.tap(publish.findViewById(R.id.actionRight));
        // Finishing and the toast both follow the publish answer, which arrives asynchronously, so
        // they are awaited together before the request is inspected.
        SignedInApp.await(() -> publish.isFinishing() && ShadowToast.getLatestToast() != null);

        ApiStandInServer.Request sent = server.lastRequest("moment.publish");
        assertEquals("sung at sunset", sent.get("txt"));
        // The field comes back as the text "31" from take.songId 31, because the request fields
        // are compared as strings.
        assertEquals("31", sent.get("musicId"));
        // "song" and "pic0" are the file field names. pic0 holds the single picked picture.
        assertArrayEquals(song, sent.files.get("song"));
        assertArrayEquals(picture, sent.files.get("pic0"));
        assertTrue(publish.isFinishing());
        assertEquals(publish.getString(R.string.record_upload_success), ShadowToast.getTextOfLatestToast());
    }
}
