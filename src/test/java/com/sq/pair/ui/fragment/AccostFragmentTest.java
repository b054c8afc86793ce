/*
 * Opens MainActivity on the accost page (jump 0, child_jump 1) after the server's answers are set.
 * Fragments are then located with find, which also searches the child fragment managers of added
 * fragments. openAccostList registers a one-user Accost.getV2 answer, builds the activity and
 * waits until that single row is laid out. Both tests then click that row's tvAction and compare
 * its text with the string resources, read from the activity kept in main.
 */
package com.sq.pair.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.AccostFailDialogFragment;
import com.quavovo.hsing.fragment.MainMakeFriendFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.sq.config.EnvConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Accost, the second child page of the main screen's first page: with the face-to-face and video
 * chat switches on in the app's config the page has three tabs and, for a video chat user, the video
 * pair entry; the recommended list comes from Accost.getV2, and the accost button of a row sends
 * user.batchAccostToUser and turns into "chat"; at the accost limit (API code 20002) the fail dialog
 * shows instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AccostFragmentTest {
    private ApiStandInServer server;
    /**
     * Null until openAccostList builds the activity.
     */
    private MainActivity main;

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
    public void listShowsAndAccostIsSent() throws Exception {
        // The config is a list of key/value pairs with both switches set to "1". fetchAppConfig is
        // called and awaited before the screen opens, so the make-friend page is built with both
        // switches on.
        server.answer("app.getConfig", List.of(Map.of("key", "face2FaceSwitch", "value", "1"),
                Map.of("key", "videoChatSwitch", "value", "1")));
        server.answer("user.getUserIdentity", Map.of("isVideoChatUser", true));
        EnvConfig.fetchAppConfig();
        // Only videoChatSwitch is awaited, because both entries come in the same answer.
        SignedInApp.await(() -> HSingApplication.getInstance().videoChatSwitch == 1);
        server.answer("user.batchAccostToUser", Map.of("msg", "Hi"));

        RecyclerView list = openAccostList();
        View makeFriend = find(main.getSupportFragmentManager().getFragments(), MainMakeFriendFragment.class).getView();
        // With both switches on, the page's ViewPager has three tabs.
        assertEquals(3, ((ViewPager) makeFriend.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Shown after user.getUserIdentity answers isVideoChatUser true. That answer may land
        // after layout, so it is awaited.
        SignedInApp.await(() -> makeFriend.findViewById(R.id.rl_video_pair_orders).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, makeFriend.findViewById(R.id.rl_video_pair_orders).getVisibility());
        TextView action = list.getChildAt(0).findViewById(R.id.tvAction);
        assertEquals(main.getString(R.string.accost), action.getText().toString());

        action.performClick();
        SignedInApp.await(() -> main.getString(R.string.chat_with_ta).equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.tvAction)).getText().toString()));
        assertNotNull(server.lastRequest("user.batchAccostToUser"));
        // 3001 is the uid of the single user from Accost.getV2, compared as text.
        assertEquals("3001", server.lastRequest("user.batchAccostToUser").get("touids"));
        assertEquals(main.getString(R.string.chat_with_ta),
                ((TextView) list.getChildAt(0).findViewById(R.id.tvAction)).getText().toString());
    }

    @Test
    public void accostLimitShowsTheFailDialog() throws Exception {
        // Fails the accost request with code 20002. No config answers are set in this test.
        server.fail("user.batchAccostToUser", 20002, "accost limit");
        RecyclerView list = openAccostList();
        list.getChildAt(0).findViewById(R.id.tvAction).performClick();
        SignedInApp.await(() -> find(main.getSupportFragmentManager().getFragments(), AccostFailDialogFragment.class) != null);
        assertNotNull(find(main.getSupportFragmentManager().getFragments(), AccostFailDialogFragment.class));
        // After the failure the button still reads accost; it does not turn into chat.
        assertEquals(main.getString(R.string.accost),
                ((TextView) list.getChildAt(0).findViewById(R.id.tvAction)).getText().toString());
    }

    /** The main screen on the accost page, its recommended list (one user) shown. */
    private RecyclerView openAccostList() throws InterruptedException {
        // Only start "0" returns the one user and later pages are empty, so the list stays at one
        // row.
        server.answer("Action/Accost.getV2", request -> Map.of("list", "0".equals(request.get("start"))
                ? List.of(Map.of("uid", 3001, "nick", "Bea", "age", "22", "sex", "0")) : List.of()));
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("jump", 0).putExtra("child_jump", 1)).setup().get();
        // A one-element array, because the lambda must store the fragment it finds and cannot
        // assign to a captured local. find is retried on each poll until the fragment, its view
        // and one laid-out row all exist.
        AccostFragment[] accost = new AccostFragment[1];
        SignedInApp.await(() -> (accost[0] = find(main.getSupportFragmentManager().getFragments(), AccostFragment.class)) != null
                && accost[0].getView() != null && ((RecyclerView) accost[0].getView().findViewById(R.id.recyclerview)).getChildCount() == 1);
        return accost[0].getView().findViewById(R.id.recyclerview);
    }

    public static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // Child managers are searched only for added fragments, since getChildFragmentManager
            // throws for a fragment that has no host.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        // Returns null when no fragment of the type exists at any depth. The awaits rely on that
        // null to keep polling.
        return null;
    }
}
