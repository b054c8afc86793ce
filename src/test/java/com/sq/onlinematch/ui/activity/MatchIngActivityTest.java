package com.sq.onlinematch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Online match, opened from a banner of the accost page (its app route "onlineMatch"): the screen
 * starts a match, asks for the result five seconds later, and closes once a partner was found.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchIngActivityTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stop() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void bannerStartsMatchAndFoundPartnerClosesIt() throws Exception {
        // The image is empty. Only app_url decides where the click leads.
        server.answer("activity.getBannerList", List.of(Map.of("image", "", "app_url", "app://onlineMatch")));
        server.answer("matchOnline.startMatch", Map.of("is_ok", 1));
        server.answer("matchOnline.getMatchRes", Map.of("push_uid", 4001));

        // jump 0 and child_jump 1 open the main screen on the page holding bannerView.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra("jump", 0).putExtra("child_jump", 1)).setup().get();
        // bannerView can exist before its list has children, so both conditions are awaited before
        // clicking.
        SignedInApp.await(() -> main.findViewById(R.id.bannerView) != null
                && banners(main).getChildCount() > 0);
        banners(main).getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MatchIngActivity.class.getName(), intent.getComponent().getClassName());

        MatchIngActivity matching = Robolectric.buildActivity(MatchIngActivity.class, intent).setup().get();
        SignedInApp.await(() -> server.lastRequest("matchOnline.startMatch") != null
                && matching.flMatching.getVisibility() == View.VISIBLE);
        // While matching, flMatching shows and flCancel stays hidden.
        assertEquals(View.GONE, matching.flCancel.getVisibility());
        // the result is asked for five seconds after the start's answer, which may come later than
        // its request: the clock moves on a second at a time until it is asked for
        SignedInApp.await(() -> {
            // Each poll moves the main clock one second, so about five polls after startMatch's
            // answer reach the delayed request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return server.lastRequest("matchOnline.getMatchRes") != null;
        });
        SignedInApp.await(matching::isFinishing);
        assertNotNull(server.lastRequest("matchOnline.getMatchRes"));
        assertTrue(matching.isFinishing());
    }

    /**
     * Returns the banner list inside bannerView.
     */
    private static RecyclerView banners(MainActivity main) {
        return find((ViewGroup) main.findViewById(R.id.bannerView));
    }

    private static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
        }
        // Only direct children are searched, and the test fails if bannerView has no RecyclerView
        // among them.
        throw new AssertionError("no banner list");
    }
}
