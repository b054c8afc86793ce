package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.MakePairSuccessActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.dialog.PairCoverDisaprovedDialogFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.views.cardstackview.CardStackLayoutManager;
import com.quavovo.hsing.views.cardstackview.CardStackView;
import com.quavovo.hsing.views.cardstackview.Direction;
import com.quavovo.hsing.views.cardstackview.SwipeAnimationSetting;
import com.sq.pair.ui.fragment.AccostFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Card matching on the main screen's first page: the cards the server recommends show in the stack,
 * and a right swipe sends Pairing.touchCard; a mutual match (code 2) opens the match-success screen,
 * a spent match limit (-2) the limit panel, a disapproved cover (-6) the cover dialog; a right swipe
 * spends one of the likes left (Pairing.getSuperLikeCnt) and its card stays away.
 */
@RunWith(RobolectricTestRunner.class)
public class MakePairFragment2Test {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stop() {
        ApiUtils.MakePair.likeCnt = 0;
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void cardsShowAndRightSwipeOpensMatchScreen() throws Exception {
        openAndSwipeRight(Map.of("code", 2, "uinfo", Map.of("uid", 2001, "avatar", "http://img.test/2001.png")), 0);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] opened = new Intent[1];
        SignedInApp.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null
                && MakePairSuccessActivity.class.getName().equals(opened[0].getComponent().getClassName()));

        ApiStandInServer.Request touch = server.lastRequest("Action/Pairing.touchCard");
        assertNotNull(touch);
        assertEquals("2001", touch.get("opUid"));
        assertEquals("right", touch.get("type"));
        assertEquals(MakePairSuccessActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(2001, opened[0].getIntExtra("uid", 0));
    }

    @Test
    public void rightSwipeSpendsALikeAndTheCardStaysAway() throws Exception {
        MainActivity main = openAndSwipeRight(Map.of("code", 0), 5);
        SignedInApp.await(() -> ApiUtils.MakePair.likeCnt == 4);
        long settled = System.currentTimeMillis() + 1000;
        SignedInApp.await(() -> System.currentTimeMillis() > settled);
        CardStackView stack = main.findViewById(R.id.swipeCardView);
        assertEquals(4, ApiUtils.MakePair.likeCnt);
        assertEquals(1, ((CardStackLayoutManager) stack.getLayoutManager()).cardState.topPosition);
    }

    @Test
    public void matchLimitShowsTheLimitPanel() throws Exception {
        MainActivity main = openAndSwipeRight(Map.of("code", -2), 0);
        SignedInApp.await(() -> main.findViewById(R.id.clOver) != null
                && main.findViewById(R.id.clOver).getVisibility() == View.VISIBLE
                && server.lastRequest("Action/Pairing.statusV2") != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.clOver).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.swipeCardView).getVisibility());
        assertEquals(main.getString(R.string.pair_match_time_used_up),
                ((TextView) main.findViewById(R.id.tvMatchNumUsedUp)).getText().toString());
    }

    @Test
    public void disapprovedCoverShowsTheCoverDialog() throws Exception {
        MainActivity main = openAndSwipeRight(Map.of("code", -6), 0);
        MakePairFragment2 page = AccostFragmentTest.find(main.getSupportFragmentManager().getFragments(), MakePairFragment2.class);
        SignedInApp.await(() -> page.getChildFragmentManager().findFragmentByTag("pairCoverDisaprovedDialogFragment") != null);
        assertTrue(page.getChildFragmentManager().findFragmentByTag("pairCoverDisaprovedDialogFragment")
                instanceof PairCoverDisaprovedDialogFragment);
    }

    /** The card page with two cards and the likes left as given, its first card swiped right. */
    private MainActivity openAndSwipeRight(Map<String, Object> touchResult, int likesLeft) throws Exception {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("uid", 2001);
        card.put("nick", "Ann");
        card.put("avatar", "http://img.test/2001.png");
        card.put("cover", "http://img.test/2001c.png");
        card.put("sex", 0);
        card.put("partition", "p1");
        Map<String, Object> card2 = new LinkedHashMap<>(card);
        card2.put("uid", 2002);
        // later pages: none, or the limit again once it is reached
        int code = (Integer) touchResult.get("code");
        AtomicInteger pages = new AtomicInteger();
        server.answer("Action/Pairing.get", request -> pages.getAndIncrement() == 0
                ? Map.of("code", 0, "users", List.of(card, card2)) : Map.of("code", code == -2 ? -2 : 0, "users", List.of()));
        server.answer("user.getUserInfoSetScale", Map.of("score", 60));
        server.answer("Action/Pairing.statusV2", Map.of("likeMeCnt", 0));
        server.answer("Action/Pairing.touchCard", touchResult);
        server.answer("Action/Pairing.getSuperLikeCnt", Map.of("cnt", likesLeft));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jump", 0)).setup().get();
        SignedInApp.await(() -> main.findViewById(R.id.swipeCardView) != null
                && main.findViewById(R.id.swipeCardView).getVisibility() == View.VISIBLE
                && ((CardStackView) main.findViewById(R.id.swipeCardView)).getAdapter().getItemCount() == 2
                && server.lastRequest("Action/Pairing.getSuperLikeCnt") != null && ApiUtils.MakePair.likeCnt == likesLeft);
        CardStackView stack = main.findViewById(R.id.swipeCardView);
        assertEquals(2, stack.getAdapter().getItemCount());

        CardStackLayoutManager manager = (CardStackLayoutManager) stack.getLayoutManager();
        manager.setSwipeAnimationSetting(new SwipeAnimationSetting.Builder().setDirection(Direction.Right).build());
        stack.swipe();
        SignedInApp.await(() -> server.lastRequest("Action/Pairing.touchCard") != null);
        return main;
    }

}
