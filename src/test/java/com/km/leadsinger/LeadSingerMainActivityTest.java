package com.km.leadsinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.kroom.RoomRun;
import com.km.kroom.ViewTexts;
import com.km.leadsinger.ui.activity.LeadSingerDetailsActivity;
import com.km.leadsinger.ui.activity.LeadSingerMainActivity;
import com.km.leadsinger.ui.activity.LeadSingerVoiceActivity;
import com.km.live.R;
import com.quavovo.hsing.Microphone;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The lead singer screen opened from the square list's header: its judge, hot, newest and my
 * pages show the songs the API gives, and a hot song opens its details with its singers.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadSingerMainActivityTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // The app's databases are closed along with the server, as RoomRun.leave also does at the
        // end of a room run.
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void eachPageShowsItsSongs() throws Exception {
        // All five answers are set before anything opens; room.getSingLeadRank supplies the singer
        // Dee that the details screen must show later.
        server.answer("room.getUserSingLeader", Map.of("music", List.of(Map.of("id", "1", "name", "Judge song", "nick", "Ann", "path", "http://works.hsing.test/1.mp3"))));
        server.answer("room.getMusicTorrentRank", List.of(Map.of("id", 2, "name", "Hot song", "artist", "Bo", "top3", List.of())));
        server.answer("room.getSingLeadRecently", List.of(Map.of("id", 3, "name", "New song", "artist", "Cy", "top3", List.of())));
        server.answer("room.getSingLeadRank", List.of(Map.of("uid", "16", "nick", "Dee", "rank", 1, "time", "1700000000")));
        server.answer("room.getMySingLead", List.of(Map.of("id", 4, "name", "My song", "artist", "Me", "time", "1700000000")));
        MainActivity main = RoomRun.openRoomLists(server, RoomRun.apiRoom(300, "Square room", 0));
        View header = RoomRun.roomList(main, 0);
        // The list is laid out first, since its rows, the header holding the lead singer button
        // among them, are made on layout.
        ViewTexts.of(header);
        header.findViewById(R.id.iv_lead_singer).performClick();
        LeadSingerMainActivity leadSinger = RoomRun.started(LeadSingerMainActivity.class);

        ViewPager pages = leadSinger.findViewById(R.id.viewPager);
        // Page i must show shown[i], in the javadoc's order: 0 judge, 1 hot, 2 newest, 3 my.
        String[] shown = {"Judge song", "Hot song", "New song", "My song"};
        for (int page = 0; page < shown.length; page++) {
            pages.setCurrentItem(page);
            View songs = ((Fragment) pages.getAdapter().instantiateItem(pages, page)).getView();
            String song = shown[page];
            SignedInApp.await(() -> ViewTexts.of(songs).contains(song));
            // The check repeats the wait so that, on failure, the message carries all the page's
            // texts.
            assertTrue(ViewTexts.of(songs), ViewTexts.of(songs).contains(song));
        }

        // the hot tab, tapped: pages change only by their tabs
        SignedInApp.tap(((SlidingTabScaleLayout) leadSinger.findViewById(R.id.tabLayout)).titleViews.get(1));
        // The hot page's list, taken from the same adapter; tapRow waits for the row, clears the
        // double-tap guard and passes over earlier started screens before tapping.
        RecyclerView hot = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView().findViewById(R.id.recyclerview);
        RoomRun.tapRow(hot, "Hot song");
        LeadSingerDetailsActivity details = RoomRun.started(LeadSingerDetailsActivity.class);
        View singers = details.findViewById(android.R.id.content);
        SignedInApp.await(() -> ViewTexts.of(singers).contains("Dee"));
        // Both the song's name and the singer from room.getSingLeadRank must appear on the details
        // screen.
        assertTrue(ViewTexts.of(singers), ViewTexts.of(singers).contains("Hot song") && ViewTexts.of(singers).contains("Dee"));
    }

    @Test
    public void aLeadSingIsRecordedAndUploaded() throws Exception {
        // The script's id 5 is what the upload must send back, checked below.
        server.answer("bottle.getBottleScript", List.of(Map.of("id", 5, "name", "Lead song", "artist", "Ann", "lyric", "La la la")));
        server.answer("room.uploadRoomMusic", Map.of());
        // Opened directly rather than from the square list, since only its make button is used.
        LeadSingerMainActivity leadSinger = Robolectric.buildActivity(LeadSingerMainActivity.class).setup().get();
        leadSinger.findViewById(R.id.makeLeadSinger).performClick();
        LeadSingerVoiceActivity voice = RoomRun.started(LeadSingerVoiceActivity.class);
        SignedInApp.await(() -> ((TextView) voice.findViewById(R.id.song_name)).getText().toString().contains("Lead song"));

        drawn(voice);

        Microphone.hears(0);
        View record = voice.findViewById(R.id.voice_bottle_record);
        record.performClick();
        // The recording runs 5.6 seconds of wall clock before the second tap stops it; the margin
        // over five keeps the duration check below (at least 5) met even if recording began just
        // after the tap.
        long end = System.currentTimeMillis() + 5600;
        SignedInApp.await(() -> System.currentTimeMillis() > end);
        record.performClick();
        // The play row turning visible marks the recording as stopped; the window is drawn again
        // before finish is tapped.
        SignedInApp.await(() -> voice.findViewById(R.id.voice_bottle_play_rl).getVisibility() == View.VISIBLE);
        drawn(voice);
        voice.findViewById(R.id.voice_bottle_finish).performClick();
        // The success text is read from the app's resources, so the dialog check matches whatever
        // string the app shows.
        String done = RuntimeEnvironment.getApplication().getString(R.string.upload_song_success_tips);
        SignedInApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ViewTexts.in(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(done));

        // Request fields arrive as strings: id 5 reads "5", and the duration must be parsed before
        // comparing; the song file must hold at least one byte.
        ApiStandInServer.Request upload = server.lastRequest("room.uploadRoomMusic");
        assertEquals("5", upload.get("id"));
        assertTrue(Integer.parseInt(upload.get("duration")) >= 5);
        assertTrue(upload.files.get("song").length > 0);
    }

    /** The system's part: the screen's window drawn as it shows. */
    private static void drawn(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out; a zero
        // width or height would make createBitmap throw.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void mySongIsLikedAndDeletedFromMyPage() throws Exception {
        // One song of the signed-in user with 3 likes, not yet liked; torrent_id 40 differs from
        // id 4 so the test can tell which id each request sends.
        List<Object> mySongs = List.of(Map.of("id", 4, "torrent_id", 40, "uid", SignedInApp.UID, "name", "My song",
                "artist", "Me", "time", "1700000000", "likes", 3, "like_flag", 0));
        // The first page lists the song only until a delete has been requested; later pages, and
        // any reload after the delete, come back empty.
        server.answer("room.getMySingLead", request -> "0".equals(request.get("start")) && server.requests("room.delMySingLead").isEmpty() ? mySongs : List.of());
        server.answer("room.likeMusic", Map.of());
        server.answer("room.delMySingLead", Map.of());
        LeadSingerMainActivity leadSinger = Robolectric.buildActivity(LeadSingerMainActivity.class).setup().get();
        ViewPager pages = leadSinger.findViewById(R.id.viewPager);
        pages.setCurrentItem(3);
        RecyclerView mine = ((Fragment) pages.getAdapter().instantiateItem(pages, 3)).getView().findViewById(R.id.recyclerview);
        SignedInApp.await(() -> ViewTexts.of(mine).contains("My song"));

        TextView likes = mine.getChildAt(0).findViewById(R.id.tvLike);
        likes.performClick();
        // After the like, the count on the only row goes from 3 to 4 and the label turns selected.
        SignedInApp.await(() -> ViewTexts.of(mine).contains("My song") && ((TextView) mine.getChildAt(0).findViewById(R.id.tvLike)).getText().toString().equals("4"));
        assertTrue(mine.getChildAt(0).findViewById(R.id.tvLike).isSelected());
        // The like carries the song's id, 4, while the delete below carries its torrent_id, 40.
        assertEquals("4", server.lastRequest("room.likeMusic").get("torrent_id"));

        mine.getChildAt(0).findViewById(R.id.ivMenu).performClick();
        SignedInApp.await(() -> !ViewTexts.of(mine).contains("My song"));
        assertFalse(ViewTexts.of(mine), ViewTexts.of(mine).contains("My song"));
        assertEquals("40", server.lastRequest("room.delMySingLead").get("torrent_id"));
    }
}
