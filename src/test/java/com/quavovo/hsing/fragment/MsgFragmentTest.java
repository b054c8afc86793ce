/*
 * Drives the messages page through MainActivity while answers for its API actions sit queued on
 * the server. Each test queues its answers first. It then opens one child page of the messages
 * pager with childPage and polls with SignedInApp.await until a list shows the expected text, and
 * only then clicks or searches. childPage keeps the built screen in the static main, and
 * stopServer destroys it, so every test must open a child page before its teardown runs.
 * stopServer then stops the server and closes the database helpers.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.InteractiveNoticeActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivityTest;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The messages page (MainActivity page 2): its interaction-notice row opens the notices
 * (notice.checkIneractNotice); its friends page lists the friends (user.getFriendList) and
 * searches them by nick (search.friendSearch).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {
    /**
     * Taken from SignedInApp.start before each test; answers are queued on it by action name, and
     * the requests it received are read back from it.
     */
    private ApiStandInServer server;
    /** The main screen of the run: destroyed at the end, so its room lists stop hearing the room lists' manager. */
    private static ActivityController<MainActivity> main;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        // The screen goes first, then the server, then every database helper the manager holds for
        // this application.
        main.destroy();
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    /**
     * Pairs alternating keys and values into a map that keeps their order, e.g. data("uid",
     * "2001", "nick", "Ann") gives {uid=2001, nick=Ann}. Keys must be Strings or the cast throws;
     * an odd count throws at keysAndValues[i + 1]; a repeated key keeps its first place but takes
     * the later value.
     */
    private static Map<String, Object> data(Object... keysAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /** The messages page's child page, opened as the "jump" extras open it. */
    private static View childPage(int child) {
        // jump 2 picks page 2 of the main pager, and child_jump picks the page of the messages
        // pager: 0 is the sessions list and 1 the friends page, as the tests use them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("jump", 2).putExtra("child_jump", child);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs the work the setup posted, so the pagers' fragments have views before they are read
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.get().findViewById(R.id.main_viewpager);
        // getView is null until a fragment has created its view, which is why the looper is idled
        // first.
        ViewPager childPager = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.msg_viewpager);
        return ((Fragment) childPager.getAdapter().instantiateItem(childPager, child)).getView();
    }

    /** Whether the list's first row, as its adapter binds it, shows the text. */
    @SuppressWarnings("unchecked")
    private static boolean firstRowShows(RecyclerView list, String text) {
        // The adapter's real view-holder type is unknown here, hence the unchecked assignment.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // With no rows, false lets await keep polling instead of failing on position 0.
        if (adapter.getItemCount() == 0) {
            return false;
        }
        // Builds and binds a separate holder for row 0, so the check does not depend on the
        // RecyclerView having laid out any child yet.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        return PrivateChatActivityTest.shows(row.itemView, text);
    }

    @Test
    public void interactionNoticeRowOpensTheNotices() throws Exception {
        // One notice from Ann. The sessions row is expected to join nick and msg, and msg starts
        // with a space, so the row reads "Ann liked your song".
        server.answer("notice.checkIneractNotice", data("flag", 1, "data", Collections.singletonList(
                data("from", data("uid", "2001", "nick", "Ann"), "msg", " liked your song", "time", 1700000000, "type", 1))));
        View page = childPage(0);
        ListView sessions = page.findViewById(R.id.listview);
        SignedInApp.await(() -> PrivateChatActivityTest.listShows(sessions, "Ann liked your song"));
        // The same check runs again as an assertion, so a wait that ends without the text fails
        // here.
        assertTrue(PrivateChatActivityTest.listShows(sessions, "Ann liked your song"));

        // Clicks list position 2 with no row view; the test expects that position to be the
        // interaction-notice row.
        sessions.performItemClick(null, 2, 2);
        // The shadow only records the intent; the notices screen is built by hand from it below.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InteractiveNoticeActivity.class.getName(), opened.getComponent().getClassName());
        InteractiveNoticeActivity notices = Robolectric.buildActivity(InteractiveNoticeActivity.class, opened).setup().get();
        View list = notices.findViewById(R.id.recyclerview);
        // The notices list shows the nick and the message in separate views, so each is checked on
        // its own.
        SignedInApp.await(() -> PrivateChatActivityTest.shows(list, " liked your song"));
        assertTrue(PrivateChatActivityTest.shows(list, "Ann"));
        assertTrue(PrivateChatActivityTest.shows(list, " liked your song"));
    }

    @Test
    public void friendsAreListedAndSearchedByNick() throws Exception {
        // one page of friends: a later page is empty
        server.answer("user.getFriendList", request -> "0".equals(request.get("start"))
                ? Collections.singletonList(data("uid", 2001, "nick", "Ann")) : Collections.emptyList());
        // The search answer is the same whatever nick is sent; the nick the page sends is checked
        // from the recorded request.
        server.answer("search.friendSearch", Collections.singletonList(data("uid", 2002, "nick", "Bob")));
        View page = childPage(1);
        // On the friends page the view with id listview is a RecyclerView.
        RecyclerView friends = page.findViewById(R.id.listview);
        SignedInApp.await(() -> firstRowShows(friends, "Ann"));
        assertTrue(firstRowShows(friends, "Ann"));

        EditText search = page.findViewById(R.id.search_focus_friend_edittext);
        search.setText("Bo");
        // Only the key-down of Enter is sent, and it is enough to start the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SignedInApp.await(() -> firstRowShows(friends, "Bob"));
        // The request carries the typed text as it stands ("Bo"), not a completed nick.
        assertEquals("Bo", server.lastRequest("search.friendSearch").get("nick"));
        assertTrue(firstRowShows(friends, "Bob"));
    }
}
