package com.sq.cp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.RingStoreActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;
import com.sq.cp.ui.fragment.CPNoTFragment;

import androidx.appcompat.widget.ActionMenuView;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.sq.cp.ui.fragment.CPCaveFragment;
import com.tencent.imsdk.conversation.ShadowConversation;
import com.tencent.imsdk.conversation.ShadowMsg;
import org.robolectric.shadows.ShadowDialog;
import android.view.View;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The CP cave of a user without a CP (couple.getCaveInfo answers no cp_id), opened by its app route
 * (cpHouse) from the main screen: it shows the friends who could be one (couple.pushCPList), and a
 * friend who loves the user gets the confession button, which opens the ring store for them; another gets
 * "Private message", which opens the chat with them.
 */
@RunWith(RobolectricTestRunner.class)
public class CPCaveActivityTest {
    private ApiStandInServer server;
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

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void caveWithoutCpSuggestsFriends() throws Exception {
        // cp_id 0 sends the cave to its no-CP fragment.
        server.answer("couple.getCaveInfo", Map.of("cp_id", 0));
        // one page of friends, then no more
        AtomicInteger pages = new AtomicInteger();
        // The first request gets both friends and later ones get an empty list, so paging stops
        // with the list at two rows. Eve has is_love 1 and Ann has 0, which decides each row's
        // action.
        server.answer("couple.pushCPList", request -> Map.of("intimacy_limit", 50, "friendList", pages.getAndIncrement() == 0
                ? List.of(Map.of("fuid", 6003, "nick", "Eve", "is_love", 1, "intimacy", 60),
                        Map.of("fuid", 6004, "nick", "Ann", "is_love", 0, "intimacy", 55)) : List.of()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The route carries the user's own uid as toUid; openUrl only queues the intent, which is
        // read back on the next line.
        ActivityUtil.openUrl(main, "app://cpHouse?toUid=" + SignedInApp.UID);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CPCaveActivity.class.getName(), intent.getComponent().getClassName());

        CPCaveActivity cave = Robolectric.buildActivity(CPCaveActivity.class, intent).setup().get();
        CPNoTFragment[] notCp = new CPNoTFragment[1];
        // Waits for the fragment, its view and both rows; getChildCount counts only laid-out rows,
        // so the list must already be attached and measured.
        SignedInApp.await(() -> (notCp[0] = (CPNoTFragment) cave.getSupportFragmentManager().findFragmentByTag("not")) != null
                && notCp[0].getView() != null
                && ((RecyclerView) notCp[0].getView().findViewById(R.id.recyclerview)).getChildCount() == 2);
        RecyclerView friends = notCp[0].getView().findViewById(R.id.recyclerview);
        // Row 0 is Eve, whose is_love 1 gives the confession text.
        TextView action = friends.getChildAt(0).findViewById(R.id.tvAction);
        assertEquals(cave.getString(R.string.confession), action.getText().toString());

        SignedInApp.tap(action);
        Intent ringStore = shadowOf(app).getNextStartedActivity();
        assertEquals(RingStoreActivity.class.getName(), ringStore.getComponent().getClassName());

        // "Private message": its outline clears its text, and it stands clear of the window's right edge
        TextView message = friends.getChildAt(1).findViewById(R.id.tvAction);
        assertEquals(cave.getString(R.string.private_message), message.getText().toString());
        int[] at = new int[2];
        message.getLocationInWindow(at);
        assertTrue(message.getPaddingLeft() > 0 && message.getPaddingRight() > 0);
        // at[0] is the left edge in window coordinates; adding the width gives the right edge,
        // which must fall short of the decor view's width.
        assertTrue(at[0] + message.getWidth() < cave.getWindow().getDecorView().getWidth());
        SignedInApp.tap(message);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with Ann's uid 6004, taken from the row's fuid.
        assertEquals(6004, chat.getIntExtra("opposite_uid", 0));
    }
    @Test
    public void caveWithCpShowsRingsAndGiftsClocksInAndEndsTheCp() throws Exception {
        Map<String, Object> caveInfo = new java.util.LinkedHashMap<>();
        caveInfo.put("cp_id", 5);
        caveInfo.put("cp_days", 3);
        // clock_in_status 1 shows the clock-in button as selected before the click, as asserted
        // below.
        caveInfo.put("clock_in_status", 1);
        caveInfo.put("ownerInfo", Map.of("uid", SignedInApp.UID, "nick", "Me"));
        caveInfo.put("cpInfo", Map.of("uid", 6003, "nick", "Eve"));
        server.answer("couple.getCaveInfo", caveInfo);
        // Cleared here so the conversation with 6003 starts empty, and the await below sees only
        // what the clock-in sends.
        ShadowMsg.reset();
        ShadowConversation.reset();
        server.answer("couple.cpRingList", Map.of("ring_list", List.of(Map.of("gid", 11, "name", "Ring", "gift_num", 1))));
        // Only the request with start "0" gets gifts, so the next page comes back empty and the
        // list stops at two gifts.
        server.answer("couple.cpGiftList", request -> Map.of("gift_list", "0".equals(request.get("start"))
                ? List.of(Map.of("gid", 21, "name", "Rose", "gift_num", 2), Map.of("gid", 22, "name", "Cake", "gift_num", 1)) : List.of()));
        // After the clock-in answer, the clock-in message is expected in the conversation with
        // cp_uid 6003.
        server.answer("couple.clockInTask", Map.of("uid", SignedInApp.UID, "cp_uid", 6003,
                "desc", Map.of("type", 1, "text", "Clocked in"), "data", Map.of("score", 5)));
        server.answer("couple.onCancelCouple", Map.of("is_ok", 1, "ask_id", 77));

        // param_uid is the user's own uid, so the user is the owner and has the more menu.
        CPCaveActivity cave = Robolectric.buildActivity(CPCaveActivity.class,
                new Intent(app, CPCaveActivity.class).putExtra("param_uid", SignedInApp.UID)).setup().get();
        CPCaveFragment[] cp = new CPCaveFragment[1];
        // the ring section, one ring, the gift section, two gifts
        SignedInApp.await(() -> (cp[0] = (CPCaveFragment) cave.getSupportFragmentManager().findFragmentByTag("CP")) != null
                && cp[0].getView() != null
                && ((RecyclerView) cp[0].getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() >= 5);
        View page = cp[0].getView();
        // The adapter's data counts section headers as items: 1 ring header, 1 ring, 1 gift header
        // and 2 gifts make 5.
        assertEquals(5, ((BaseRecyAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter()).getData().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvAction).getVisibility());

        // clocked in: the button is spent and the partner gets the clock-in message
        View clockIn = page.findViewById(R.id.tvClockIn);
        assertTrue(clockIn.isSelected());
        clockIn.performClick();
        // Awaits both the deselected button and the kept message, because the request and the IM
        // send finish asynchronously.
        SignedInApp.await(() -> !clockIn.isSelected() && !ShadowConversation.kept("6003").isEmpty());
        assertNotNull(server.lastRequest("couple.clockInTask"));
        assertFalse(clockIn.isSelected());
        assertFalse(ShadowConversation.kept("6003").isEmpty());

        // the owner's "more" opens the screen that ends the CP, which asks the partner to end it
        ((ActionMenuView) cave.findViewById(R.id.action)).getMenu().performIdentifierAction(R.id.action_desc, 0);
        // The more screen is started for a result, so its intent is read from the
        // started-for-result queue.
        Intent moreIntent = shadowOf(cave).getNextStartedActivityForResult().intent;
        assertEquals(CPCaveMoreActivity.class.getName(), moreIntent.getComponent().getClassName());
        CPCaveMoreActivity more = Robolectric.buildActivity(CPCaveMoreActivity.class, moreIntent).setup().get();
        more.findViewById(R.id.tvDissolveCp).performClick();
        // The dissolve tap only shows a confirm dialog; the request is sent from its positive
        // button.
        RcConfirmDialog confirm = (RcConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.positiveButton.performClick();
        SignedInApp.await(more::isFinishing);
        ApiStandInServer.Request cancel = server.lastRequest("couple.onCancelCouple");
        // The request carries the partner's uid 6003 as a string and cancel_type "0".
        assertEquals("6003", cancel.get("couple_uid"));
        assertEquals("0", cancel.get("cancel_type"));
        assertTrue(more.isFinishing());
    }
}
