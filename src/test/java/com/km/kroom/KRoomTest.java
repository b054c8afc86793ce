package com.km.kroom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.view.View;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.views.RcConfirmDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import JNI.pack.ProtoInterface;
import JNI.pack.ShadowKRoomJNI;

/**
 * Inside a room entered from the room lists, with the room native's stand-in answering: chat and
 * gifts, taking and leaving a mic.
 */
@RunWith(RobolectricTestRunner.class)
public class KRoomTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
        ShadowKRoomJNI.addUser(RoomRun.user(2000, "Host", 500, 0));
        ShadowKRoomJNI.addUser(RoomRun.user(2002, "Bob", 10, -1));
    }

    @After
    public void leave() {
        KRoomCore.getInstance().leaveRoom();
        ProtoInterface.getInstance().stop();
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void aChatLineAndAGiftLineShowAfterSending() throws Exception {
        server.answer("gift.getGiftList", Map.of("free", List.of(), "pay",
                List.of(Map.of("id", 7, "name", "Rose", "price", 10, "currency", "gold"))));
        server.answer("wallet.getWalletInfo", Map.of("balance", "100", "beans", "0"));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(323, "Chat corner", 0));
        View chat = room.findViewById(R.id.listview);

        ((EditText) room.findViewById(R.id.edt_room_input)).setText("Hello all");
        room.findViewById(R.id.iv_send_text).performClick();
        assertTrue(ViewTexts.of(chat).contains("Hello all"));

        room.findViewById(R.id.iv_room_gift).performClick();
        View panel = RoomRun.popup();
        SignedInApp.await(() -> findGrid(panel) != null && findGrid(panel).getAdapter().getCount() > 0);
        GridView gifts = findGrid(panel);
        boolean[] picked = {false};
        EventBus.getInstance().subscribe(event -> picked[0] = true, 6501);
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        SignedInApp.await(() -> picked[0]);
        panel.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        SignedInApp.await(() -> ViewTexts.of(chat).contains("Rose"));
        assertTrue(ViewTexts.of(chat), ViewTexts.of(chat).contains("Rose"));
    }

    @Test
    public void aUserTakesAnEmptyMicAndLeavesIt() throws Exception {
        ShadowKRoomJNI.setRoom(new JSONObject().put("propers", new JSONObject().put("gametype", 2)));
        KRoomWrapperActivity room = RoomRun.enter(server, RoomRun.apiRoom(324, "Radio night", 2));
        View seats = room.findViewById(R.id.rv_seats);

        RoomRun.tapSeat(room, 2);
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        SignedInApp.await(() -> ViewTexts.of(seats).contains("Me"));
        assertTrue(ViewTexts.of(seats), ViewTexts.of(seats).contains("Me"));

        RoomRun.tapSeat(room, 2);
        SignedInApp.await(() -> RoomRun.popup().findViewById(R.id.tv_mic_action) != null);
        RoomRun.popup().findViewById(R.id.tv_mic_action).performClick();
        SignedInApp.await(() -> !ViewTexts.of(seats).contains("Me"));
        assertFalse(ViewTexts.of(seats), ViewTexts.of(seats).contains("Me"));
    }

    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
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
