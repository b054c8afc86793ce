/*
 * Drives the make-friends page of MainActivity under Robolectric against the server from
 * SignedInApp.start(), checking its banner and tab lists and its voice match flow. The @Before
 * step resets the talk JNI shadow, grants the microphone permission, turns the face-to-face switch
 * on through app config, queues every answer the page asks for, then builds MainActivity and waits
 * until the make-friends fragment has a view. The tests poll through SignedInApp.await instead of
 * sleeping. @After tears the screen down, leaves the talk service, restores serviceInfo and stops
 * the server, so no session, timer or static value reaches the next test.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.dialog.PairRuleDialogFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.sq.call.TalkCore;
import com.sq.call.ui.activity.VoiceMatchActivity;
import com.sq.config.EnvConfig;
import com.sq.pair.ui.fragment.AccostFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import JNI.pack.ShadowTalkJNI;
import JNI.pack.TalkJNI;

/**
 * The make-friends page past its recommended list: the banners (activity.getBannerList), the
 * face-to-face tab (VideoChat.getVideoChatUserList) and the same-city tab (Accost.near); and the
 * voice match button, which starts a match on the talk server and shows the call once the matched
 * user takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMakeFriendFragmentTest {
    private ApiStandInServer server;
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    private MainMakeFriendFragment makeFriend;
    /**
     * Read as each test instance is built, before the voice test overwrites the static, so stop
     * can put the original value back.
     */
    private final String talkService = TalkJNI.serviceInfo;

    @Before
    public void openMakeFriendPage() throws Exception {
        ShadowTalkJNI.reset();
        // The voice match test needs RECORD_AUDIO already granted on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server = SignedInApp.start();
        server.answer("app.getConfig", List.of(Map.of("key", "face2FaceSwitch", "value", "1")));
        // The fetched config sets the application's face2FaceSwitch; waiting for 1 here means
        // MainActivity is built with the switch already on, which the three-tab check relies on.
        EnvConfig.fetchAppConfig();
        SignedInApp.await(() -> HSingApplication.getInstance().face2FaceSwitch == 1);
        server.answer("activity.getBannerList", List.of(Map.of("id", "1", "name", "Week", "image", "http://img.test/b1.png",
                "link", "http://web.test/b1")));
        server.answer("Action/Accost.getV2", Map.of("list", List.of()));
        AtomicInteger videoPages = new AtomicInteger();
        // The first call gets one user (counter 0) and every later call an empty list (counter 1
        // and up), so paging stops and the tab holds exactly one item.
        server.answer("Action/VideoChat.getVideoChatUserList", request -> Map.of("list", videoPages.getAndIncrement() == 0
                ? List.of(Map.of("uid", 3101, "nick", "Dee", "age", 24, "img_url", "http://img.test/3101.png")) : List.of()));
        AtomicInteger nearPages = new AtomicInteger();
        // Same one-page pattern as above, but this endpoint answers with a bare list rather than a
        // map with "list".
        server.answer("Action/Accost.near", request -> nearPages.getAndIncrement() == 0
                ? List.of(Map.of("uid", 3201, "nick", "Fay", "age", 25, "distance", "1 km")) : List.of());
        // The voice test waits for this reply to land in makeFriend.talkConfig before tapping the
        // pair button.
        server.answer("talk.getConfig", Map.of("leftimes", 1, "coins", 10));
        // The jump and child_jump extras steer MainActivity to the page holding
        // MainMakeFriendFragment, which the wait below then looks up.
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("jump", 0).putExtra("child_jump", 1)).setup();
        main = mainScreen.get();
        // The assignment inside the condition keeps the fragment once found; the wait also needs
        // its view, since the tests read views from it.
        SignedInApp.await(() -> (makeFriend = AccostFragmentTest.find(main.getSupportFragmentManager().getFragments(),
                MainMakeFriendFragment.class)) != null && makeFriend.getView() != null);
    }

    @After
    public void stop() {
        // the main screen closes with the test (its banner, face-to-face and talk timers stop)
        mainScreen.pause().stop().destroy();
        // the talk session ends with the test, as with its process
        TalkCore.instance.leaveService();
        // The voice test points the static serviceInfo at a local address; restoring it keeps
        // later tests on the value read at construction.
        TalkJNI.serviceInfo = talkService;
        ShadowTalkJNI.reset();
        server.stop();
        // Closes the database helpers so open handles do not carry into the next test's
        // application.
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void bannersAndTheFaceToFaceAndSameCityListsShow() throws Exception {
        // The banner adapter is created once getBannerList answers, so the wait checks for null
        // before counting its one banner.
        SignedInApp.await(() -> makeFriend.bannerAdapter != null && makeFriend.bannerAdapter.getItemCount() == 1);
        assertEquals(1, makeFriend.bannerAdapter.getItemCount());

        ViewPager tabs = makeFriend.getView().findViewById(R.id.viewPager);
        // Three tabs are expected because face2FaceSwitch was set to 1 before the screen was
        // built.
        assertEquals(3, tabs.getAdapter().getCount());
        // Selecting a tab lets the pager create that tab's fragment, which list then waits for.
        tabs.setCurrentItem(1);
        RecyclerView faceToFace = list(Face2FaceFragment.class);
        tabs.setCurrentItem(2);
        RecyclerView sameCity = list(SameCityFragment.class);
        // One item each, because the second page of both lists comes back empty.
        assertEquals(1, faceToFace.getAdapter().getItemCount());
        assertEquals(1, sameCity.getAdapter().getItemCount());
    }

    @Test
    public void voiceMatchButtonMatchesAndShowsTheCall() throws Exception {
        // the area's talk service, on this machine (the rest of the area config stays as it is)
        TalkJNI.serviceInfo = "127.0.0.1:9100";
        // The voice pair button is tapped only once the talk config has arrived.
        SignedInApp.await(() -> makeFriend.talkConfig != null);

        // the day's first voice match shows the rules first, whose start button starts it
        makeFriend.getView().findViewById(R.id.rl_voice_pair).performClick();
        // A one-slot array lets the polling lambda store the dialog it finds.
        PairRuleDialogFragment[] rules = new PairRuleDialogFragment[1];
        SignedInApp.await(() -> (rules[0] = AccostFragmentTest.find(main.getSupportFragmentManager().getFragments(),
                PairRuleDialogFragment.class)) != null && rules[0].getView() != null);
        rules[0].getView().findViewById(R.id.tv_ok).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the intent fired by the rules' start button without starting it, so
        // the screen is built by hand from that intent below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceMatchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VoiceMatchActivity> screen = Robolectric.buildActivity(VoiceMatchActivity.class, intent).setup();
        VoiceMatchActivity match = screen.get();
        // The shadow is driven only after the talk core's connectState reaches 2.
        SignedInApp.await(() -> TalkCore.instance.connectState.get() == 2);

        // the server pairs the match with user 2100, who takes it
        ShadowTalkJNI.matchWith(2100);
        ShadowTalkJNI.peerAnswers();
        SignedInApp.await(() -> match.findViewById(R.id.llCall).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, match.findViewById(R.id.llCall).getVisibility());
        assertEquals(View.GONE, match.findViewById(R.id.layoutMatch).getVisibility());
        // hung up: the call ends (later matches are not taken for this one)
        match.findViewById(R.id.tvHangUp).performClick();
        // Hanging up finishes the match screen; waiting on isFinishing covers the case where the
        // finish is posted.
        SignedInApp.await(match::isFinishing);
        assertTrue(match.isFinishing());
        // This screen is built by the test, not by @Before, so the test tears it down itself.
        screen.pause().stop().destroy();
    }

    /**
     * Waits until the given tab fragment has a view whose recyclerview has an adapter with exactly
     * one item, then returns that list; the assignment inside the condition keeps the view found
     * on the passing poll.
     */
    private RecyclerView list(Class<? extends androidx.fragment.app.Fragment> tab) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        SignedInApp.await(() -> {
            androidx.fragment.app.Fragment page = AccostFragmentTest.find(main.getSupportFragmentManager().getFragments(), tab);
            return page != null && page.getView() != null
                    && (list[0] = page.getView().findViewById(R.id.recyclerview)).getAdapter() != null
                    && list[0].getAdapter().getItemCount() == 1;
        });
        return list[0];
    }
}
