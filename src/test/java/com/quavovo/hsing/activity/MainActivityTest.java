/*
 * Builds MainActivity after sign-in, answers each of the five pages' first API call, then shows
 * each page and looks through its view tree for the answered text. Page 0's card stack is checked
 * through its adapter, and page 3 first needs its salvage button tapped. showPage idles the main
 * looper after switching so the page's first-show work runs before its view is read. The second
 * test checks that the "jump" and "child_jump" extras pick the outer and inner pages and mark them
 * visible.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.adapter.RecycleMakePairAdapter;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.ContactsFriendsFragment;
import com.quavovo.hsing.fragment.MsgFragment;
import com.quavovo.hsing.model.UserPairData;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The main screen after sign-in: each of its five pages shows what the API answers on its first
 * show; opened as the CP screens open it, "jump" 2 shows the message page and "child_jump" 1 its
 * friends page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
    public void eachPageShowsWhatTheApiAnswersOnItsFirstShow() throws Exception {
        // data takes alternating keys and values, so this gives {code=0, users=[{uid=2001,
        // nick=Bea, sex=1}]}.
        server.answer("Action/Pairing.get", data("code", 0, "users", Collections.singletonList(data("uid", 2001, "nick", "Bea", "sex", 1))));
        // expire_time is 600 s past now, in seconds, so the recommended rooms are still valid when
        // shown.
        server.answer("room.getRecommendRoom", data("expire_time", System.currentTimeMillis() / 1000 + 600,
                "data", Collections.singletonList(data("rid", "321", "rname", "Evening talk", "type", "0"))));
        server.answer("notice.checkNotice", data("title", "Welcome aboard", "count", 1, "time", 1700000000));
        server.answer("bottle.getRecommendBottles", data("users", Collections.singletonList(data("uid", "2002", "nick", "Cid", "sex", "0", "bottle", "http://media.example/bottle/2002.mp3"))));
        server.answer("user.getUserinfo", data("uid", SignedInApp.UID, "nick", "Dee", "avatar", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);

        // the pairing cards: the answered user's card tops the stack
        RecyclerView cards = showPage(pager, 0).findViewById(R.id.swipeCardView);
        // The cards are filled after the pairing answer arrives, so the test waits for a shown
        // view with at least one item.
        SignedInApp.await(() -> cards.isShown() && cards.getAdapter().getItemCount() > 0);
        assertTrue(cards.isShown());
        assertEquals("Bea", ((UserPairData) ((RecycleMakePairAdapter) cards.getAdapter()).getItem(0)).nick);
        assertShows(showPage(pager, 1), "Evening talk");
        assertShows(showPage(pager, 2), "Welcome aboard");
        View bottles = showPage(pager, 3);
        // a new user's first bottles come with the salvage button
        bottles.findViewById(R.id.tv_salvage).performClick();
        assertShows(bottles, "Cid");
        // The "me" page shows the nick from user.getUserinfo for SignedInApp.UID.
        assertShows(showPage(pager, 4), "Dee");
    }

    private static View showPage(ViewPager pager, int page) {
        // Switching and then idling lets the page's first-show load start before its view is read.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem returns the fragment the adapter already holds for that page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    private static void assertShows(View page, String text) throws InterruptedException {
        // Waits for the text to appear, then asserts, so a timeout fails with the text in the
        // message.
        SignedInApp.await(() -> shows(page, text));
        assertTrue("shows " + text, shows(page, text));
    }

    /**
     * Expects an even count of arguments with String keys; an odd count throws on keysAndValues[i
     * + 1]. LinkedHashMap keeps the keys in the order given.
     */
    private static Map<String, Object> data(Object... keysAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    private static boolean shows(View view, String text) {
        // A view that isn't VISIBLE hides its whole subtree, so matching text under it doesn't
        // count.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only exact, whole-text matches count; the search stops at the first one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void jumpExtrasShowThatPageAndItsChildPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("jump", 2).putExtra("child_jump", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the posted page switches the extras cause before the pagers are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(2, pager.getCurrentItem());
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        assertTrue(page instanceof MsgFragment);
        // The user-visible hint shows the page was marked shown, not just created.
        assertTrue(page.getUserVisibleHint());

        ViewPager childPager = page.getView().findViewById(R.id.msg_viewpager);
        assertEquals(1, childPager.getCurrentItem());
        Fragment child = (Fragment) childPager.getAdapter().instantiateItem(childPager, 1);
        assertTrue(child instanceof ContactsFriendsFragment);
        assertTrue(child.getUserVisibleHint());
    }
}
