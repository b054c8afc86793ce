/*
 * Checks room sharing. After signing in and entering room 321 through RoomRun, the test taps the
 * share button and picks the copy-link row in the share panel's grid. It then reads the system
 * clipboard, expecting a link that contains the room id and ends with the copy-link channel
 * parameter. The After hook leaves the room.
 */
package com.km.kroom;

import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.standin.ApiStandInServer;

import JNI.pack.ShadowKRoomJNI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sharing a room from inside it: the share button opens the share panel (SharePopupWindow), whose
 * "copy link" item copies the room's share link.
 */
@RunWith(RobolectricTestRunner.class)
public class KRoomShareTest {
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
    @SuppressWarnings("unchecked")
    public void copyLinkFromTheSharePanelCopiesTheRoomsLink() throws Exception {
        ShadowKRoomJNI.setRoom(new JSONObject().put("name", "Evening talk")
                .put("propers", new JSONObject().put("gametype", 2).put("audio_model", "agora")));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(321, "Evening talk", 2));

        // The share panel is expected to open as the current popup, found through RoomRun.popup.
        SignedInApp.tap(room.findViewById(R.id.iv_room_share));
        RoomRun.tapRow(RoomRun.popup().findViewById(R.id.friend_song_share_pop_gridview), room.getString(R.string.copy_link));

        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip holds the copied text.
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains("321") && link.endsWith("&channel=ch_copy_link"));
    }
}
