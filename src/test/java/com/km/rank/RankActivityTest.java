/*
 * Opens both ranking screens from the room lists against answered endpoints. The square list's
 * achievement button starts a screen whose two pages must show a couple from couple.cpRank and one
 * from Action/IntimacyRank.get; the grab-sing list's rank carousel starts one whose first page
 * must show the contributor. The server is started per test and stopped, with the databases
 * closed, after it.
 */
package com.km.rank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.km.kroom.RoomRun;
import com.km.kroom.ViewTexts;
import com.km.live.R;
import com.km.rank.ui.activity.RankActivity;
import com.km.rank.ui.activity.SingRankActivity;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The rankings opened from the room lists: the couples' ranks (CP and intimacy) from the square
 * list's header, the singers' rank from the grab-sing list's rank carousel, each showing the rows
 * the API gives.
 */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {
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
    public void theRankScreensShowTheirRows() throws Exception {
        server.answer("couple.cpRank", Map.of("ranklist", List.of(Map.of("rank", 1, "score", 90,
                "uinfo_0", Map.of("uid", 11, "nick", "Romeo"), "uinfo_1", Map.of("uid", 12, "nick", "Juliet")))));
        server.answer("Action/IntimacyRank.get", Map.of("ranklist", List.of(Map.of("rank", 1, "score", 80,
                "leftUser", Map.of("uid", 13, "nick", "Ann"), "rightUser", Map.of("uid", 14, "nick", "Ben")))));
        server.answer("room.getUserContributeRank", Map.of("ranklist", List.of(Map.of("uid", 15, "nick", "Top singer", "rank", 1, "level", "2"))));
        // The carousel's own endpoint answers with empty day, week and month ranks; its scroll_rl
        // view is still tapped below to open the singers' rank.
        server.answer("room.getUserQsingRankLunBo", Map.of("dayRank", List.of(), "weekRank", List.of(), "monthRank", List.of()));
        MainActivity main = RoomRun.openRoomLists(server, RoomRun.apiRoom(300, "Square room", 0));

        View square = RoomRun.roomList(main, 0);
        // Laid out first so the header row holding iv_achievement exists.
        ViewTexts.of(square);
        square.findViewById(R.id.iv_achievement).performClick();
        RankActivity ranks = RoomRun.started(RankActivity.class);
        assertPagesShow(ranks, "Romeo", "Ann");

        // roomList taps the grab-sing tab's title and asserts the pager moved to it.
        View grabSing = RoomRun.roomList(main, 1);
        ViewTexts.of(grabSing);
        grabSing.findViewById(R.id.scroll_rl).performClick();
        SingRankActivity singers = RoomRun.started(SingRankActivity.class);
        assertPagesShow(singers, "Top singer");
    }

    /** Each page of the screen's pager, in turn, shows its row. */
    private static void assertPagesShow(Activity screen, String... rows) throws InterruptedException {
        // rows[i] belongs to page i, and only as many pages are checked as rows given: "Romeo" on
        // page 0 and "Ann" on page 1 for the couples, "Top singer" on page 0 alone for the
        // singers.
        ViewPager pages = screen.findViewById(R.id.viewPager);
        for (int page = 0; page < rows.length; page++) {
            pages.setCurrentItem(page);
            View shown = ((Fragment) pages.getAdapter().instantiateItem(pages, page)).getView();
            String row = rows[page];
            SignedInApp.await(() -> ViewTexts.of(shown).contains(row));
            assertTrue(ViewTexts.of(shown), ViewTexts.of(shown).contains(row));
        }
    }
}
