/*
 * Exercises features inside a room: chat, gifts, mics, faces, owner management, game switching,
 * minimising, ranks, song ordering and user cards. signIn returns the ApiStandInServer that
 * answers the screen's API calls and adds Host on mic 0 and Bob on no mic to ShadowKRoomJNI. Each
 * test adds users, room properties and API answers before RoomRun.enter opens
 * KRoomWrapperActivity. It then taps controls and polls with SignedInApp.await until asynchronous
 * updates show. Private helpers find the latest dialog fragment's view, list-dialog items, the
 * minimised bubble window, grids and chat row art.
 */
package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.SearchKroomSongActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.views.MiniKroomView;
import com.quavovo.hsing.views.RcConfirmDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import JNI.pack.ShadowKRoomJNI;

/**
 * Inside a room entered from the room lists, with the room native's stand-in answering: chat and
 * gifts, taking and leaving a mic, picking a face; the tests that tap the low controls of a radio or
 * grab-sing room run on a phone-sized screen, where they show.
 */
@RunWith(RobolectricTestRunner.class)
public class KRoomTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
        // The last argument of RoomRun.user is the mic position; Bob, at -1, is in the room
        // without a mic, which the chat, gift and queue tests use.
        ShadowKRoomJNI.addUser(RoomRun.user(2000, "Host", 500, 0));
        ShadowKRoomJNI.addUser(RoomRun.user(2002, "Bob", 10, -1));
    }

    @After
    public void leave() {
        RoomRun.leave(server);
    }

    @Test
    public void aChatLineAndAGiftLineShowAfterSending() throws Exception {
        // One paid gift, Rose, costing 10, with a wallet balance of 100 above its price.
        server.answer("gift.getGiftList", Map.of("free", List.of(), "pay",
                List.of(Map.of("id", 7, "name", "Rose", "price", 10, "currency", "gold"))));
        server.answer("wallet.getWalletInfo", Map.of("balance", "100", "beans", "0"));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(323, "Chat corner", 0));
        View chat = room.findViewById(R.id.listview);

        // the chat bar's input opens the keyboard, over which the input bar shows with its send button
        SignedInApp.tap(room.findViewById(R.id.ll_input));
        SignedInApp.keyboard(chat, true);
        ((EditText) room.findViewById(R.id.edt_room_input)).setText("Hello all");
        SignedInApp.tap(room.findViewById(R.id.iv_send_text));
        assertTrue(ViewTexts.of(chat).contains("Hello all"));
        SignedInApp.keyboard(chat, false);
        // Bob (uid 2002) speaks through the native; his name and line should reach the chat list.
        ShadowKRoomJNI.said(2002, "Hi back");
        SignedInApp.await(() -> ViewTexts.of(chat).contains("Hi back"));
        assertTrue(ViewTexts.of(chat), ViewTexts.of(chat).contains("Bob") && ViewTexts.of(chat).contains("Hi back"));

        SignedInApp.tap(room.findViewById(R.id.iv_room_gift));
        View panel = RoomRun.popup();
        SignedInApp.await(() -> findGrid(panel) != null && findGrid(panel).getAdapter().getCount() > 0);
        GridView gifts = findGrid(panel);
        boolean[] picked = {false};
        // The test waits for the event the grid posts under id 6501 on a pick, so the send button
        // acts on a chosen gift.
        EventBus.getInstance().subscribe(event -> picked[0] = true, 6501);
        // The item view is built from the adapter, since the grid may not have laid its rows out.
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        SignedInApp.await(() -> picked[0]);
        panel.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        SignedInApp.await(() -> ViewTexts.of(chat).contains("Rose"));
        assertTrue(ViewTexts.of(chat), ViewTexts.of(chat).contains("Rose"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aUserTakesAnEmptyMicAndLeavesIt() throws Exception {
        // With Host on mic 0 and these users on 1 and 3 to 7, mic 2 is the only free one among 0
        // to 7, and the user takes it.
        for (int pos : new int[] {1, 3, 4, 5, 6, 7}) {
            ShadowKRoomJNI.addUser(RoomRun.user(2010 + pos, "User " + pos, 10, pos));
        }
        ShadowKRoomJNI.setRoom(new JSONObject().put("propers", new JSONObject().put("gametype", 2)));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(324, "Radio night", 2));
        View seats = room.findViewById(R.id.rv_seats);

        // Tapping the free mic asks first; the positive button takes it, after which the user's
        // name Me shows in the seats.
        RoomRun.tapSeat(room, 2);
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        SignedInApp.await(() -> ViewTexts.of(seats).contains("Me"));
        assertTrue(ViewTexts.of(seats), ViewTexts.of(seats).contains("Me"));

        // the dice, the panel's second face
        SignedInApp.tap(room.findViewById(R.id.iv_room_face));
        // The face panel opens as a dialog fragment; the grid must have at least two children
        // before its second face, the dice, can be tapped.
        SignedInApp.await(() -> dialogView(room) != null && findGrid(dialogView(room)) != null && findGrid(dialogView(room)).getChildCount() > 1);
        SignedInApp.tap(findGrid(dialogView(room)).getChildAt(1));
        // a list takes a tap once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the face picked plays on the user's seat (its animation ends at once here), and its result's art shows in the chat
        LottieAnimationView myFace = ((RecyclerView) seats).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lav_face);
        ListView chat = room.findViewById(R.id.listview);
        SignedInApp.await(() -> myFace.getComposition() != null && resultArt(chat) != null);
        assertNotNull(myFace.getComposition());
        // The result art name must be one of dice_0 to dice_5.
        assertTrue(resultArt(chat), resultArt(chat).matches("dice_[0-5]"));
        // with both seat rows taken, the face's result on the seat and Bob's gift shown as one row over the chat's
        // foot, the chat keeps its height (taken where the window lays it out, not at resultArt's size) and has room for a text
        chat.requestLayout();
        // Running the looper after requestLayout gives the chat its laid-out height before the
        // gift arrives.
        shadowOf(Looper.getMainLooper()).idle();
        int chatHeight = chat.getHeight();
        // Bob gives Host one Rose, which shows the gift banner kroom_showGift.
        ShadowKRoomJNI.gave(2002, 2000, "Rose", 1);
        View banner = room.findViewById(R.id.kroom_showGift);
        SignedInApp.await(() -> banner.getHeight() > 0);
        // A banner shorter than twice its giver icon is laid out as one row.
        assertTrue(banner.getHeight() + " px", banner.getHeight() < 2 * banner.findViewById(R.id.item_showgift_showerIcon).getHeight());
        assertEquals(chatHeight, chat.getHeight());
        sendAndSeeRow(room, "Nice roll");

        // Tapping the user's own mic opens a popup whose mic action leaves it, removing Me from
        // the seats.
        RoomRun.tapSeat(room, 2);
        SignedInApp.await(() -> RoomRun.popup().findViewById(R.id.tv_mic_action) != null);
        RoomRun.popup().findViewById(R.id.tv_mic_action).performClick();
        SignedInApp.await(() -> !ViewTexts.of(seats).contains("Me"));
        assertFalse(ViewTexts.of(seats), ViewTexts.of(seats).contains("Me"));
    }

    @Test
    public void theOwnerManagesAUserFromTheirSeat() throws Exception {
        // The signed-in user is present without a mic, and Cat sits on mic 1.
        ShadowKRoomJNI.addUser(RoomRun.user(SignedInApp.UID, "Me", 500, -1));
        ShadowKRoomJNI.addUser(RoomRun.user(2003, "Cat", 10, 1));
        Map<String, Object> me = new LinkedHashMap<>();
        me.put("uid", SignedInApp.UID);
        me.put("nick", "Me");
        // Answered per request: Cat's profile when touid is 2003, otherwise the user's own
        // profile.
        server.answer("user.getUserinfo", request -> "2003".equals(request.get("touid")) ? Map.of("uid", 2003, "nick", "Cat") : me);
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(325, "Owner's room", 0));

        RoomRun.tapSeat(room, 1);
        // The seat tap opens a list dialog; the profile item opens Cat's card as a popup.
        pickListItem(R.string.look_user_profile);
        SignedInApp.await(() -> RoomRun.popup() != null && ViewTexts.of(RoomRun.popup()).contains("Cat"));
        RoomRun.popup().findViewById(R.id.tv_user_management).performClick();
        pickListItem(R.string.set_admin);
        View chat = room.findViewById(R.id.listview);
        // The chat line expected after making Cat an admin, with Cat's nick filled into the
        // string.
        String madeAdmin = RuntimeEnvironment.getApplication().getString(R.string.set_admin_success, "Cat");
        SignedInApp.await(() -> ViewTexts.of(chat).contains(madeAdmin));
        assertTrue(ViewTexts.of(chat), ViewTexts.of(chat).contains(madeAdmin));

        RoomRun.popup().findViewById(R.id.tv_user_management).performClick();
        pickListItem(R.string.kick_room);
        String kicked = String.format(RuntimeEnvironment.getApplication().getString(R.string.kick_user_form_room), "Cat");
        SignedInApp.await(() -> ViewTexts.of(chat).contains(kicked));
        assertTrue(ViewTexts.of(chat), ViewTexts.of(chat).contains(kicked));

        // After the kick from the room, Cat's seat is tapped again to kick Cat off the mic, which
        // empties it.
        RoomRun.tapSeat(room, 1);
        pickListItem(R.string.kick_mic);
        View seats = room.findViewById(R.id.rv_seats);
        SignedInApp.await(() -> !ViewTexts.of(seats).contains("Cat"));
        assertFalse(ViewTexts.of(seats), ViewTexts.of(seats).contains("Cat"));
    }

    @Test
    public void theOwnerSeatsAnApplicantFromTheQueueBar() throws Exception {
        ShadowKRoomJNI.addUser(RoomRun.user(SignedInApp.UID, "Me", 500, -1));
        ShadowKRoomJNI.setRoom(new JSONObject().put("propers", new JSONObject().put("gametype", 2)));
        // The apply list holds Bob asking for mic 4; the queue dialog's tvAction seats him at
        // adapter position 4.
        server.answer("room.getApplyMicList", Map.of("list", List.of(Map.of("uid", 2002, "nick", "Bob", "new_pos", 4))));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(331, "Radio queue", 2));

        room.findViewById(R.id.ask_for_seat).performClick();
        SignedInApp.await(() -> dialogView(room) != null && ViewTexts.of(dialogView(room)).contains("Bob"));
        dialogView(room).findViewById(R.id.tvAction).performClick();
        View seats = room.findViewById(R.id.rv_seats);
        SignedInApp.await(() -> ViewTexts.of(seats).contains("Bob"));
        assertTrue(ViewTexts.of(seats), ViewTexts.of(((RecyclerView) seats).findViewHolderForAdapterPosition(4).itemView).contains("Bob"));
    }

    @Test
    public void theOwnerOpensTheInviteSheetOnAnEmptySeatAndTakesItHimself() throws Exception {
        ShadowKRoomJNI.addUser(RoomRun.user(SignedInApp.UID, "Me", 500, -1));
        // The online list offered on the empty seat's invite sheet; tvSubmit is expected to seat
        // the owner himself on mic 3.
        server.answer("room.getUserOnlineList", Map.of("usernum", 1, "users", List.of(Map.of("uid", 2005, "nick", "Olive"))));
        ShadowKRoomJNI.setRoom(new JSONObject().put("propers", new JSONObject().put("gametype", 2)));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(332, "Invite room", 2));

        RoomRun.tapSeat(room, 3);
        SignedInApp.await(() -> dialogView(room) != null && ViewTexts.of(dialogView(room)).contains("Olive"));
        dialogView(room).findViewById(R.id.tvSubmit).performClick();
        RecyclerView seats = room.findViewById(R.id.rv_seats);
        SignedInApp.await(() -> ViewTexts.of(seats).contains("Me"));
        assertTrue(ViewTexts.of(seats), ViewTexts.of(seats.findViewHolderForAdapterPosition(3).itemView).contains("Me"));
    }

    @Test
    public void anInvitationToAMicIsAcceptedAndSeatsTheInvited() throws Exception {
        ShadowKRoomJNI.setRoom(new JSONObject().put("propers", new JSONObject().put("gametype", 2)));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(333, "Invited room", 2));

        // Host invites the user to mic 4; the confirm dialog names Host, and accepting seats Me at
        // position 4.
        ShadowKRoomJNI.invite(2000, 4);
        SignedInApp.await(() -> ShadowDialog.getLatestDialog() instanceof RcConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ViewTexts.in(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Host"));
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        RecyclerView seats = room.findViewById(R.id.rv_seats);
        SignedInApp.await(() -> ViewTexts.of(seats).contains("Me"));
        assertTrue(ViewTexts.of(seats), ViewTexts.of(seats.findViewHolderForAdapterPosition(4).itemView).contains("Me"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theOwnerSwitchesTheRoomToGrabSing() throws Exception {
        ShadowKRoomJNI.addUser(RoomRun.user(SignedInApp.UID, "Me", 500, -1));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(326, "Switching room", 0));

        SignedInApp.tap(room.findViewById(R.id.iv_room_mood));
        RoomRun.tapRow((RecyclerView) RoomRun.popup(), RuntimeEnvironment.getApplication().getString(R.string.sing_room));
        // Game type 1 is what KRoomCore reports once the sing room is picked; the start-game
        // button then exists.
        SignedInApp.await(() -> KRoomCore.getInstance().getRoom().getGame_type() == 1);
        View chat = room.findViewById(R.id.listview);
        String switched = RuntimeEnvironment.getApplication().getString(R.string.switch_game_sing);
        // read where the window lays the chat out: the mood button is tapped again after
        SignedInApp.await(() -> ViewTexts.in(chat).contains(switched));
        assertTrue(ViewTexts.in(chat), ViewTexts.in(chat).contains(switched));
        assertTrue(room.findViewById(R.id.iv_start_game) != null);

        // to radio: the owner who switched takes the first mic
        SignedInApp.tap(room.findViewById(R.id.iv_room_mood));
        RoomRun.tapRow((RecyclerView) RoomRun.popup(), RuntimeEnvironment.getApplication().getString(R.string.radio_room));
        String radio = RuntimeEnvironment.getApplication().getString(R.string.switch_game_radio);
        // Switching back to radio posts its chat line and puts the owner on mic 0.
        SignedInApp.await(() -> ViewTexts.of(room.findViewById(R.id.listview)).contains(radio)
                && ViewTexts.of(room.findViewById(R.id.rv_seats)).contains("Me"));
        assertTrue(ViewTexts.of(room.findViewById(R.id.listview)).contains(radio));
        RecyclerView seats = room.findViewById(R.id.rv_seats);
        assertTrue(ViewTexts.of(seats), ViewTexts.of(seats.findViewHolderForAdapterPosition(0).itemView).contains("Me"));
    }

    @Test
    public void aMinimisedRoomComesBackFromItsBubbleAndIsLeft() throws Exception {
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(327, "Minimised room", 0));

        SignedInApp.tap(room.findViewById(R.id.iv_room_exit));
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Lets delayed main-looper work after the click run before polling for the bubble.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SignedInApp.await(() -> bubble() != null && bubble().getVisibility() == View.VISIBLE);
        assertTrue(room.isFinishing());
        assertTrue(KRoomCore.getInstance().isJoined());

        View bubble = bubble();
        // A down and an up at the same point 10 ms apart make a tap on the bubble rather than a
        // drag.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        KRoomWrapperActivity back = RoomRun.roomScreenOpened();
        SignedInApp.await(() -> "Minimised room".equals(((TextView) back.findViewById(R.id.tv_room_name)).getText().toString()));
        assertEquals("Minimised room", ((TextView) back.findViewById(R.id.tv_room_name)).getText().toString());
        // Coming back from the bubble must not request the room info again, so there is still only
        // one getRoomInfo request.
        assertEquals(1, server.requests("room.getRoomInfo").size());

        SignedInApp.tap(back.findViewById(R.id.iv_room_exit));
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        SignedInApp.await(() -> !KRoomCore.getInstance().isJoined());
        assertFalse(KRoomCore.getInstance().isJoined());
        assertTrue(back.isFinishing());
    }

    @Test
    public void theRoomAndUserRanksShowTheirRows() throws Exception {
        server.answer("room.getRoomPopularRank", Map.of("ranklist", List.of(Map.of("rid", 90, "rname", "Top room", "rank", 1)), "myself", List.of()));
        server.answer("room.getUserContributeRank", Map.of("ranklist", List.of(Map.of("uid", 2004, "nick", "Top giver", "rank", 1, "level", "3"))));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(328, "Ranked room", 0));

        SignedInApp.tap(room.findViewById(R.id.ll_room_rank));
        SignedInApp.await(() -> dialogView(room) != null && ViewTexts.of(dialogView(room)).contains("Top room"));
        assertTrue(ViewTexts.of(dialogView(room)).contains("Top room"));
        // The top-three area in the open rank dialog switches it to the user contribution rank.
        SignedInApp.tap(room.findViewById(R.id.rl_top_three));
        SignedInApp.await(() -> dialogView(room) != null && ViewTexts.of(dialogView(room)).contains("Top giver"));
        assertTrue(ViewTexts.of(dialogView(room)).contains("Top giver"));
    }

    @Test
    public void theOwnerOrdersASongAndStartsTheGrabSingGame() throws Exception {
        ShadowKRoomJNI.addUser(RoomRun.user(SignedInApp.UID, "Me", 500, 0));
        // A room with game type 1 and an owner on mic 0, where the admin panel offers song search.
        ShadowKRoomJNI.setRoom(new JSONObject().put("type", 1).put("propers", new JSONObject().put("gametype", 1).put("system", "0")));
        server.answer("search.roomMusicSearch", List.of(Map.of("id", 31, "name", "Rain song", "singer", "Ray", "url", "http://songs.hsing.test/31.mp3")));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(329, "Sing hall", 1));

        room.findViewById(R.id.iv_room_admin).performClick();
        room.findViewById(R.id.tv_search_song).performClick();
        SearchKroomSongActivity search = RoomRun.started(SearchKroomSongActivity.class);
        EditText input = search.findViewById(R.id.editText);
        input.setText("rain");
        // The keyboard action on the search field submits the query, whose answer lists Rain song.
        SignedInApp.keyboardAction(input);
        RecyclerView found = search.findViewById(R.id.search_rv);
        SignedInApp.await(() -> ViewTexts.of(found).contains("Rain song"));
        // Adding the first result is expected to put the song in the room's right-side song list.
        found.getChildAt(0).findViewById(R.id.tv_song_add).performClick();
        View songs = room.findViewById(R.id.right_menu_listview);
        SignedInApp.await(() -> ViewTexts.of(songs).contains("Rain song"));
        assertTrue(ViewTexts.of(songs), ViewTexts.of(songs).contains("Rain song"));

        room.findViewById(R.id.iv_start_game).performClick();
        // Starting the game shows rl_show and hides the start button.
        SignedInApp.await(() -> room.findViewById(R.id.rl_show).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_show).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.iv_start_game).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSeatedUserLikesTheSingerOfTheGrabSingGame() throws Exception {
        ShadowKRoomJNI.addUser(RoomRun.user(SignedInApp.UID, "Me", 10, 1));
        ShadowKRoomJNI.setRoom(new JSONObject().put("type", 1).put("propers", new JSONObject().put("gametype", 1).put("system", "0")));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(336, "Vote hall", 1));

        // Host grabs song 31 through the native; idling 3 s lets timed steps run until the pass
        // button shows.
        ShadowKRoomJNI.snatchedBy(2000, "31");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SignedInApp.await(() -> room.findViewById(R.id.tv_pass).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.tv_pass).performClick();
        // After a vote the fail button hides and pass stops being clickable, so a seated user
        // votes once.
        SignedInApp.await(() -> room.findViewById(R.id.tv_fail).getVisibility() == View.GONE);
        assertEquals(View.GONE, room.findViewById(R.id.tv_fail).getVisibility());
        assertFalse(room.findViewById(R.id.tv_pass).isClickable());
        // the chat has room for a text below the song's band
        sendAndSeeRow(room, "Well sung");
    }

    @Test
    public void theOnlineUsersTheCollectAndTheBulletinShow() throws Exception {
        server.answer("room.getUserOnlineList", Map.of("usernum", 1, "users", List.of(Map.of("uid", 2005, "nick", "Olive"))));
        server.answer("room.collectRoom", Map.of());
        ShadowKRoomJNI.setRoom(new JSONObject().put("propers", new JSONObject().put("bulletin", "Be kind")));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(330, "Talk hall", 0));

        // Tapping mic 7, which no user holds here, is expected to show the online user list
        // containing Olive.
        RoomRun.tapSeat(room, 7);
        View online = room.findViewById(R.id.rv_ol_user);
        SignedInApp.await(() -> ViewTexts.of(online).contains("Olive"));
        assertTrue(ViewTexts.of(online), ViewTexts.of(online).contains("Olive"));

        room.findViewById(R.id.iv_room_collect).performClick();
        SignedInApp.await(() -> room.findViewById(R.id.iv_room_collect).isSelected());
        assertTrue(room.findViewById(R.id.iv_room_collect).isSelected());
        // The collect request carries the room id as a string.
        assertEquals("330", server.lastRequest("room.collectRoom").get("rid"));

        room.findViewById(R.id.iv_room_bulletin).performClick();
        // The bulletin popup shows the bulletin from the native room's properties.
        assertTrue(ViewTexts.of(RoomRun.popup()).contains("Be kind"));
    }

    @Test
    public void theOwnerLocksTheRoomFromTheMoreMenu() throws Exception {
        ShadowKRoomJNI.addUser(RoomRun.user(SignedInApp.UID, "Me", 500, -1));
        server.answer("room.updateRoomInfo", Map.of());
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(334, "Lockable room", 0));

        SignedInApp.tap(room.findViewById(R.id.iv_room_more));
        // The more menu popup is a ViewGroup whose children are TextViews; the one reading
        // public_room is clicked to lock the room.
        ViewGroup menu = (ViewGroup) RoomRun.popup();
        String open = RuntimeEnvironment.getApplication().getString(R.string.public_room);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(open)) {
                menu.getChildAt(i).performClick();
            }
        }
        SignedInApp.await(() -> ShadowToast.getLatestToast() != null);
        // Locking sends a new password, expected to be four digits, and the toast shown afterwards
        // must show the same password.
        String password = server.lastRequest("room.updateRoomInfo").get("passwd");
        assertEquals("334", server.lastRequest("room.updateRoomInfo").get("rid"));
        assertTrue(password, password.matches("\\d{4}"));
        assertTrue(ViewTexts.in(ShadowToast.getLatestToast().getView()).contains(password));
    }

    @Test
    public void aUserFollowsAndReportsAnotherFromTheirCard() throws Exception {
        ShadowKRoomJNI.addUser(RoomRun.user(2003, "Cat", 10, 1));
        // friend 0 makes the card offer follow; after the subscribe request the add-follow text
        // must be gone from it.
        server.answer("user.getUserinfo", Map.of("uid", 2003, "nick", "Cat", "friend", 0));
        server.answer("user.subcribe", Map.of());
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(335, "Card room", 0));

        RoomRun.tapSeat(room, 1);
        SignedInApp.await(() -> RoomRun.popup() != null && ViewTexts.of(RoomRun.popup()).contains("Cat"));
        View card = RoomRun.popup();
        card.findViewById(R.id.tv_user_follow).performClick();
        String followed = RuntimeEnvironment.getApplication().getString(R.string.focus_success);
        SignedInApp.await(() -> followed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2003", server.lastRequest("user.subcribe").get("touid"));
        assertFalse(ViewTexts.in(card).contains(RuntimeEnvironment.getApplication().getString(R.string.add_focus)));

        card.findViewById(R.id.iv_report).performClick();
        BaseWebViewActivity report = RoomRun.started(BaseWebViewActivity.class);
        // The report page opens in BaseWebViewActivity with a URL ending in the reported uid.
        assertTrue(report.getIntent().getStringExtra("base_webview_url").endsWith("2003"));
    }

    /** The view of the room screen's dialog fragment shown last. */
    private static View dialogView(KRoomWrapperActivity room) {
        // Keeps overwriting while scanning, so the last fragment with a view wins; null when none
        // has one.
        View shown = null;
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                shown = fragment.getView();
            }
        }
        return shown;
    }

    /** Sends the text from the chat bar, tapped as a finger does, and asserts that its chat row shows whole in the window. */
    private static void sendAndSeeRow(KRoomWrapperActivity room, String text) {
        ListView chat = room.findViewById(R.id.listview);
        SignedInApp.tap(room.findViewById(R.id.ll_input));
        SignedInApp.keyboard(chat, true);
        ((EditText) room.findViewById(R.id.edt_room_input)).setText(text);
        SignedInApp.tap(room.findViewById(R.id.iv_send_text));
        SignedInApp.keyboard(chat, false);
        Rect shown = new Rect();
        for (int i = 0; i < chat.getChildCount(); i++) {
            View row = chat.getChildAt(i);
            // getGlobalVisibleRect is false for a row entirely off screen, and a visible height
            // equal to the row's height means the keyboard or neighbours clip no part of it.
            if (ViewTexts.in(row).contains(text) && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight()) {
                return;
            }
        }
        // Fails listing all chat text, to show which lines did show.
        throw new AssertionError("no chat row shows " + text + " whole: " + ViewTexts.in(chat));
    }

    /** The name of the art a chat row shows before its text (a face's result), or null where no row shows one. */
    private static String resultArt(ListView chat) {
        ViewTexts.of(chat);
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView text = chat.getChildAt(i).findViewById(R.id.list_item_content_tv);
            // Index 0 of the relative compound drawables is the start drawable; the shadow tells
            // which resource it was loaded from, whose entry name is returned.
            if (text != null && text.getCompoundDrawablesRelative()[0] != null) {
                return chat.getResources().getResourceEntryName(shadowOf(text.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
            }
        }
        return null;
    }

    /** Picks the item of the list dialog shown last that reads the string text. */
    private static void pickListItem(int text) {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each item view is built from the adapter to read its text, since the list may not
            // have laid the rows out.
            if (ViewTexts.in(items.getAdapter().getView(i, null, items)).contains(RuntimeEnvironment.getApplication().getString(text))) {
                // performItemClick runs the list's item click listener for position i without
                // needing a row view.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The minimised room's bubble, once on the screen. */
    private static View bubble() {
        // The bubble is added straight to the WindowManager, not to an activity, so it is found
        // through the shadow's list of added views.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof MiniKroomView) {
                return view;
            }
        }
        return null;
    }

    private static GridView findGrid(View view) {
        // A depth-first search that skips grids without an adapter, so a grid still waiting for
        // its data is not returned.
        if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
