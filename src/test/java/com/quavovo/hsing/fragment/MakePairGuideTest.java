package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.adapter.RecycleMakePairAdapter;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The card page's guide cards that the day's counters of a card reply bring in (the counters'
 * observers, PairGuideObserver and NewUserGuideObserver), each once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class MakePairGuideTest {
    private ApiStandInServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        // the card page's observers end with it: a late answer would reach them in the next test
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void dayCountersOfACardReplyBringTheGuideCards() throws Exception {
        // The signed-in user, now with sex 1 and no question of her own.
        SignedInApp.meWith(server, Map.of("sex", 1));

        MakePairFragment2 page = openCardPage(10, 30);
        SignedInApp.await(() -> page.adapter.getItemCount() > 1);

        // 10 likes today: PairGuideObserver puts in the fill-info card; 30 cards seen:
        // NewUserGuideObserver finds the fill-info card shown today and puts in the set-question one.
        assertEquals(2, page.adapter.getItemCount());
        assertTrue(page.adapter.items.contains(RecycleMakePairAdapter.Companion.getGuideFillInfoMarker()));
        assertTrue(page.adapter.items.contains(RecycleMakePairAdapter.Companion.getGuideSetQuestionMarker()));
    }

    @Test
    public void firstRightSwipeShowsTheMatchGuideWithBothAvatars() throws Exception {
        Map<String, Object> scale = new LinkedHashMap<>();
        scale.put("score", 50);
        server.answer("user.getUserInfoSetScale", scale);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", 2001);
        user.put("nick", "Ann");
        user.put("sex", 1);
        user.put("avatar", "");
        List<Object> users = new ArrayList<>();
        users.add(user);
        MakePairFragment2 page = openCardPage(0, 0, users);
        SignedInApp.await(() -> page.adapter.getItemCount() == 1 && page.viewModel.getUserInfoSetScaleLiveData().getValue() != null);

        page.swipeCardView.swipe();
        SignedInApp.await(() -> page.rlNewGuide != null && page.rlNewGuide.getVisibility() == View.VISIBLE
                && page.ivAvatar1.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The match guide's avatars sit in clAvatars, which the guide hides before its animation:
        // NewUserGuideAvatarsStartListener shows it again as the avatars slide in.
        View avatars = page.requireView().findViewById(R.id.clAvatars);
        assertEquals(View.VISIBLE, avatars.getVisibility());
        assertEquals(View.VISIBLE, page.ivAvatar2.getVisibility());
    }

    private MakePairFragment2 openCardPage(int todayLikeNums, int todaySeeNums) throws Exception {
        return openCardPage(todayLikeNums, todaySeeNums, new ArrayList<>());
    }

    private MakePairFragment2 openCardPage(int todayLikeNums, int todaySeeNums, List<Object> users) throws Exception {
        Map<String, Object> cards = new LinkedHashMap<>();
        cards.put("code", 0);
        cards.put("todayLikeNums", todayLikeNums);
        cards.put("todaySeeNums", todaySeeNums);
        cards.put("users", users);
        server.answer("Action/Pairing.get", cards);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MakePairFragment2[] page = new MakePairFragment2[1];
        SignedInApp.await(() -> (page[0] = find(main.getSupportFragmentManager())) != null
                && !server.requests("Action/Pairing.get").isEmpty());
        assertNotNull(page[0]);
        return page[0];
    }

    private static MakePairFragment2 find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof MakePairFragment2) {
                return (MakePairFragment2) fragment;
            }
            MakePairFragment2 child = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
