/*
 * Exercises the card-matching page of MainActivity under Robolectric, driving it with real drags
 * and clicks and checking both the requests the server recorded and the screens, panels or dialogs
 * that follow. Most tests go through openCards, which marks the first-use guide as seen, queues
 * two cards and the pairing answers, and waits until both cards are in the stack with the likes
 * count loaded. Started activities are read from the shadow application's intent queue and built
 * by hand when a test needs to act in them. The status field is read when openCards registers
 * answers, so a test must set it before opening the page. @After resets the static likes count and
 * destroys the main screen so late answers cannot reach the next test.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.MakePairAnswerActivity;
import com.quavovo.hsing.activity.MakePairSuccessActivity;
import com.quavovo.hsing.activity.MakePairSuperLikeActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.dialog.PairCoverDisaprovedDialogFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.views.cardstackview.CardStackLayoutManager;
import com.quavovo.hsing.views.cardstackview.CardStackView;
import com.sq.pair.entity.LikeUserInfo;
import com.sq.pair.ui.activity.InterestedInMeActivity;
import com.sq.pair.ui.fragment.AccostFragmentTest;
import com.sq.pair.ui.fragment.LikeMineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Card matching on the main screen's first page: the cards the server recommends show in the stack,
 * and a right swipe sends Pairing.touchCard; a mutual match (code 2) opens the match-success screen,
 * a spent match limit (-2) the limit panel, a disapproved cover (-6) the cover dialog; a right swipe
 * spends one of the likes left (Pairing.getSuperLikeCnt) and its card stays away, and the next card's
 * right swipe sends that card; a left flick from the pagers' edge zone, and one while the card before still flies
 * out, send their cards and leave the page as it is. The sex filter asks for the cards again; the likes-me panel opens the
 * users who like me, the answered-me panel their answers, whose chat opens; a card's super-like
 * (Pairing.doSuperLike) and an answer to its question (Pairing.answerAQuestion) are sent from their
 * screens, and the card page moves past the card.
 */
@RunWith(RobolectricTestRunner.class)
public class MakePairFragment2Test {
    private ApiStandInServer server;
    private ActivityController<MainActivity> controller;
    /** What Pairing.statusV2 answers (the likes-me and answered-me panels). */
    private Map<String, Object> status = Map.of("likeMeCnt", 0);

    @Before
    public void signIn() throws Exception {
        // Each test starts signed in against a fresh server.
        server = SignedInApp.start();
    }

    @After
    public void stop() {
        // likeCnt is static and outlives the test; openCards waits for it to equal the likes
        // given, so a count left from the previous test must not carry over.
        ApiUtils.MakePair.likeCnt = 0;
        // the card page's observers end with it: a late answer would reach them in the next test
        if (controller != null) {
            // Only destroy is called, from whatever state the screen reached.
            controller.destroy();
        }
        server.stop();
        // Closes the database helpers so open handles do not carry into the next test.
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void cardsShowAndRightSwipeOpensMatchScreen() throws Exception {
        // Code 2 with a uinfo is the mutual-match reply; no likes are left.
        openAndSwipeRight(Map.of("code", 2, "uinfo", Map.of("uid", 2001, "avatar", "http://img.test/2001.png")), 0);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] opened = new Intent[1];
        // Each poll takes the next started intent off the queue, so intents for other screens
        // started first are passed over until the match-success screen shows up.
        SignedInApp.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null
                && MakePairSuccessActivity.class.getName().equals(opened[0].getComponent().getClassName()));

        ApiStandInServer.Request touch = server.lastRequest("Action/Pairing.touchCard");
        assertNotNull(touch);
        // Request parameters are recorded as strings, hence "2001" for the card's int uid.
        assertEquals("2001", touch.get("opUid"));
        assertEquals("right", touch.get("type"));
        assertEquals(MakePairSuccessActivity.class.getName(), opened[0].getComponent().getClassName());
        // The matched user's uid from uinfo is carried to the success screen as an int extra.
        assertEquals(2001, opened[0].getIntExtra("uid", 0));
    }

    @Test
    public void rightSwipeSpendsALikeAndTheCardStaysAway() throws Exception {
        // Five likes left: the right swipe should spend one, taking the count from 5 to 4.
        MainActivity main = openAndSwipeRight(Map.of("code", 0), 5);
        SignedInApp.await(() -> ApiUtils.MakePair.likeCnt == 4);
        long settled = System.currentTimeMillis() + 1000;
        // Lets a full second pass so a second spend or a card coming back would show up before the
        // checks.
        SignedInApp.await(() -> System.currentTimeMillis() > settled);
        CardStackView stack = main.findViewById(R.id.swipeCardView);
        assertEquals(4, ApiUtils.MakePair.likeCnt);
        // Top position 1 means the swiped card 2001 stayed out of the stack and card 2002 is in
        // front.
        assertEquals(1, ((CardStackLayoutManager) stack.getLayoutManager()).cardState.topPosition);

        // the second card, flicked right in its turn, is the one sent
        SignedInApp.drag(((CardStackLayoutManager) stack.getLayoutManager()).getTopView(), stack.getWidth() / 2f, 0, 8, 16);
        // Two touchCard requests and a count of 3: the second swipe took it from 4 to 3.
        SignedInApp.await(() -> server.requests("Action/Pairing.touchCard").size() == 2 && ApiUtils.MakePair.likeCnt == 3);
        // The last request names 2002, the card in front at the time of the second swipe.
        assertEquals("2002", server.lastRequest("Action/Pairing.touchCard").get("opUid"));
        assertEquals(3, ApiUtils.MakePair.likeCnt);
    }

    @Test
    public void leftFlicksFromTheRightEdgeAndDuringAFlyOutSendTheirCardsNotThePage() throws Exception {
        MainActivity main = openCards(Map.of("code", 0), 0, Map.of());
        CardStackView stack = main.findViewById(R.id.swipeCardView);
        // a left flick from within the pagers' edge zone at the right edge, and another while that card still flies out
        SignedInApp.drag(stack.getRootView(), new PointF(stack.getWidth() - 4, SignedInApp.middle(stack).y), -stack.getWidth() / 2f, 0, 8, 16);
        // Started on the stack right away, while the first card may still be flying out.
        SignedInApp.drag(stack, -stack.getWidth() / 2f, 0, 8, 16);
        SignedInApp.await(() -> server.requests("Action/Pairing.touchCard").size() == 2);
        // The recorded requests keep their order, so the list checks both cards were sent, left,
        // in stack order.
        assertEquals(List.of("2001 left", "2002 left"), server.requests("Action/Pairing.touchCard").stream()
                .map(sent -> sent.get("opUid") + " " + sent.get("type")).collect(Collectors.toList()));
        // Both pagers still on item 0: neither flick paged the main screen or its inner pager.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void matchLimitShowsTheLimitPanel() throws Exception {
        // Code -2 is the spent-limit reply; openCards then also answers later card pages with -2.
        MainActivity main = openAndSwipeRight(Map.of("code", -2), 0);
        // The panel may not exist until the page inflates it, hence the null check; the wait also
        // needs the statusV2 request to have been sent.
        SignedInApp.await(() -> main.findViewById(R.id.clOver) != null
                && main.findViewById(R.id.clOver).getVisibility() == View.VISIBLE
                && server.lastRequest("Action/Pairing.statusV2") != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.clOver).getVisibility());
        // The limit panel replaces the card stack, which goes to GONE.
        assertEquals(View.GONE, main.findViewById(R.id.swipeCardView).getVisibility());
        assertEquals(main.getString(R.string.pair_match_time_used_up),
                ((TextView) main.findViewById(R.id.tvMatchNumUsedUp)).getText().toString());
    }

    @Test
    public void disapprovedCoverShowsTheCoverDialog() throws Exception {
        // Code -6 is the disapproved-cover reply.
        MainActivity main = openAndSwipeRight(Map.of("code", -6), 0);
        MakePairFragment2 page = AccostFragmentTest.find(main.getSupportFragmentManager().getFragments(), MakePairFragment2.class);
        // The dialog is looked up by its tag in the card page's child fragment manager, not the
        // activity's.
        SignedInApp.await(() -> page.getChildFragmentManager().findFragmentByTag("pairCoverDisaprovedDialogFragment") != null);
        assertTrue(page.getChildFragmentManager().findFragmentByTag("pairCoverDisaprovedDialogFragment")
                instanceof PairCoverDisaprovedDialogFragment);
    }

    @Test
    public void likesMePanelOpensTheUsersWhoLikeMe() throws Exception {
        // The signed-in user's profile is served with follow_num 1.
        SignedInApp.meWith(server, Map.of("follow_num", 1));
        // Set before openCards, which hands this map to the statusV2 answer; a later change would
        // not reach the server.
        status = Map.of("likeMeCnt", 1, "likeMeList", List.of(Map.of("uid", 2101, "avatar", "http://img.test/2101.png")));
        AtomicInteger pages = new AtomicInteger();
        // First page one liker, later pages empty, so the list stops at that user.
        server.answer("Action/Pairing.likeMeV2", request -> Map.of("cnt", 1, "likeMe", pages.getAndIncrement() == 0
                ? List.of(Map.of("uid", 2101, "nick", "Gil", "age", "26", "sex", "1")) : List.of()));

        MainActivity main = openCards(Map.of("code", 0), 0, Map.of());
        View likeMe = main.findViewById(R.id.clLikeMe);
        SignedInApp.await(() -> likeMe.getVisibility() == View.VISIBLE);
        likeMe.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterestedInMeActivity.class.getName(), intent.getComponent().getClassName());
        InterestedInMeActivity likers = Robolectric.buildActivity(InterestedInMeActivity.class, intent).setup().get();
        LikeMineFragment[] page = new LikeMineFragment[1];
        SignedInApp.await(() -> (page[0] = AccostFragmentTest.find(likers.getSupportFragmentManager().getFragments(),
                LikeMineFragment.class)) != null && page[0].getView() != null
                && ((RecyclerView) page[0].getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() >= 1);
        // The adapter's data items are LikeUserInfo, whose uid must be the liker's 2101.
        assertEquals(2101, ((LikeUserInfo) ((BaseRecyAdapter<?, ?>) ((RecyclerView) page[0].getView()
                .findViewById(R.id.recyclerview)).getAdapter()).getData().get(0)).uid);
    }

    @Test
    public void answeredMePanelShowsTheAnswersAndOpensTheirChat() throws Exception {
        // The signed-in user's profile is served with answer_num 1.
        SignedInApp.meWith(server, Map.of("answer_num", 1));
        status = Map.of("likeMeCnt", 0, "answerMeCnt", 1, "answerMeList", List.of(Map.of("uid", 2102, "avatar", "http://img.test/2102.png")));
        // Only the request with start "0" gets the answer, so paging past the first page yields
        // nothing.
        server.answer("Action/Pairing.answerMe", request -> "0".equals(request.get("start"))
                ? List.of(Map.of("id", 41, "uid", 2102, "nick", "Hal", "answer", "Blue, always", "is_new", 1, "remaining_chat_time", 90)) : List.of());
        server.answer("Action/Pairing.chatOnAnswerMePage", 0);

        MainActivity main = openCards(Map.of("code", 0), 0, Map.of());
        View answeredMe = main.findViewById(R.id.clAnswerMe);
        SignedInApp.await(() -> answeredMe.getVisibility() == View.VISIBLE);
        answeredMe.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The answered-me panel opens InterestedInMeActivity at index 1 rather than the default 0.
        assertEquals(1, intent.getIntExtra("extra_index", 0));
        InterestedInMeActivity answers = Robolectric.buildActivity(InterestedInMeActivity.class, intent).setup().get();
        View chat = answers.findViewById(R.id.llChat);
        // The chat is tapped only after markAnswerMe has been sent as well.
        SignedInApp.await(() -> chat != null && server.lastRequest("Action/Pairing.markAnswerMe") != null);
        chat.performClick();
        Intent[] opened = new Intent[1];
        SignedInApp.await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The chat request carries the answer's id 41 from the answerMe reply, as a string.
        assertEquals("41", server.lastRequest("Action/Pairing.chatOnAnswerMePage").get("id"));
        assertEquals(PrivateChatActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    @Test
    public void sexFilterAsksForWomenOnly() throws Exception {
        MainActivity main = openCards(Map.of("code", 0), 0, Map.of());
        main.findViewById(R.id.ivFilter).performClick();
        // The filter is a PopupWindow, so it is reached through the shadow application rather than
        // the view tree.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.ivFace).performClick();
        // Each filter change asks for cards again; the last Pairing.get must carry sex "1".
        SignedInApp.await(() -> "1".equals(server.lastRequest("Action/Pairing.get").get("sex")));
        assertEquals("1", server.lastRequest("Action/Pairing.get").get("sex"));
        // Picking an option also closes the popup.
        assertFalse(filter.isShowing());
    }

    @Test
    public void superLikeFromACardIsSentWithItsGreeting() throws Exception {
        // Both answers are queued before the page opens, so they are in place when the super-like
        // screen asks for them.
        server.answer("wallet.getWalletInfo", Map.of("balance", "100", "beans", "0"));
        server.answer("Action/Pairing.doSuperLike", Map.of("code", 0));
        MainActivity main = openCards(Map.of("code", 0), 0, Map.of());
        View superLike = topCard(main).findViewById(R.id.iv_super_like);
        // The super-like button must show on the card in front.
        assertEquals(View.VISIBLE, superLike.getVisibility());
        superLike.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MakePairSuperLikeActivity.class.getName(), intent.getComponent().getClassName());

        MakePairSuperLikeActivity sheet = Robolectric.buildActivity(MakePairSuperLikeActivity.class, intent).setup().get();
        ((EditText) sheet.findViewById(R.id.etGreet)).setText("Hello there, Ann");
        sheet.findViewById(R.id.ivSend).performClick();
        CardStackLayoutManager manager = (CardStackLayoutManager) ((CardStackView) main.findViewById(R.id.swipeCardView)).getLayoutManager();
        // The sheet finishing and the stack reaching position 1 show the page moved past card 2001
        // after the send.
        SignedInApp.await(() -> sheet.isFinishing() && manager.cardState.topPosition == 1);
        ApiStandInServer.Request sent = server.lastRequest("Action/Pairing.doSuperLike");
        assertEquals("2001", sent.get("opUid"));
        assertEquals("Hello there, Ann", sent.get("msg"));
        assertEquals(1, manager.cardState.topPosition);
    }

    @Test
    public void answeringACardsQuestionSendsTheAnswerAndMovesOn() throws Exception {
        // the user has an approved cover (else a question tap asks for one first)
        SignedInApp.meWith(server, Map.of("audit_avatar", 1, "uinfo_extra", Map.of("default_path", "http://img.test/me.png")));
        // The question check is answered with 0 before the tap.
        server.answer("Action/Pairing.checkAnswerAQuestion", 0);
        server.answer("Action/Pairing.answerAQuestion", Map.of("code", 0));
        // The question fields are merged into the first card only, so card 2001 carries qid 31.
        MainActivity main = openCards(Map.of("code", 0), 0, Map.of("qid", 31, "question", "Your favourite song?", "answer_switch", 1));
        // The question area of the card in front opens the answer screen.
        topCard(main).findViewById(R.id.clQuestion2).performClick();
        Intent[] opened = new Intent[1];
        SignedInApp.await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MakePairAnswerActivity.class.getName(), opened[0].getComponent().getClassName());

        MakePairAnswerActivity answer = Robolectric.buildActivity(MakePairAnswerActivity.class, opened[0]).setup().get();
        ((EditText) answer.findViewById(R.id.etAnswer)).setText("Yesterday, always");
        answer.findViewById(R.id.tvAnswer).performClick();
        CardStackLayoutManager manager = (CardStackLayoutManager) ((CardStackView) main.findViewById(R.id.swipeCardView)).getLayoutManager();
        // As with the super-like, the answer screen closes and the stack moves past card 2001.
        SignedInApp.await(() -> answer.isFinishing() && manager.cardState.topPosition == 1);
        ApiStandInServer.Request sent = server.lastRequest("Action/Pairing.answerAQuestion");
        // The answer is sent with the card's uid as touid and the question's qid, both as strings.
        assertEquals("2001", sent.get("touid"));
        assertEquals("31", sent.get("qid"));
        assertEquals("Yesterday, always", sent.get("answer"));
        assertEquals(1, manager.cardState.topPosition);
    }

    /** The card page with two cards and the likes left as given, the card in front (drawn last) flicked right. */
    private MainActivity openAndSwipeRight(Map<String, Object> touchResult, int likesLeft) throws Exception {
        // The touch result is queued before the page opens, so the swipe gets it at once.
        MainActivity main = openCards(touchResult, likesLeft, Map.of());
        CardStackView stack = main.findViewById(R.id.swipeCardView);
        // The last child is the card drawn last, the one in front.
        View front = stack.getChildAt(stack.getChildCount() - 1);
        // The name confirms the front child is card 2001, not 2002.
        assertEquals("Ann", ((TextView) front.findViewById(R.id.tvNick)).getText().toString());
        // a finger's quick flick to the right through the main screen's window, which the pagers above leave to the cards
        SignedInApp.drag(front, front.getWidth() / 2f, 0, 8, 16);
        // Returns only once the swipe has reached the server.
        SignedInApp.await(() -> server.lastRequest("Action/Pairing.touchCard") != null);
        return main;
    }

    /** The card page with two cards (the first with the fields given) and the likes left as given, as a user back on it sees it. */
    private MainActivity openCards(Map<String, Object> touchResult, int likesLeft, Map<String, Object> firstCard) throws Exception {
        // a user back on the card page: the first-use guide, which lies over the cards until tapped away, was seen before
        PublicSPUtil.getInstance().putBooleanAsync("has_show_new_user_guide1_" + SignedInApp.UID, true);
        // The write above is asynchronous; waiting for the read keeps the guide from covering the
        // cards when the page opens.
        SignedInApp.await(() -> PublicSPUtil.getInstance().getBoolean2("has_show_new_user_guide1_" + SignedInApp.UID, false));
        // Mutable maps are used so the second card can copy the first and the first can take the
        // given fields.
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("uid", 2001);
        card.put("nick", "Ann");
        card.put("avatar", "http://img.test/2001.png");
        card.put("cover", "http://img.test/2001c.png");
        card.put("sex", 0);
        card.put("partition", "p1");
        // Copied before the given fields are merged, so question or other extra fields appear on
        // the first card only.
        Map<String, Object> card2 = new LinkedHashMap<>(card);
        card2.put("uid", 2002);
        card2.put("nick", "Bo");
        card.putAll(firstCard);
        // later pages: none, or the limit again once it is reached
        int code = (Integer) touchResult.get("code");
        // Counts Pairing.get calls so only the first one serves the two cards.
        AtomicInteger pages = new AtomicInteger();
        // First call: both cards. Later calls: no cards, with code -2 when the touch result was
        // the limit, so the limit panel is not undone by a fresh page.
        server.answer("Action/Pairing.get", request -> pages.getAndIncrement() == 0
                ? Map.of("code", 0, "users", List.of(card, card2)) : Map.of("code", code == -2 ? -2 : 0, "users", List.of()));
        server.answer("user.getUserInfoSetScale", Map.of("score", 60));
        // Reads the status field as it stands now; later changes to the field are not seen by the
        // server.
        server.answer("Action/Pairing.statusV2", status);
        server.answer("Action/Pairing.touchCard", touchResult);
        // likesLeft becomes the super-like count that the page stores in
        // ApiUtils.MakePair.likeCnt.
        server.answer("Action/Pairing.getSuperLikeCnt", Map.of("cnt", likesLeft));

        // The jump extra 0 opens the main screen's first page, where the card page sits.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jump", 0)).setup();
        MainActivity main = controller.get();
        // Ready means: stack shown with both cards, and the likes count both requested and stored,
        // so no later answer changes the page mid-test.
        SignedInApp.await(() -> main.findViewById(R.id.swipeCardView) != null
                && main.findViewById(R.id.swipeCardView).getVisibility() == View.VISIBLE
                && ((CardStackView) main.findViewById(R.id.swipeCardView)).getAdapter().getItemCount() == 2
                && server.lastRequest("Action/Pairing.getSuperLikeCnt") != null && ApiUtils.MakePair.likeCnt == likesLeft);
        assertEquals(2, ((CardStackView) main.findViewById(R.id.swipeCardView)).getAdapter().getItemCount());
        return main;
    }

    /**
     * The layout manager's top view is the card at cardState's top position, the one the user acts
     * on.
     */
    private static View topCard(MainActivity main) {
        return ((CardStackLayoutManager) ((CardStackView) main.findViewById(R.id.swipeCardView)).getLayoutManager()).getTopView();
    }

}
