/*
 * Runs one flow over the four room-list tabs of MainActivity's page 1 and then the room search,
 * using RoomRun helpers to open the lists, read rows and enter a room. All answers are queued
 * before RoomRun.openRoomLists. The per-type list answer names each room after the request's type,
 * so tab n shows "Room of list n" for n from 0 to 2, and tab 3 shows the my-rooms answer. The
 * search icon then opens SearchRoomActivity, a keyboard action searches "jazz", and a tap on the
 * found row joins room 501 through KRoomCore. Teardown goes through RoomRun.leave with the server.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomCore;
import com.km.kroom.RoomRun;
import com.km.kroom.ViewTexts;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.SearchRoomActivity;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The room lists of the main screen's page 1 (square, grab-sing, radio, my rooms) and the room
 * search it opens, each showing the rooms the API gives (the search's "No related content" neither
 * on opening nor under the rooms found); a room found is entered.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareListFragmentTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        RoomRun.leave(server);
    }

    @Test
    public void eachTabAndTheSearchShowTheirRooms() throws Exception {
        // mgrIp "session-1" is the value later read back as the application's session key.
        Map<String, Object> roomType = new LinkedHashMap<>();
        roomType.put("title", "Pop");
        roomType.put("mgrIp", "session-1");
        server.answer("room.roomTypeList", List.of(roomType));
        // The rank carousel gets empty day, week and month lists.
        Map<String, Object> ranks = new LinkedHashMap<>();
        for (String rank : new String[]{"dayRank", "weekRank", "monthRank"}) {
            ranks.put(rank, List.of());
        }
        server.answer("room.getUserQsingRankLunBo", ranks);
        // role 500 is added to this room; the tab-3 check below expects its row to carry the
        // create tag.
        Map<String, Object> mine = RoomRun.apiRoom(401, "My own room", 2);
        mine.put("role", 500);
        server.answer("room.getMyRoomList", Map.of("roomlist", List.of(mine)));
        // Echoes keyWord into the found room's name on the first page (start "0") and returns no
        // rooms for later pages, so typing "jazz" yields exactly one row, "Found jazz".
        server.answer("search.roomSearch", request -> Map.of("rlist", "0".equals(request.get("start"))
                ? List.of(RoomRun.apiRoom(501, "Found " + request.get("keyWord"), 0)) : List.of()));

        // Each list request is answered with room 300 named after its type, e.g. type 1 gives
        // "Room of list 1".
        MainActivity main = RoomRun.openRoomLists(server, request -> RoomRun.apiRoom(300, "Room of list " + request.get("type"), 0));

        // Indexed by tab: tabs 0 to 2 are the per-type lists, and tab 3 is the user's own rooms.
        String[] expected = {"Room of list 0", "Room of list 1", "Room of list 2", "My own room"};
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView rooms = RoomRun.roomList(main, tab);
            String shown = expected[tab];
            // The session key comes from the separate room-type request, so the wait covers it as
            // well as the row.
            SignedInApp.await(() -> ViewTexts.of(rooms).contains(shown) && HSingApplication.getInstance().getSessionKey() != null);
            assertTrue(ViewTexts.of(rooms), ViewTexts.of(rooms).contains(shown));
            // the square list asks for the room types too: their room server address lets a room listed there be joined
            assertEquals("session-1", HSingApplication.getInstance().getSessionKey());
            if (tab == 1) {
                // the grab-sing grid's header spans both columns, its rooms below it
                assertEquals(rooms.getWidth(), rooms.getChildAt(0).getWidth());
            }
            if (tab == 3) {
                // the room's "My create" tag stands on its picture, not over its name
                ViewGroup row = (ViewGroup) rooms.getChildAt(rooms.getChildCount() - 1);
                Rect tag = new Rect();
                Rect name = new Rect();
                // getDrawingRect gives each view's rectangle in its own coordinates;
                // offsetDescendantRectToMyCoords moves it into the row's, so the two can be
                // compared.
                row.findViewById(R.id.item_kroom_create_tag).getDrawingRect(tag);
                row.offsetDescendantRectToMyCoords(row.findViewById(R.id.item_kroom_create_tag), tag);
                row.findViewById(R.id.item_kroom_name_tv).getDrawingRect(name);
                row.offsetDescendantRectToMyCoords(row.findViewById(R.id.item_kroom_name_tv), name);
                assertFalse(tag + " over " + name, Rect.intersects(tag, name));
            }
        }

        SignedInApp.tap(RoomRun.roomsPage(main).getView().findViewById(R.id.iv_serach));
        SearchRoomActivity search = RoomRun.started(SearchRoomActivity.class);
        View noRooms = search.findViewById(R.id.tv_no_related_content);
        // Before any search the empty-result view is not shown.
        assertFalse(noRooms.isShown());
        EditText input = search.findViewById(R.id.editText);
        input.setText("jazz");
        SignedInApp.keyboardAction(input);
        // Queued before the tap, so entering the found room gets room 501's info.
        server.answer("room.getRoomInfo", RoomRun.apiRoom(501, "Found jazz", 0));
        RoomRun.tapRow(search.findViewById(R.id.search_rv), "Found jazz");
        // With a room found, the empty-result view stays hidden.
        assertFalse(noRooms.isShown());
        RoomRun.roomScreenOpened();
        SignedInApp.await(() -> KRoomCore.getInstance().isJoined());
        assertEquals(501, KRoomCore.getInstance().getRoomId());
    }
}
