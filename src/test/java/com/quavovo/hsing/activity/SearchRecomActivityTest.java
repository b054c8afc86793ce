/*
 * Robolectric tests that drive the song-choosing screens against canned answers registered, by API
 * method name, on the server that SignedInApp.start returns. Several answers are lambdas keyed on
 * the request's "start" value, so only the first page has rows and any later page is empty, which
 * ends the paging. Each test builds the next activity from the intent the previous screen started
 * and waits with SignedInApp.await for asynchronous loads. It then checks the started intents and
 * the requests the server recorded. Search history lives in a file under the download directory,
 * which one test deletes before it runs.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.model.BottleCardItem;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.views.FlowViewGroup;
import com.sq.dynamic.ui.activity.PublishActivity;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Choosing a song for a post: publishing with music opens the song page (hot tags and the song
 * rank); a rank row, or a song found by tapping a hot tag, opens the recording screen for it. The
 * song search asks for nothing without a keyword, and keeps the words searched as history tags.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRecomActivityTest {
    /**
     * Server returned by SignedInApp.start; tests register answers on it and read back what it
     * received through requests and lastRequest.
     */
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each test starts signed in with its own server.
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        // Stopping the server and closing the databases the helper opened keeps connections from
        // one test out of the next run.
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    /**
     * Builds one song row in the shape the song APIs return; the lyric lines derive from the name,
     * so song(9, "Skyfall") has lyric_first "Skyfall first line", which the first test expects in
     * the recording's music info.
     */
    private static Map<String, Object> song(int id, String name) {
        Map<String, Object> song = new LinkedHashMap<>();
        song.put("type", "1");
        song.put("id", id);
        song.put("name", name);
        song.put("artist", "Adele");
        song.put("lyric_first", name + " first line");
        song.put("lyric_second", name + " second line");
        return song;
    }

    /**
     * Takes the next activity that the given screen started, asserts it is RecordActivity and
     * returns its "music_info" parcel; the intent is consumed, so each call needs a fresh start.
     */
    private static RecordMusicInfo recordingOpened(android.app.Activity from) {
        Intent record = shadowOf(from).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        return record.getParcelableExtra("music_info");
    }

    @Test
    public void rankRowOrSearchedSongOpensTheRecordingForIt() throws Exception {
        // One singer and one music entry, which is why the test waits for exactly two hot tags.
        Map<String, Object> hot = new LinkedHashMap<>();
        hot.put("singer", Collections.singletonList("Adele"));
        hot.put("music", Collections.singletonList("Hello"));
        server.answer("search.getHotSearch", hot);
        server.answer("moment.getPublicSongTxt", Collections.emptyMap());
        // The rank has song 5 only on the page with start "0"; the empty later pages stop the list
        // from asking further.
        server.answer("bottle.getBottleMusicRank", request -> "0".equals(request.get("start"))
                ? Collections.singletonList(song(5, "Hello")) : new ArrayList<>());
        // Whatever the keyword, the first search page holds song 9, so the search started from the
        // singer tag finds Skyfall.
        server.answer("search.musicSearch", request -> {
            Map<String, Object> found = new LinkedHashMap<>();
            found.put("music", "0".equals(request.get("start")) ? Collections.singletonList(song(9, "Skyfall")) : new ArrayList<>());
            found.put("free", new ArrayList<>());
            return found;
        });

        Application app = RuntimeEnvironment.getApplication();
        // The started publish intent is read from the application's shadow; setup of the built
        // activity then starts the song page for a result.
        PublishActivity.Companion.launch(app, 2);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult songPage = shadowOf(publish).getNextStartedActivityForResult();
        // The song page must be started for a result with this request code, or the chosen song
        // would not come back to the publish screen.
        assertEquals(PublishActivity.REQUEST_CODE_SEARCH_MUSIC, songPage.requestCode);
        SearchRecomActivity recom = Robolectric.buildActivity(SearchRecomActivity.class, songPage.intent).setup().get();
        RecyclerView rank = recom.findViewById(R.id.search_rv);
        FlowViewGroup hotTags = recom.findViewById(R.id.hot_search_viewgroup);
        // Waits for both loads, the rank rows and both hot tags, since either may finish first.
        SignedInApp.await(() -> rank.getChildCount() > 0 && hotTags.getChildCount() == 2);

        // A rank row opens the recording directly, carrying that row's song id 5.
        SignedInApp.tap(rank.getChildAt(0));
        assertEquals(5, recordingOpened(recom).songId);

        // Tapping the first tag opens the song search for a result; the keyWord check below shows
        // that tag searches "Adele".
        SignedInApp.tap(hotTags.getChildAt(0));
        ShadowActivity.IntentForResult searchPage = shadowOf(recom).getNextStartedActivityForResult();
        SearchSongActivity search = Robolectric.buildActivity(SearchSongActivity.class, searchPage.intent).setup().get();
        RecyclerView found = search.findViewById(R.id.search_rv);
        SignedInApp.await(() -> found.getChildCount() > 0);
        assertEquals("Adele", server.lastRequest("search.musicSearch").get("keyWord"));
        SignedInApp.tap(found.getChildAt(0));
        // Activities built separately do not pass results to each other, so the search page's
        // result code and intent are handed to the song page by hand, which then opens the
        // recording.
        shadowOf(recom).receiveResult(searchPage.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        RecordMusicInfo picked = recordingOpened(recom);
        assertEquals(9, picked.songId);
        // Name, artist and first lyric line of the searched row all reach the recording's music
        // info, not only the id.
        assertEquals(Arrays.asList("Skyfall", "Adele", "Skyfall first line"),
                Arrays.asList(picked.name, picked.artist, picked.lyricFirst));
    }

    /** Each row that a song search shows opens the song it shows, when tapped. */
    @Test
    public void eachSearchedRowOpensTheSongItShows() throws Exception {
        server.answer("search.getHotSearch", Collections.singletonMap("singer", Collections.singletonList("Adele")));
        server.answer("search.musicSearch", request -> {
            Map<String, Object> found = new LinkedHashMap<>();
            // Three names sharing the keyword prefix, so a row that displays one song but returns
            // another would fail the comparison.
            found.put("music", "0".equals(request.get("start"))
                    ? Arrays.asList(song(1, "Tidewater"), song(2, "Tidewater Blues"), song(3, "Tidewater Moon")) : new ArrayList<>());
            found.put("free", new ArrayList<>());
            return found;
        });
        // A fresh search page per row keeps each tap on a list that has not been used; for row 2
        // the shown "Tidewater Moon" row must return song 3.
        for (int row = 0; row < 3; row++) {
            SearchSongActivity search = Robolectric.buildActivity(SearchSongActivity.class).setup().get();
            EditText keyword = search.getToolbar().findViewById(R.id.editText);
            keyword.setText("Tidewater");
            // Fires the keyboard action that starts the search for the typed keyword.
            SignedInApp.keyboardAction(keyword);
            RecyclerView found = search.findViewById(R.id.search_rv);
            // Waiting for three children makes getChildAt(row) valid for every row from 0 to 2.
            SignedInApp.await(() -> found.getChildCount() >= 3);
            TextView shown = found.getChildAt(row).findViewById(R.id.tv_song_name);
            String text = shown.getText().toString();
            SignedInApp.tap(found.getChildAt(row));
            // The tapped row's BottleCardItem comes back as the search page's result under
            // "extra_key_search_result".
            BottleCardItem picked = (BottleCardItem) shadowOf(search).getResultIntent().getSerializableExtra("extra_key_search_result");
            // The row shows song name and singer name joined by this separator string, so equality
            // proves the returned item is the one displayed.
            assertEquals(text, picked.songName + " \u4e00 " + picked.singerName);
        }
    }

    @Test
    public void emptyKeywordShowsTipAndSearchedWordsComeBackAsHistory() throws Exception {
        Map<String, Object> hot = new LinkedHashMap<>();
        hot.put("singer", Collections.singletonList("Adele"));
        hot.put("music", Collections.singletonList("Hello"));
        server.answer("search.getHotSearch", hot);
        server.answer("search.musicSearch", request -> {
            Map<String, Object> found = new LinkedHashMap<>();
            // The first page echoes the request's keyword as the song name, so every searched word
            // yields a row.
            found.put("music", "0".equals(request.get("start")) ? Collections.singletonList(song(9, request.get("keyWord"))) : new ArrayList<>());
            found.put("free", new ArrayList<>());
            return found;
        });

        // the device's storage is mounted, and no earlier test's searches are in its history
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removing the history file gives the later history check a known start; delete simply
        // returns false if the file is absent.
        new File(FileUtil.getDownloadDir(), "local_search_history").delete();

        SearchSongActivity search = Robolectric.buildActivity(SearchSongActivity.class).setup().get();
        FlowViewGroup hotTags = search.findViewById(R.id.hot_search_viewgroup);
        // Two hot tags mean the page has finished loading before the checks begin.
        SignedInApp.await(() -> hotTags.getChildCount() == 2);
        // before a search, no "No related content"
        assertFalse(search.findViewById(R.id.tv_no_related_content).isShown());
        EditText keyword = search.getToolbar().findViewById(R.id.editText);
        // The keyword is still empty, so the action shows the input_singer_tips toast and sends no
        // request.
        SignedInApp.keyboardAction(keyword);
        // Runs the main looper's pending work so the toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(search.getString(R.string.input_singer_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("search.musicSearch").isEmpty());

        for (String word : new String[]{"Skyfall", "Rolling"}) {
            keyword.setText(word);
            SignedInApp.keyboardAction(keyword);
            // Waits until the server has seen this word before typing the next, so both searches
            // reach the history in the order typed.
            SignedInApp.await(() -> server.requests("search.musicSearch").stream().anyMatch(r -> word.equals(r.get("keyWord"))));
        }
        // The history is read when the next search page is created, after this one is finished.
        search.finish();

        SearchSongActivity again = Robolectric.buildActivity(SearchSongActivity.class).setup().get();
        FlowViewGroup history = again.findViewById(R.id.history_search_viewgroup);
        assertEquals(Arrays.asList("Skyfall", "Rolling"), Arrays.asList(((TextView) history.getChildAt(0)).getText().toString(),
                ((TextView) history.getChildAt(1)).getText().toString()));
        // Tapping a history tag searches its word again, as the last keyWord check confirms.
        SignedInApp.tap(history.getChildAt(0));
        RecyclerView found = again.findViewById(R.id.search_rv);
        SignedInApp.await(() -> found.getChildCount() > 0);
        assertEquals("Skyfall", server.lastRequest("search.musicSearch").get("keyWord"));
    }
}
