package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.MakePairSuccessActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.views.cardstackview.CardStackLayoutManager;
import com.quavovo.hsing.views.cardstackview.CardStackView;
import com.quavovo.hsing.views.cardstackview.Direction;
import com.quavovo.hsing.views.cardstackview.SwipeAnimationSetting;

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

/**
 * Card matching on the main screen's first page: the cards the server recommends show in the stack,
 * and a right swipe sends Pairing.touchCard; a mutual match (code 2) opens the match-success screen.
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
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void cardsShowAndRightSwipeOpensMatchScreen() throws Exception {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("uid", 2001);
        card.put("nick", "Ann");
        card.put("avatar", "http://img.test/2001.png");
        card.put("cover", "http://img.test/2001c.png");
        card.put("sex", 0);
        card.put("partition", "p1");
        Map<String, Object> card2 = new LinkedHashMap<>(card);
        card2.put("uid", 2002);
        server.answer("Action/Pairing.get", Map.of("code", 0, "users", List.of(card, card2)));
        server.answer("user.getUserInfoSetScale", Map.of("score", 60));
        server.answer("Action/Pairing.touchCard",
                Map.of("code", 2, "uinfo", Map.of("uid", 2001, "avatar", "http://img.test/2001.png")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jump", 0)).setup().get();
        SignedInApp.await(() -> main.findViewById(R.id.swipeCardView) != null
                && main.findViewById(R.id.swipeCardView).getVisibility() == View.VISIBLE
                && ((CardStackView) main.findViewById(R.id.swipeCardView)).getAdapter().getItemCount() == 2);
        CardStackView stack = main.findViewById(R.id.swipeCardView);
        assertEquals(2, stack.getAdapter().getItemCount());

        CardStackLayoutManager manager = (CardStackLayoutManager) stack.getLayoutManager();
        manager.setSwipeAnimationSetting(new SwipeAnimationSetting.Builder().setDirection(Direction.Right).build());
        stack.swipe();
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
}
