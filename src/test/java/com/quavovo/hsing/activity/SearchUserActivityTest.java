/*
 * Robolectric tests of the user search against canned search.userSearch and user.subcribe answers
 * on the server from SignedInApp.start. The first test reaches the search through the Messages tab
 * of MainActivity. It checks that an empty keyword sends nothing, then follows the paging, where
 * each "start" equals the rows already shown: two rows lead to start "2", three to start "3", and
 * the empty page ends it. The second test taps a found user's action button twice, first to follow
 * and then to open the chat.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.adapter.SearchUserAdapter;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user search opened from the Messages page: a keyword lists the users found, and reaching the
 * end of the list asks for the next page from the number of rows shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {
    /**
     * Server returned by SignedInApp.start, holding the answers and the requests each test checks.
     */
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        // Stopping the server and closing the helper's databases keeps connections out of the next
        // test.
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    /**
     * A user row with issub "0", so the user starts unfollowed and the first action tap follows.
     */
    private static Map<String, Object> user(int uid, String nick) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", uid);
        user.put("nick", nick);
        user.put("issub", "0");
        return user;
    }

    @Test
    public void keywordShowsUsersAndTheirNextPage() throws Exception {
        // Answers by page: start "0" gives two users, "2" gives one, any other start an empty
        // list.
        server.answer("search.userSearch", request -> {
            List<Object> users = new ArrayList<>();
            if ("0".equals(request.get("start"))) {
                users.add(user(2001, "ann"));
                users.add(user(2002, "anna"));
            } else if ("2".equals(request.get("start"))) {
                users.add(user(2003, "annie"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("users", users);
            return data;
        });
        // The "jump" extra is 2, and the test then reads the pager's position 2 as the Messages
        // page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jump", 2)).setup().get();
        // Lets the pager attach its fragments so the Messages page has a view to tap.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        Fragment messages = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        SignedInApp.tap(messages.getView().findViewById(R.id.iv_serach));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), opened.getComponent().getClassName());

        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, opened).setup().get();
        EditText keyword = search.getToolbar().findViewById(R.id.editText);
        // The keyword is empty, so the action sends no request, as the next check shows.
        SignedInApp.keyboardAction(keyword);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests("search.userSearch").isEmpty());

        keyword.setText("ann");
        SignedInApp.keyboardAction(keyword);
        RecyclerView list = search.findViewById(R.id.search_rv);
        SearchUserAdapter adapter = (SearchUserAdapter) list.getAdapter();
        // the first page leaves the list's end in view, so the next page may follow in the same pass
        SignedInApp.await(() -> adapter.getDataCount() >= 2);
        // Scrolling to the second row brings the list's end into view, which asks for the page
        // after it.
        list.scrollToPosition(1);
        SignedInApp.await(() -> adapter.getDataCount() == 3);
        assertEquals(3, adapter.getDataCount());
        assertEquals(2003, adapter.getItem(2).getUid());
        assertFalse(search.findViewById(R.id.tv_no_related_content).isShown());
        // The second request starts at "2", the number of rows the first page showed, and keeps
        // the keyword.
        assertEquals("2", server.requests("search.userSearch").get(1).get("start"));
        assertEquals("ann", server.requests("search.userSearch").get(1).get("keyWord"));
        // the three rows leave the list's end in view: it asks once more, and the empty page ends the paging
        SignedInApp.await(() -> server.requests("search.userSearch").size() == 3);
        // Three rows shown give start "3"; that page is empty, so the count stays at three.
        assertEquals("3", server.requests("search.userSearch").get(2).get("start"));
        assertEquals(3, adapter.getDataCount());
    }

    @Test
    public void foundUserIsFollowedThenChattedWith() throws Exception {
        server.answer("search.userSearch", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            // Only the first page has a user, so the list holds exactly one row.
            data.put("users", "0".equals(request.get("start")) ? List.of(user(2001, "ann")) : new ArrayList<>());
            return data;
        });
        server.answer("user.subcribe", true);
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        EditText keyword = search.getToolbar().findViewById(R.id.editText);
        keyword.setText("ann");
        SignedInApp.keyboardAction(keyword);
        RecyclerView list = search.findViewById(R.id.search_rv);
        // Waits until the first row is bound with its action view, the button the test taps.
        SignedInApp.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.user_item_action_tv) != null);

        list.getChildAt(0).findViewById(R.id.user_item_action_tv).performClick();
        SearchUserAdapter adapter = (SearchUserAdapter) list.getAdapter();
        // The item's issub state turns true once the follow is answered.
        SignedInApp.await(() -> adapter.getItem(0).hasIssub());
        // The follow is sent for the row's uid, as the string "2001".
        assertEquals("2001", server.lastRequest("user.subcribe").get("touid"));

        // The same button on a followed user opens the private chat with that uid.
        list.getChildAt(0).findViewById(R.id.user_item_action_tv).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2001, chat.getIntExtra("opposite_uid", 0));
        // Still one follow request, so the second tap did not follow again.
        assertEquals(1, server.requests("user.subcribe").size());
    }
}
