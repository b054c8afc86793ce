/*
 * Checks the owner's exit question on the room screen. The test answers room.getRoomInfo for room
 * 321 and makes the signed-in user the native room's owner. It enters through KRoomCore.enterRoom
 * and builds KRoomWrapperActivity from the intent that call started, then waits for the join. A
 * back press should then show an RcConfirmDialog with confirm and cancel labels, and its positive
 * button should leave the room and finish the activity.
 */
package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.views.RcConfirmDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import JNI.pack.ShadowKRoomJNI;

/**
 * The room's exit question for its owner: back pressed in a room the user owns (as the room stand-in
 * describes it) asks, and the question's exit button leaves the room through the room screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KRoomOwnerExitTest {

    @Test
    public void ownerExitDialogLeavesTheRoom() throws Exception {
        ApiStandInServer server = SignedInApp.start();
        Map<String, Object> known = new LinkedHashMap<>();
        known.put("rid", "321");
        known.put("rname", "Evening talk");
        known.put("game_type", "0");
        known.put("needPasswd", "0");
        // The room info the screen loads for rid 321; all values are strings, as the API is
        // answered here.
        server.answer("room.getRoomInfo", known);
        try {
            // Setting the native room's owner to the signed-in uid is what makes this user the
            // owner on the room screen.
            ShadowKRoomJNI.setRoom(new JSONObject().put("owner", SignedInApp.UID));
            KRoom room = new KRoom();
            room.setRid("321");
            KRoomCore.getInstance().enterRoom(room);
            // Robolectric records activities started by enterRoom instead of launching them;
            // building the screen from that intent gives it the same extras.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            KRoomWrapperActivity activity = Robolectric.buildActivity(KRoomWrapperActivity.class, started).setup().get();
            SignedInApp.await(() -> KRoomCore.getInstance().isJoined());
            assertTrue(KRoomCore.getInstance().isJoined());

            activity.onBackPressed();
            // The question is expected to be the dialog shown last, right after the back press.
            RcConfirmDialog dialog = (RcConfirmDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.confirm_exit), dialog.positiveButton.getText().toString());
            assertEquals(activity.getString(R.string.cancel), dialog.negativeButton.getText().toString());

            dialog.positiveButton.performClick();
            // Finishing happens asynchronously after the click, so the test polls before
            // asserting.
            SignedInApp.await(() -> activity.isFinishing());
            assertFalse(dialog.isShowing());
            assertFalse(KRoomCore.getInstance().isJoined());
            assertTrue(activity.isFinishing());
        } finally {
            // Leaves even when an assertion fails, so KRoomCore does not stay joined for later
            // tests.
            RoomRun.leave(server);
        }
    }
}
