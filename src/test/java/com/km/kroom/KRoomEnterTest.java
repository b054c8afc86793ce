/*
 * Drives entry into a room on the room screen. Each test signs in through SignedInApp, which
 * returns the ApiStandInServer that answers the app's API calls. It then sets the room and users
 * that ShadowKRoomJNI reports, enters through RoomRun, and checks KRoomCore and the views of
 * KRoomWrapperActivity. Because KRoomCore is reached through getInstance and outlives a test, the
 * After hook leaves the room through RoomRun in every test.
 */
package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.fragment.KRoomPassWordDialog;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import JNI.pack.ShadowKRoomJNI;

/**
 * Entering a room from a room list: the room screen opens, loads the room from the API and joins
 * it through the room native (its stand-in answers the join), and shows the room with the users
 * on its mics; a room with a password asks for it, again after a wrong one.
 */
@RunWith(RobolectricTestRunner.class)
public class KRoomEnterTest {
    /**
     * Answers and records the API requests of the current test; replaced in signIn before each
     * test.
     */
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void leave() {
        RoomRun.leave(server);
    }

    @Test
    public void aTapOnAListedRoomShowsItWithItsSeats() throws Exception {
        // Room data as the room native reports it; its name is what the room screen is expected to
        // show in tv_room_name.
        ShadowKRoomJNI.setRoom(new JSONObject().put("name", "Evening talk")
                .put("propers", new JSONObject().put("gametype", 2).put("audio_model", "agora")));
        // The last argument of RoomRun.user is the user's mic position, so Host and Ann sit on
        // mics 0 and 3 and should both appear in the seat list.
        ShadowKRoomJNI.addUser(RoomRun.user(2000, "Host", 500, 0));
        ShadowKRoomJNI.addUser(RoomRun.user(2001, "Ann", 10, 3));

        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(321, "Evening talk", 2));

        // The room id comes from the API room passed to RoomRun.enter, here 321.
        assertEquals(321, KRoomCore.getInstance().getRoomId());
        assertEquals("Evening talk", ((TextView) room.findViewById(R.id.tv_room_name)).getText().toString());
        String seats = ViewTexts.of(room.findViewById(R.id.rv_seats));
        assertTrue(seats, seats.contains("Host") && seats.contains("Ann"));
    }

    @Test
    public void aRoomWithAPasswordAsksForItAgainAfterAWrongOne() throws Exception {
        // The password the native room checks against: 1234 joins, anything else fails.
        ShadowKRoomJNI.setRoom(new JSONObject().put("propers", new JSONObject().put("passwd", "1234")));
        Map<String, Object> locked = RoomRun.apiRoom(322, "Locked room", 0);
        // needPasswd "1" on the API room is what makes the screen ask for a password before
        // joining.
        locked.put("needPasswd", "1");
        server.answer("room.getRoomInfo", locked);
        // Entered from the room lists, by tapping the row named Locked room, rather than through
        // RoomRun.enter.
        RoomRun.tapRow(RoomRun.roomList(RoomRun.openRoomLists(server, locked), 0), "Locked room");
        KRoomWrapperActivity room = RoomRun.roomScreenOpened();

        // A wrong password must make the dialog show tvPaswdFail and leave the room unjoined.
        typePassword(room, "1111");
        SignedInApp.await(() -> passwordDialog(room) != null && passwordDialog(room).getView() != null
                && passwordDialog(room).getView().findViewById(R.id.tvPaswdFail).getVisibility() == android.view.View.VISIBLE);
        assertFalse(KRoomCore.getInstance().isJoined());
        // The right password, typed into the dialog still open after the failure, joins.
        typePassword(room, "1234");
        SignedInApp.await(() -> KRoomCore.getInstance().isJoined());
        assertTrue(KRoomCore.getInstance().isJoined());
    }

    /**
     * Returns the first password dialog that is added and not being removed, or null. Skipping one
     * on its way out keeps the waits from reading a dismissed dialog's view.
     */
    private static DialogFragment passwordDialog(KRoomWrapperActivity room) {
        for (androidx.fragment.app.Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KRoomPassWordDialog && fragment.isAdded() && !fragment.isRemoving()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static void typePassword(KRoomWrapperActivity room, String password) throws InterruptedException {
        // The dialog and its view are created asynchronously, so the test polls until both exist
        // before typing.
        SignedInApp.await(() -> passwordDialog(room) != null && passwordDialog(room).getView() != null);
        ((EditText) passwordDialog(room).getView().findViewById(R.id.editPass)).setText(password);
    }
}
