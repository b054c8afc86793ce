/*
 * Setup signs in and registers nothing; each test registers the couple calls it needs. hold()
 * presses a button without lifting the finger and moves the main looper three seconds on, so the
 * timed accept runs. The first test acts as the inviter and checks the request, the IM message
 * kept for the friend and the chat that opens. The second acts as the invitee: it delivers a type
 * 603 message from uid 6002, opens that chat and holds the card's accept button.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.IMMessageDbHelper;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.dialog.CourtingCardDialogFragment;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.conversation.ShadowConversation;
import com.tencent.imsdk.conversation.ShadowConversationManager;
import com.tencent.imsdk.conversation.ShadowMsg;

import org.json.JSONObject;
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
 * Couples: a ring's owner picks a friend (CpSelectActivity, couple.pushCPList) and holds the accept
 * button of the courting screen (couple.getFriendInfo, couple.onAskCouple), which sends the
 * invitation (IM message 603) and opens the chat; the invitee opening that chat gets the courting
 * card and accepts it by holding its button (couple.onAnswerCouple).
 */
@RunWith(RobolectricTestRunner.class)
public class CourtingActivityTest {
    private ApiStandInServer server;
    /**
     * The application serves both the intents and the database helpers of each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stop() {
        server.stop();
        UDateDbHelperManager.getInstance(app).closeAll();
    }

    /** Holds a finger on the view, where it shows on its window, for the three seconds a courting button asks. */
    private static void hold(View button) {
        // Only ACTION_DOWN is sent, so the button sees a finger still held when the looper's time
        // moves on.
        PointF at = SignedInApp.middle(button);
        button.getRootView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void invitationIsSentToTheChosenFriend() throws Exception {
        // One friend, uid 6001; the intimacy fields go with the list.
        server.answer("couple.pushCPList", Map.of("intimacy_limit", 100, "intimacy_level", 2, "intimacy_name", "Close",
                "friendList", List.of(Map.of("fuid", 6001, "nick", "Dee", "avatar", "http://img.test/6001.png"))));
        server.answer("couple.getFriendInfo", Map.of("day", 30, "intimacy", 520, "text", "Be my CP"));
        // The ask_id 77 from this answer is what the IM invitation must carry.
        server.answer("couple.onAskCouple", Map.of("is_ok", 1, "ask_id", 77));

        // as the ring backpack opens it for a ring
        Intent select = new Intent(app, CpSelectActivity.class).putExtra("extra_courting_ring_id", 5)
                .putExtra("extra_courting_ring_url", "http://img.test/ring5.png");
        CpSelectActivity selectActivity = Robolectric.buildActivity(CpSelectActivity.class, select).setup().get();
        RecyclerView friends = selectActivity.findViewById(R.id.rv_cp_list);
        // The friend list loads asynchronously, so the row is awaited before it is tapped.
        SignedInApp.await(() -> friends.getChildCount() == 1);
        // Tapping the row's select button starts the courting screen for that friend, with its uid
        // in extra_courting_uid.
        SignedInApp.tap(friends.getChildAt(0).findViewById(R.id.tv_select));
        Intent courtingIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(6001, courtingIntent.getIntExtra("extra_courting_uid", 0));

        CourtingActivity courting = Robolectric.buildActivity(CourtingActivity.class, courtingIntent).setup().get();
        // The friend info fills the text field; the hold waits for it.
        SignedInApp.await(() -> "Be my CP".equals(courting.textInput.getText().toString()));
        hold(courting.acceptView);
        Intent[] opened = new Intent[1];
        // getNextStartedActivity takes the intent away, so the lambda keeps the one it finds in
        // opened[0].
        SignedInApp.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);

        ApiStandInServer.Request ask = server.lastRequest("couple.onAskCouple");
        // Request fields come back as strings: the target is "6001" and the ring is "5", from the
        // select screen's extra.
        assertEquals("6001", ask.get("target_uid"));
        assertEquals("5", ask.get("ring_id"));
        // The first element of the first message kept for 6001 is the invitation: its desc JSON
        // gives type 603 and its UTF-8 data JSON gives ask_id 77.
        TIMCustomElem invitation = (TIMCustomElem) ShadowConversation.kept("6001").get(0).elements.get(0);
        assertEquals(603, new JSONObject(invitation.getDesc()).getInt("type"));
        assertEquals(77, new JSONObject(new String(invitation.getData(), "UTF-8")).getInt("ask_id"));
        assertEquals(PrivateChatActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    @Test
    public void inviteeAcceptsTheInvitationInTheChat() throws Exception {
        server.answer("couple.onAnswerCouple", Map.of("is_ok", 1));
        // The invitation is built the way the inviter sends it: desc with type 603, and data with
        // ask_id 88, ring 5, the letter text, day and intimacy.
        TIMCustomElem invitation = new TIMCustomElem();
        invitation.setDesc("{\"type\":603}");
        invitation.setData(new JSONObject(Map.of("ask_id", 88, "ringId", 5, "ringUrl", "http://img.test/ring5.png",
                "letterText", "Be my CP", "day", 30, "intimacy", 520)).toString().getBytes("UTF-8"));
        // It is delivered from 6002 before the chat opens, so the chat finds it already there.
        ShadowConversationManager.deliver("6002", invitation);

        // start records the intent on the application, and the chat screen is built from it.
        PrivateChatActivity.start(app, 6002);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        PrivateChatFragment fragment = (PrivateChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The card dialog is created asynchronously; its view and card layout must exist and be
        // visible before its text is read.
        SignedInApp.await(() -> fragment.courtingCardDialog != null && fragment.courtingCardDialog.getView() != null
                && fragment.courtingCardDialog.cardLayout.getVisibility() == View.VISIBLE);
        CourtingCardDialogFragment card = fragment.courtingCardDialog;
        assertEquals("Be my CP", card.textView.getText().toString());

        hold(card.acceptView);
        // The test waits both for the answer request and for the card to be removed.
        SignedInApp.await(() -> server.lastRequest("couple.onAnswerCouple") != null && !card.isAdded());
        ApiStandInServer.Request answer = server.lastRequest("couple.onAnswerCouple");
        assertNotNull(answer);
        assertEquals("6002", answer.get("from_uid"));
        assertEquals("5", answer.get("ring_id"));
        // from_uid is the inviter, ring_id comes from the card's ringId 5, and op_type "1" is the
        // accept.
        assertEquals("1", answer.get("op_type"));
        // The local IM message database now holds state 1 for ask 88 from 6002.
        assertEquals(1, IMMessageDbHelper.getInstance(app).getAskState(6002, 88));
        assertFalse(card.isAdded());
    }
}
